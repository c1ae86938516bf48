/*
 * One message: id, title, body text and input time. The time is kept as the text received, and
 * msgId and msg are read-only.
 */
package com.talnelio.shop.models;

public class MessageModel {

    private String msgId;
    private String title;
    private String msg;
    private String inputTime;

    public String getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public String getInputTime() {
        return inputTime;
    }

    public void setInputTime(String inputTime) {
        this.inputTime = inputTime;
    }
}
