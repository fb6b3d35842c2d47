package com.renvatra.voice.entity.result;

/**
 * Answer of the licence login: a return code (0 or one of LampConfig's codes) and the card number.
 */
public class LoginResult {
    private int returnCode;
    private String result;

    public int getReturnCode() {
        return returnCode;
    }

    public String getResult() {
        return result;
    }
}
