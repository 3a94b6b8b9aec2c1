/*
 * A generic reply holder whose data type follows the callback's type argument.
 */
package com.torrevan.baselib.https.bean;

/**
 * A server reply: code 200 is success, data its payload.
 */
public class ResultBean<T> {
    private int code;
    private String msg;
    private T data;

    /**
     * Leaves code at 0, which is not 200, so an unfilled bean counts as a failure.
     */
    public ResultBean() {
    }

    public ResultBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultBean{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
