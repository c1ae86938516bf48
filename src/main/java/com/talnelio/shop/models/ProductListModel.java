/*
 * One page of products: the ProductModel items plus the pagination that tells whether more pages
 * follow.
 */
package com.talnelio.shop.models;

import java.util.List;

public class ProductListModel {

    private List<ProductModel> list;
    private PaginationModel pagination;

    public List<ProductModel> getList() {
        return list;
    }

    public void setList(List<ProductModel> list) {
        this.list = list;
    }

    public PaginationModel getPagination() {
        return pagination;
    }

    public void setPagination(PaginationModel pagination) {
        this.pagination = pagination;
    }
}
