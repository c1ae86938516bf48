package com.talnelio.shop.shopping;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.view.HWebView;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.ShopTestBase;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.caches.CartUtil;
import com.talnelio.shop.fragments.CategoryFm;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.fragments.ProductFm;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** What the shopping tests share: the way to a product, its web view, favourites, list names, more products. */
abstract class ShoppingTestBase extends ShopTestBase {

    @Before
    public void emptyCart() {
        // CartUtil keeps the cart in a static list, which outlives one test's preferences
        CartUtil.removeAll(BaseApplication.getInstance());
    }

    /** From the category tab: the sub-category's tab among its siblings. */
    protected ProductFm openProducts(MainActivity main, String subcategory) {
        main.switchTabHost(2);
        View category = shown(main, CategoryFm.class).getView();
        waitFor(() -> exact(category, subcategory) != null);
        row(exact(category, subcategory)).performClick();
        return shown(main, ProductFm.class);
    }

    /** The detail of the product in the sub-category's tab. */
    protected ProductDetailFm openDetail(MainActivity main, String subcategory, String product) {
        ViewPager tabs = (ViewPager) openProducts(main, subcategory).getView().findViewById(R.id.product_vp);
        waitFor(() -> exact(tabs, product) != null);
        row(exact(tabs, product)).performClick();
        return shown(main, ProductDetailFm.class);
    }

    protected static WebView webView(ProductDetailFm detail) {
        return ((HWebView) detail.getView().findViewById(R.id.h_webview)).getWebView();
    }

    /** The ids of the signed-in user's favourite products on the server. */
    protected static List<String> favourites() {
        List<String> ids = new ArrayList<>();
        for (ProductModel p : Network.getUserApi().getFavoriteList(RequestUtil.getFavoriteList(BaseApplication.getInstance(), "2", "1"))
                .toBlocking().first().getData().getList()) {
            ids.add(p.getpId());
        }
        return ids;
    }

    /** The list that shows the view. */
    protected static SuperRecyclerView listOf(View inner) {
        View v = inner;
        while (!(v instanceof SuperRecyclerView)) {
            v = (View) v.getParent();
        }
        return (SuperRecyclerView) v;
    }

    /** The product names a product list shows on screen, in order, as "A, B, C". */
    protected static String names(SuperRecyclerView list) {
        StringBuilder sb = new StringBuilder();
        RecyclerView rv = list.getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = (TextView) rv.getChildAt(i).findViewById(R.id.product_name_tv);
            sb.append(sb.length() > 0 ? ", " : "").append(name.getText());
        }
        return sb.toString();
    }

    /** count copies of product pId, named "name 1".."name count", ids pId01... */
    protected static Consumer<JsonObject> moreProducts(String pId, String name, int count) {
        return db -> {
            JsonObject original = null;
            for (com.google.gson.JsonElement p : db.getAsJsonArray("products")) {
                if (pId.equals(p.getAsJsonObject().get("pId").getAsString())) {
                    original = p.getAsJsonObject();
                }
            }
            for (int i = 1; i <= count; i++) {
                JsonObject copy = original.deepCopy();
                copy.addProperty("pId", pId + String.format("%02d", i));
                copy.addProperty("name", name + " " + i);
                db.getAsJsonArray("products").add(copy);
            }
        };
    }
}
