/*
 * Tests for the activity tab, which is tab index 1 and shows ActivityFm: a banner of three
 * activities above a ViewPager of lists, one per state. The first test reads the banner and two
 * lists and opens detail pages from a list row and a banner page. The second test pages a list and
 * refreshes it after the server data is reset. The third recreates MainActivity and checks that
 * the tab still loads and takes a drag.
 */
package com.talnelio.shop.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.fragments.ActivityFm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ActivityTabTest extends ActivityTestBase {

    @Test
    public void tabShowsTheBannerAndTheThreeStateListsAndOpensADetail() {
        MainActivity main = startMain();
        main.switchTabHost(1);
        View tab = shown(main, ActivityFm.class).getView();
        // The banner's first child is the ViewPager that holds its pages.
        ViewPager banner = (ViewPager) ((ConvenientBanner) tab.findViewById(R.id.activity_banner)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        // The banner page for the Forest Walk Weekend shows its subtitle and its date range as
        // "yyyy.MM.dd - yyyy.MM.dd".
        View forest = row(findText(banner, "Forest Walk Weekend"));
        assertEquals("Guided walks through the bamboo forest", text(forest, R.id.activity_sub_title));
        assertEquals("2024.01.01 - 2099.12.31", text(forest, R.id.activity_date_title));
        ViewPager lists = (ViewPager) tab.findViewById(R.id.activity_vp);
        waitFor(() -> findText(lists, "River Clean-up Day") != null && findText(lists, "Tree Planting Morning") != null);
        // The list holding the River Clean-up Day does not also hold the Forest Walk Weekend, so
        // the states are listed apart.
        assertNull(findText((View) row(findText(lists, "River Clean-up Day")).getParent(), "Forest Walk Weekend"));
        // Item 2 is the third state's list, which is loaded when it is selected.
        lists.setCurrentItem(2);
        waitFor(() -> findText(lists, "Bird Watching Trip") != null && findText(lists, "Recycling Workshop") != null);

        // Tapping the image of a row opens the detail page for that activity, here id 6.
        click(row(findText(lists, "Recycling Workshop")), R.id.activity_sdv);
        ActivityDetailFm detail = shown(main, ActivityDetailFm.class);
        assertEquals("http://127.0.0.1:8765/page/activity?id=6", lastUrl(detail));
        main.onBackPressed();
        // The Forest Walk Weekend banner page opens the detail page of activity 1.
        forest.performClick();
        waitFor(() -> "http://127.0.0.1:8765/page/activity?id=1".equals(lastUrl(shown(main, ActivityDetailFm.class))));
    }

    @Test
    public void stateListLoadsMorePagesAndPullingRefreshesFromPageOne() throws Exception {
        // Extra walks give a state list more than one page, so that a second page can be loaded.
        serve(ActivityTestBase::addExtraWalks);
        MainActivity main = startMain();
        main.switchTabHost(1);
        View tab = shown(main, ActivityFm.class).getView();
        ViewPager lists = (ViewPager) tab.findViewById(R.id.activity_vp);
        waitFor(() -> findText(lists, "Panda Photo Contest") != null);
        // The RecyclerView is taken as the parent of a row, and its own parent is the
        // SwipeRefreshLayout that is pulled below.
        RecyclerView list = (RecyclerView) row(findText(lists, "Panda Photo Contest")).getParent();
        // a first page of ten is laid out within ten of its end, so the list asks for the next at once
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // The server is reset to its data file, so a refresh that starts from page one yields 2
        // items instead of 12.
        serveDataFile();
        pull((SwipeRefreshLayout) list.getParent());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void afterARecreationTheTabShowsItsListsAndCanBeDragged() {
        // Using a controller lets the test recreate the same MainActivity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().switchTabHost(1);
        waitFor(() -> findText(shown(controller.get(), ActivityFm.class).getView(), "River Clean-up Day") != null);
        // Recreation rebuilds the activity and its fragments, so the tab is selected again on the
        // new instance.
        controller.recreate();
        MainActivity main = controller.get();
        main.switchTabHost(1);
        View tab = shown(main, ActivityFm.class).getView();
        waitFor(() -> findText(tab.findViewById(R.id.activity_vp), "River Clean-up Day") != null);
        View layout = tab.findViewById(R.id.root_sl);
        // A 100-pixel drag downward on the tab's root layout, from y 300 to 400 over 100 ms, which
        // must be handled without an exception.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }
}
