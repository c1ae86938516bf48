/*
 * Covers the specials on main tab 3: the list of specials with each row's products, and the detail
 * reached from a row's see-more button. The detail shows the special's heading, two product tabs
 * in a ViewPager, an introduction web page and pull-to-refresh. page finds a tab's list by its
 * left edge rather than by child index. Some tests first change the served specials JSON, either
 * adding a product to each special or giving the second special a single product.
 */
package com.talnelio.shop.shopping;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.melvetix.view.HWebView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ProductSpecialListFm;
import com.talnelio.shop.fragments.SpecialDetailFm;
import com.talnelio.shop.fragments.SpecialFm;
import com.talnelio.shop.fragments.WebviewPopFm;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpecialDetailTest extends ShoppingTestBase {

    @Test
    public void specialShowsItsHeadItsProductsByTheTwoTabsAndItsIntroduction() {
        MainActivity main = startMain();
        View detail = openSpecial(main);
        assertEquals("Special", text(detail, R.id.title_tv));
        assertEquals("Tea Season", text(detail, R.id.special_name_tv));
        assertEquals("The new leaves are in", text(detail, R.id.special_sub_name_tv));
        // Start and end are shown together in one text, separated by four spaces.
        assertEquals("2024-03-01    2099-06-30", text(detail, R.id.special_date_bt));
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.special_vp);
        assertEquals("Best sellers", tabs.getAdapter().getPageTitle(0));
        assertEquals("Most popular", tabs.getAdapter().getPageTitle(1));
        waitFor(() -> "Walnut Cookies, Spring Green Tea, Jasmine Tea, Bamboo Tea Cup".equals(names(page(tabs, 0))));
        tabs.setCurrentItem(1);
        // user 1's favourite comes first
        waitFor(() -> names(page(tabs, 1)).startsWith("Spring Green Tea, "));

        click(detail, R.id.common_menu);
        View intro = shown(main, WebviewPopFm.class).getView();
        assertEquals("http://127.0.0.1:8765/page/share/special?id=1",
                shadowOf(((HWebView) intro.findViewById(R.id.custom_hwv)).getWebView()).getLastLoadedUrl());
        click(intro, R.id.close_rl);
        assertTrue(shown(main, SpecialDetailFm.class).isVisible());
    }

    @Test
    public void pullingAListLoadsItAgain() throws Exception {
        MainActivity main = startMain();
        ViewPager tabs = (ViewPager) openSpecial(main).findViewById(R.id.special_vp);
        waitFor(() -> names(page(tabs, 0)).equals("Walnut Cookies, Spring Green Tea, Jasmine Tea, Bamboo Tea Cup"));
        serve(db -> {
            for (JsonElement s : db.getAsJsonArray("specials")) {
                // Product 203 is added to every special's product list, and after the pull it
                // comes first.
                s.getAsJsonObject().getAsJsonArray("products").add("203");
            }
        });
        pull(page(tabs, 0).getSwipeToRefresh());
        waitFor(() -> names(page(tabs, 0)).startsWith("Recycled Notebook, Walnut Cookies, "));
        // The four earlier products plus the added one make five, so the pull replaced the list
        // rather than appending to it.
        assertEquals(5, page(tabs, 0).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    @SuppressWarnings("unchecked")
    public void aSpecialRowBoundToASpecialWithOneProductShowsNoOtherSpecialsProducts() throws Exception {
        serve(db -> {
            JsonArray one = new JsonArray();
            one.add("301");
            // The second special, Trail Ready, gets product 301 as its only product.
            db.getAsJsonArray("specials").get(1).getAsJsonObject().add("products", one);
        });
        MainActivity main = startMain();
        main.switchTabHost(3);
        View specials = shown(main, SpecialFm.class).getView();
        waitFor(() -> exact(specials, "Tea Season") != null && exact(specials, "Trail Ready") != null);
        View tea = row(exact(specials, "Tea Season"));
        assertTrue(exact(tea, "Spring Green Tea") != null);
        // the tea special's holder is bound to the other special, as when the list recycles it
        RecyclerView list = (RecyclerView) tea.getParent();
        RecyclerView.Adapter adapter = list.getAdapter();
        // After this bind the holder must drop the tea special's product views, since the
        // one-product special has no Spring Green Tea to show.
        adapter.onBindViewHolder(list.getChildViewHolder(tea), list.getChildAdapterPosition(row(exact(specials, "Trail Ready"))));
        assertEquals("Trail Ready", text(tea, R.id.special_name_tv));
        assertNull(exact(tea, "Spring Green Tea"));
    }

    @Test
    public void theTabsLeaveWithTheSpecial() {
        MainActivity main = startMain();
        View detail = openSpecial(main);
        ViewPager tabs = (ViewPager) detail.findViewById(R.id.special_vp);
        waitFor(() -> names(page(tabs, 0)).startsWith("Walnut Cookies"));
        click(detail, R.id.common_back);
        // Leaving the detail must also remove the pager's list fragments from the activity's
        // fragment manager.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            assertFalse(page instanceof ProductSpecialListFm);
        }
    }

    private View openSpecial(MainActivity main) {
        main.switchTabHost(3);
        View specials = shown(main, SpecialFm.class).getView();
        waitFor(() -> exact(specials, "Tea Season") != null);
        row(exact(specials, "Tea Season")).findViewById(R.id.see_more_product_bt).performClick();
        return shown(main, SpecialDetailFm.class).getView();
    }

    /** The list of the tab at position (the pager's pages lie side by side). */
    private static SuperRecyclerView page(ViewPager tabs, int position) {
        View page = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View child = tabs.getChildAt(i);
            // For position 0 the leftmost child wins and for any other position the rightmost, so
            // with two tabs this picks the first or the second page.
            if (page == null || (position == 0 ? child.getLeft() < page.getLeft() : child.getLeft() > page.getLeft())) {
                page = child;
            }
        }
        return (SuperRecyclerView) page.findViewById(R.id.activity_srv);
    }
}
