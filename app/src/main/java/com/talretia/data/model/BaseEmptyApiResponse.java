package com.talretia.data.model;

/**
 * The envelope without data, so that a reply whose data does not fit its model still yields code and msg.
 */
public class BaseEmptyApiResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
