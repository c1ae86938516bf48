package com.talnelio.shop.activity;

import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;
import com.talnelio.shop.ShopTestBase;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.fragments.ActivityFm;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/** What the activity tests share: toasts, the detail page's web view and bridge, the server's counts. */
abstract class ActivityTestBase extends ShopTestBase {

    /** Opens the activity's detail from its row on the first two tabs of the activity list. */
    protected ActivityDetailFm openDetail(MainActivity main, String title) {
        main.switchTabHost(1);
        View lists = shown(main, ActivityFm.class).getView().findViewById(R.id.activity_vp);
        waitFor(() -> findText(lists, title) != null);
        click(row(findText(lists, title)), R.id.activity_sdv);
        return shown(main, ActivityDetailFm.class);
    }

    /** Adds ten activities in progress ("Extra walk 1" to 10, ids 101 to 1010) to the data, so a list has a second page; returns their ids. */
    protected static List<String> addExtraWalks(JsonObject db) {
        JsonArray activities = db.getAsJsonArray("activities");
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            JsonObject a = activities.get(0).getAsJsonObject().deepCopy();
            a.addProperty("aId", "10" + i);
            a.addProperty("title", "Extra walk " + i);
            a.addProperty("banner", false);
            activities.add(a);
            ids.add("10" + i);
        }
        return ids;
    }

    protected WebView webView(ActivityDetailFm detail) {
        return ((HWebView) detail.getView().findViewById(R.id.h_webview)).getWebView();
    }

    protected String lastUrl(ActivityDetailFm detail) {
        return shadowOf(webView(detail)).getLastLoadedUrl();
    }

    /** Calls window.androidWWF.resultActionCode(code) as the page's buttons do. */
    protected void bridge(ActivityDetailFm detail, String code) throws Exception {
        Object bridge = shadowOf(webView(detail)).getJavascriptInterface("androidWWF");
        Method method = bridge.getClass().getMethod("resultActionCode", String.class);
        method.setAccessible(true);
        method.invoke(bridge, code);
        settle();
    }

    /** Count n (1 favourites, 2 praise, 3 comments, 4 shares, 5 sign-ups) on the server's page of the activity. */
    protected int count(String aId, int n) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + ShopServer.DEFAULT_PORT + "/page/activity?id=" + aId).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            Matcher m = Pattern.compile("id=\"count" + n + "\">(\\d+)<").matcher(html);
            m.find();
            return Integer.parseInt(m.group(1));
        }
    }
}
