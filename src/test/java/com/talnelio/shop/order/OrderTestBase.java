package com.talnelio.shop.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.ShopTestBase;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.models.CartModel;
import com.talnelio.shop.models.ProductModel;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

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

    /** Answers the image picker the activity opened last with a small PNG, as a person would pick one. */
    static void pickImage(Activity activity) throws IOException {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File png = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 180, 90));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getAbsolutePath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }
}
