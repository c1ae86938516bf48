package com.talnelio.shop.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.melvetix.fragment.NetWorkErrorFm;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.fragments.ActivityFm;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ActivityTabTest extends ActivityTestBase {

    @After
    public void backToTheDataFile() throws Exception {
        System.clearProperty("shopserver.data");
    }

    @Test
    public void tabShowsTheBannerAndTheThreeStateListsAndOpensADetail() {
        MainActivity main = startMain();
        main.switchTabHost(1);
        View tab = shown(main, ActivityFm.class).getView();
        ViewPager banner = (ViewPager) ((ConvenientBanner) tab.findViewById(R.id.activity_banner)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        View forest = row(findText(banner, "Forest Walk Weekend"));
        assertEquals("Guided walks through the bamboo forest", text(forest, R.id.activity_sub_title));
        assertEquals("2024.01.01 - 2099.12.31", text(forest, R.id.activity_date_title));
        ViewPager lists = (ViewPager) tab.findViewById(R.id.activity_vp);
        waitFor(() -> findText(lists, "River Clean-up Day") != null && findText(lists, "Tree Planting Morning") != null);
        assertNull(findText((View) row(findText(lists, "River Clean-up Day")).getParent(), "Forest Walk Weekend"));
        lists.setCurrentItem(2);
        waitFor(() -> findText(lists, "Bird Watching Trip") != null && findText(lists, "Recycling Workshop") != null);

        click(row(findText(lists, "Recycling Workshop")), R.id.activity_sdv);
        ActivityDetailFm detail = shown(main, ActivityDetailFm.class);
        assertEquals("http://127.0.0.1:8765/page/activity?id=6", lastUrl(detail));
        main.onBackPressed();
        forest.performClick();
        waitFor(() -> "http://127.0.0.1:8765/page/activity?id=1".equals(lastUrl(shown(main, ActivityDetailFm.class))));
    }

    @Test
    public void stateListLoadsMorePagesAndPullingRefreshesFromPageOne() throws Exception {
        serveWithExtraActivities(10);
        MainActivity main = startMain();
        main.switchTabHost(1);
        View tab = shown(main, ActivityFm.class).getView();
        ViewPager lists = (ViewPager) tab.findViewById(R.id.activity_vp);
        waitFor(() -> findText(lists, "Panda Photo Contest") != null);
        RecyclerView list = (RecyclerView) row(findText(lists, "Panda Photo Contest")).getParent();
        // a first page of ten is laid out within ten of its end, so the list asks for the next at once
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        System.clearProperty("shopserver.data");
        ShopServer.reset();
        pull((SwipeRefreshLayout) list.getParent());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void withoutTheServerTheBannerOfTheLastVisitIsShown() {
        MainActivity first = startMain();
        first.switchTabHost(1);
        ViewPager banner = (ViewPager) ((ConvenientBanner) shown(first, ActivityFm.class).getView().findViewById(R.id.activity_banner)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);

        ShopServer.stop();
        MainActivity next = startMain();
        next.switchTabHost(1);
        View tab = shown(next, ActivityFm.class).getView();
        shown(next, NetWorkErrorFm.class);
        ViewPager cached = (ViewPager) ((ConvenientBanner) tab.findViewById(R.id.activity_banner)).getChildAt(0);
        assertEquals(3, cached.getAdapter().getCount());
        assertNotNull(findText(cached, "Forest Walk Weekend"));
    }

    /** The data file with count more activities in progress, so the list has a second page. */
    private void serveWithExtraActivities(int count) throws Exception {
        JsonObject db = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/data/shop.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray activities = db.getAsJsonArray("activities");
        for (int i = 1; i <= count; i++) {
            JsonObject a = activities.get(0).getAsJsonObject().deepCopy();
            a.addProperty("aId", "10" + i);
            a.addProperty("title", "Extra walk " + i);
            a.addProperty("banner", false);
            activities.add(a);
        }
        File file = File.createTempFile("shop", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("shopserver.data", file.getPath());
        ShopServer.reset();
    }

    /** What a pull on the list does: calls the refresh listener. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
    }
}
