/*
 * One page of activities: the items plus the PaginationModel that tells whether more pages exist.
 */
package com.talnelio.shop.models;

import java.util.List;

public class ActivityListModel {

    private List<ActivityModel> list;
    private PaginationModel pagination;

    public List<ActivityModel> getList() {
        return list;
    }

    public void setList(List<ActivityModel> list) {
        this.list = list;
    }

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }
}
