/*
 * Tests for the bridge codes that the activity detail page sends to ActivityDetailFm: 1 and 2 are
 * counted on the page with javascript:addCount(code), 3 opens the comments, 4 opens the share
 * panel and 5 opens the sign-up form. count(activity id, code) reads the server's tally for
 * activity 3, the River Clean-up Day. When the user is signed out, codes 1 and 4 start
 * LoginActivity and nothing is counted or opened. shareTo finds the share panel's icon for a
 * platform and taps it.
 */
package com.talnelio.shop.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnelio.shop.R;
import com.talnelio.shop.activitys.LoginActivity;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityCommentlFm;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.fragments.ActivitySignFm;
import com.talnelio.shop.fragments.ShareFm;
import com.talnelio.shop.models.ShareModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ActivityDetailTest extends ActivityTestBase {

    @Test
    public void pageFavouritesAndPraisesAndEachIsCountedOnThePage() throws Exception {
        signIn();
        MainActivity main = startMain();
        ActivityDetailFm detail = openDetail(main, "River Clean-up Day");
        // Signed in, the page URL carries the user as u=1, while signed out it has only the
        // activity id.
        assertEquals("http://127.0.0.1:8765/page/activity?id=3&u=1", lastUrl(detail));

        bridge(detail, "1");
        waitFor(() -> "javascript:addCount(1)".equals(lastUrl(detail)));
        assertEquals(1, count("3", 1));
        bridge(detail, "2");
        waitFor(() -> "javascript:addCount(2)".equals(lastUrl(detail)));
        assertEquals(1, count("3", 2));

        // A second praise is refused with the server's message, and the tally stays at 1.
        bridge(detail, "2");
        waitFor(() -> "You have praised this activity already".equals(toast()));
        assertEquals(1, count("3", 2));

        bridge(detail, "3");
        shown(main, ActivityCommentlFm.class);
        // Going back returns to the detail page, so code 5 can open the sign-up form.
        main.onBackPressed();
        bridge(detail, "5");
        shown(main, ActivitySignFm.class);
    }

    @Test
    public void signedOutEveryCodeOpensTheLogin() throws Exception {
        MainActivity main = startMain();
        ActivityDetailFm detail = openDetail(main, "River Clean-up Day");
        assertEquals("http://127.0.0.1:8765/page/activity?id=3", lastUrl(detail));
        bridge(detail, "1");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        bridge(detail, "4");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        settle();
        // Settling first lets any request run, so a tally of 0 shows that nothing was posted.
        assertEquals(0, count("3", 1));
        // The share panel is not opened for a signed-out user.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShareFm"));
    }

    @Test
    public void sharingPostsTheForwardAndCopyingTheLinkDoesNot() throws Exception {
        signIn();
        MainActivity main = startMain();
        ActivityDetailFm detail = openDetail(main, "River Clean-up Day");

        bridge(detail, "4");
        shareTo(shown(main, ShareFm.class), "WECHATMONENTS");
        // the forward is posted as the share starts; the stand-in SDK then reports the share failed
        waitFor(() -> "javascript:addCount(4)".equals(lastUrl(detail)));
        assertEquals(1, count("3", 4));
        assertEquals(main.getString(R.string.share_error), toast());
        // The share panel is removed once the share ends.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ShareFm"));

        bridge(detail, "4");
        shareTo(shown(main, ShareFm.class), "COPYLINK");
        // Copying puts the share URL of the activity, not the page URL, on the clipboard.
        assertEquals("http://127.0.0.1:8765/page/share/activity?id=3",
                ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(main.getString(R.string.copy_success), toast());
        settle();
        // After settling, the tally is still 1, so copying the link posted no forward.
        assertEquals(1, count("3", 4));
    }

    /** Taps the panel's icon of the platform. */
    private void shareTo(ShareFm share, String platform) {
        RecyclerView icons = ((com.malinskiy.superrecyclerview.SuperRecyclerView) share.getView().findViewById(R.id.share_srv)).getRecyclerView();
        // Only icons laid out as children of the RecyclerView are searched, each matched by the
        // name of the ShareModel in its tag.
        for (int i = 0; i < icons.getChildCount(); i++) {
            View icon = icons.getChildAt(i).findViewById(R.id.icon_iv);
            if (platform.equals(((ShareModel) icon.getTag()).getName())) {
                icon.performClick();
                // Settling lets the share start and the panel react before the caller checks.
                settle();
                return;
            }
        }
        // Fails the test when no laid-out icon matches the platform.
        throw new AssertionError("no icon for " + platform);
    }
}
