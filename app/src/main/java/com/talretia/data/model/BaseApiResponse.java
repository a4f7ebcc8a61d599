package com.talretia.data.model;

import java.io.Serializable;

/**
 * Envelope of every API reply: {"code":200,"msg":"…","data":…}. Most models extend it with
 * themselves as T, so data holds the model's own fields.
 */
public class BaseApiResponse<T> implements Serializable {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
