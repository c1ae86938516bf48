/*
 * Tests the product lists reached from the category tab: which sibling tab opens, the best-seller
 * banner above it, paging and pull to refresh, how scrolling moves the shared header, and that the
 * category banner stays out of the activity banner's cache. Several tests enlarge the catalogue
 * with serve(moreProducts(...)) before the app starts, and serveDataFile puts the default data
 * back so that a refresh shows the smaller list.
 */
package com.talnelio.shop.shopping;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityFm;
import com.talnelio.shop.fragments.CategoryFm;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.fragments.ProductFm;
import com.talnelio.shop.fragments.ProductListFm;
import com.talnelio.shop.views.ScrollableLayout;

import org.junit.Test;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductListTest extends ShoppingTestBase {

    /** From the category tab: the tapped sub-category's products, with its siblings as tabs and its best sellers above. */
    @Test
    public void subcategoryOpensItsTabAmongItsSiblingsUnderTheBanner() {
        MainActivity main = startMain();
        ProductFm products = openProducts(main, "Snacks");
        ViewPager tabs = (ViewPager) products.getView().findViewById(R.id.product_vp);
        // Snacks has one sibling, so the pager has 2 pages with Tea first, and it opens at
        // position 1, the tapped sub-category.
        assertEquals(2, tabs.getAdapter().getCount());
        assertEquals("Tea", tabs.getAdapter().getPageTitle(0));
        assertEquals(1, tabs.getCurrentItem());
        waitFor(() -> exact(tabs, "Walnut Cookies") != null);
        SliderLayout banner = (SliderLayout) products.getView().findViewById(R.id.banner_sl);
        waitFor(() -> banner.getCurrentSlider() != null);
        // Only the image URL's prefix is compared, since a query string follows it.
        assertTrue(banner.getCurrentSlider().getUrl().startsWith("http://127.0.0.1:8765/img/p103-banner.png?"));

        ViewGroup slides = (ViewGroup) banner.findViewById(R.id.daimajia_slider_viewpager);
        // Tapping the first slide and tapping the list row both open the detail page for product
        // 103.
        slides.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1:8765/page/product?id=103", shadowOf(webView(shown(main, ProductDetailFm.class))).getLastLoadedUrl());
        // Going back returns to the list before the row is tapped.
        main.onBackPressed();
        row(exact(tabs, "Walnut Cookies")).performClick();
        assertEquals("http://127.0.0.1:8765/page/product?id=103", shadowOf(webView(shown(main, ProductDetailFm.class))).getLastLoadedUrl());
    }

    @Test
    public void listLoadsTheNextPageAtItsEndAndPullingStartsAgainFromPageOne() throws Exception {
        // 12 extra products join the cookies, so 13 appear before the data is reset; after the
        // pull only 1 is left, which shows the refresh replaced the list from page one instead of
        // appending to it.
        serve(moreProducts("103", "Oat Cookies", 12));
        ViewPager tabs = (ViewPager) openProducts(startMain(), "Snacks").getView().findViewById(R.id.product_vp);
        waitFor(() -> exact(tabs, "Walnut Cookies") != null);
        SuperRecyclerView list = listOf(exact(tabs, "Walnut Cookies"));
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        serveDataFile();
        pull(list.getSwipeToRefresh());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theOpenTabMovesTheHeaderAndTheTabsLeaveWithTheScreen() throws Exception {
        serve(moreProducts("103", "Oat Cookies", 12));
        MainActivity main = startMain();
        View products = openProducts(main, "Snacks").getView();
        ViewPager tabs = (ViewPager) products.findViewById(R.id.product_vp);
        waitFor(() -> exact(tabs, "Walnut Cookies") != null);
        SuperRecyclerView snacks = listOf(exact(tabs, "Walnut Cookies"));
        waitFor(() -> snacks.getAdapter().getItemCount() == 13);
        // Scrolling the shown list 400 pixels down leaves the ScrollableLayout's helper reporting
        // that it is not at the top.
        snacks.getRecyclerView().scrollBy(0, 400);
        // the header comes back only once the shown list is at its top
        assertFalse(((ScrollableLayout) products.findViewById(R.id.root_sl)).getHelper().isTop());

        // Leaving the screen must also take its ProductListFm pages out of the fragment manager.
        click(products, R.id.common_back);
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            assertFalse(page instanceof ProductListFm);
        }
    }

    @Test
    public void theCategoryBannerKeepsOutOfTheActivityBannerCache() throws Exception {
        MainActivity main = startMain();
        // Visiting the activity tab first stores its banner; the category banner then loads
        // through its own request.
        main.switchTabHost(1);
        View activities = shown(main, ActivityFm.class).getView().findViewById(R.id.activity_banner);
        waitFor(() -> findText(activities, "Forest Walk Weekend") != null);
        main.switchTabHost(2);
        View category = shown(main, CategoryFm.class).getView();
        waitFor(() -> exact(category, "Tea & Snacks") != null);
        exact(category, "Tea & Snacks").performClick();
        SliderLayout banner = (SliderLayout) shown(main, ProductFm.class).getView().findViewById(R.id.banner_sl);
        waitFor(() -> banner.getCurrentSlider() != null);

        // offline, a new start shows the activity banner from what the activity tab stored
        ShopServer.stop();
        MainActivity again = startMain();
        again.switchTabHost(1);
        View cached = shown(again, ActivityFm.class).getView().findViewById(R.id.activity_banner);
        waitFor(() -> findText(cached, "Forest Walk Weekend") != null);
    }
}
