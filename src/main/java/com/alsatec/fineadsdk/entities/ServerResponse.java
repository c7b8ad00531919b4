package com.alsatec.fineadsdk.entities;

/** The server's reply envelope: {status, msg, data}; status 1 is success. */
public class ServerResponse<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ServerResponse{status=" + status + ", msg=" + msg + ", data=" + data + "}";
    }
}
