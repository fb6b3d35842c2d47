package com.renvatra.voice.entity;

/**
 * Card number entered on the login screen.
 */
public class UserInfo {

    private String cardNum;

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
