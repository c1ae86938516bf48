package com.talnelio.shop.models;

/**
 * Envelope of every reply: code 200 on success, message for the user, data the payload, and
 * pagination where a list reply puts it beside the data.
 */
public class BaseModel<T> {

    private int code;
    private String message;
    private T data;
    private PaginationModel pagination;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }
}
