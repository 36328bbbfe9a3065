package com.norviza.clubprogram.entiy;

/**
 * The JSON envelope of every club API reply: code (1 = success), msg and data.
 */
public class BaseData<T> {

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
}
