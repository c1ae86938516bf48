/*
 * One page of messages: the MessageModel items plus the pagination that tells whether more pages
 * follow.
 */
package com.talnelio.shop.models;

import java.util.List;

public class MessageListModel {

    private List<MessageModel> list;
    private PaginationModel pagination;

    public List<MessageModel> getList() {
        return list;
    }

    public void setList(List<MessageModel> list) {
        this.list = list;
    }

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }
}
