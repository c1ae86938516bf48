/*
 * One entry of the order list: the order header and its products. The header has no setter, so it
 * can only be read here.
 */
package com.talnelio.shop.models.order;

import com.talnelio.shop.models.ProductModel;

import java.util.List;

public class OrderListModel {

    private OrderModel order;
    private List<ProductModel> productList;

    public OrderModel getOrder() {
        return order;
    }

    public List<ProductModel> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductModel> productList) {
        this.productList = productList;
    }
}
