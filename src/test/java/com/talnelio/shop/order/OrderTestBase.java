package com.talnelio.shop.order;

import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.ShopTestBase;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.models.CartModel;
import com.talnelio.shop.models.ProductModel;

import org.junit.After;
import org.junit.Before;

/** What the cart, order and address tests share. */
abstract class OrderTestBase extends ShopTestBase {

    @Before
    @After
    public void emptyCart() {
        // the cart list is static and outlives a test
        CartUtil.removeAll(BaseApplication.getInstance());
    }

    /** Puts a product in the cart as ProductSpecFm does once its options are chosen. */
    static void addToCart(String pId, String skuId, String storeId, String storeName, String name, String credit, int count) {
        ProductModel product = new ProductModel();
        product.setpId(pId);
        product.setSkuId(skuId);
        product.setStoreId(storeId);
        product.setStoreName(storeName);
        product.setName(name);
        product.setPrice("1.00");
        product.setPayCreditCount(credit);
        CartModel cart = new CartModel();
        cart.setId(pId);
        cart.setStoreId(storeId);
        cart.setProductModel(product);
        cart.setSelect(true);
        cart.setSelectNum(count);
        CartUtil.addCardCache(BaseApplication.getInstance(), cart);
    }
}
