/*
 * One page of the order list: the order entries plus a PaginationModel for the page, both
 * replaceable through setters.
 */
package com.talnelio.shop.models.order;

import com.talnelio.shop.models.PaginationModel;

import java.util.List;

public class OrderListListModel {

    private List<OrderListModel> list;
    private PaginationModel pagination;

    public List<OrderListModel> getList() {
        return list;
    }

    public void setList(List<OrderListModel> list) {
        this.list = list;
    }

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }
}
