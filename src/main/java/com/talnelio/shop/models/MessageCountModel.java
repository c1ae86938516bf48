/*
 * Holds a message count as text, so it needs parsing before any numeric use.
 */
package com.talnelio.shop.models;

public class MessageCountModel {

    private String count;

    public String getCount() {
        return count;
    }
}
