/*
 * Drives the product detail's share panel through the main activity. Each test opens a product
 * detail from its sub-category, opens the share panel from the detail's menu, and taps one of the
 * panel's four icons, picked by position with icon. The copy-link icon fills the clipboard and
 * closes the panel. The first icon first reports that its app is missing. Once that package is
 * installed on the shadow package manager, the same tap reaches the share and reports that it
 * failed.
 */
package com.talnelio.shop.shopping;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.fragments.ShareFm;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductShareTest extends ShoppingTestBase {

    @Test
    public void theProductsLinkIsCopiedFromTheSharePanel() {
        MainActivity main = startMain();
        ProductDetailFm detail = openDetail(main, "Snacks", "Walnut Cookies");
        click(detail.getView(), R.id.common_menu);
        // Position 3 is the last of the four icons, the copy-link one in the helper's order.
        icon(shown(main, ShareFm.class), 3).performClick();
        assertEquals("http://127.0.0.1:8765/page/share/product?id=103",
                ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("Link copied", toast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShareFm"));
        assertTrue(detail.isVisible());
    }

    @Test
    public void weChatSharingNeedsTheAppAndTheServiceThenReportsItsFailure() {
        MainActivity main = startMain();
        ProductDetailFm detail = openDetail(main, "Snacks", "Walnut Cookies");
        click(detail.getView(), R.id.common_menu);
        icon(shown(main, ShareFm.class), 0).performClick();
        settle();
        assertEquals("WeChat is not installed", toast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShareFm"));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name on Robolectric's shadow package manager makes the
        // app's installed-app check pass for the second tap.
        shadowOf(main.getPackageManager()).installPackage(weChat);
        click(detail.getView(), R.id.common_menu);
        icon(shown(main, ShareFm.class), 0).performClick();
        // The failure toast comes later than the tap, so it is polled with waitFor instead of read
        // at once.
        waitFor(() -> "Share failed".equals(toast()));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShareFm"));
    }

    /** The panel's icon at position (WeChat, Moments, Weibo, copy link). */
    private View icon(ShareFm share, int position) {
        RecyclerView icons = ((SuperRecyclerView) share.getView().findViewById(R.id.share_srv)).getRecyclerView();
        // The icon rows are bound after the panel shows, so the helper waits until all four are
        // laid out; getChildAt returns null for a position that is not there yet.
        waitFor(() -> icons.getChildCount() == 4);
        return icons.getChildAt(position).findViewById(R.id.icon_iv);
    }
}
