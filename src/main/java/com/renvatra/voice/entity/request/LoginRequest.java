/*
 * Plain holder that Gson turns into the login body. Callers fill it through the setters.
 */
package com.renvatra.voice.entity.request;

/**
 * Body of the licence login request, sent as JSON and stored under "login_request_info".
 */
public class LoginRequest {
    private String cardNumber;
    /**
     * The int fields default to 0 when their setter is never called, and Gson writes that 0 into
     * the body.
     */
    private int productType;
    private int userType;
    private int deviceType;
    private String uuid;
    private String softwareVersion;

    /**
     * The only getter. The other fields reach the server only through Gson's field serialization.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
