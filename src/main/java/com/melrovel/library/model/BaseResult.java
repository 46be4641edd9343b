package com.melrovel.library.model;

/**
 * The server's reply envelope {code, message, data}: code 0 is success and message says why
 * otherwise. Subclasses add their typed data field.
 */
public class BaseResult {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
