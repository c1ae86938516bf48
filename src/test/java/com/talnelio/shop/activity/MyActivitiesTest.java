/*
 * Checks the favourites and sign-up lists reached from tab 4 against the test server. count reads
 * favourite counts back from the server's activity pages: activity 1 is Forest Walk Weekend and
 * activity 3 is River Clean-up Day. The favourites tests turn on edit mode with the menu button
 * and delete rows through a confirm dialog. The last test follows a sign-up row into the detail
 * page and checks the URL the page loads.
 */
package com.talnelio.shop.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonArray;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.fragments.MyActivityFm;
import com.talnelio.shop.fragments.MyFavoriteFm;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MyActivitiesTest extends ActivityTestBase {

    @Test
    public void favouriteActivitiesAreDeletedInEditMode() throws Exception {
        signIn();
        // Activity 3 is favourited through the API before the app starts, so the list opens with
        // it next to Forest Walk Weekend, whose favourite count is already 1.
        Network.getActivityApi().activityFavorite(RequestUtil.getActivityDetailAction(BaseApplication.getInstance(), "3")).toBlocking().first();
        MainActivity main = startMain();
        main.switchTabHost(4);
        click(shown(main, PersonalFm.class).getView(), R.id.my_collection_tv);
        View favourites = shown(main, MyFavoriteFm.class).getView();
        View list = favourites.findViewById(R.id.pager_vp);
        waitFor(() -> findText(list, "Forest Walk Weekend") != null && findText(list, "River Clean-up Day") != null);
        View forest = row(findText(list, "Forest Walk Weekend"));
        assertEquals(View.GONE, forest.findViewById(R.id.delete_tv).getVisibility());

        click(favourites, R.id.common_menu);
        assertEquals(main.getString(R.string.done), text(favourites, R.id.common_menu_tv));
        assertEquals(View.VISIBLE, forest.findViewById(R.id.delete_tv).getVisibility());
        click(forest, R.id.delete_tv);
        // Cancelling the dialog sends nothing, so activity 1's favourite count stays at 1.
        answerDialog(DialogAction.NEGATIVE);
        settle();
        assertEquals(1, count("1", 1));

        click(forest, R.id.delete_tv);
        answerDialog(DialogAction.POSITIVE);
        // Only the confirmed dialog removes the row; activity 1 drops to 0 while activity 3 keeps
        // its 1, so only the tapped row's activity is deleted.
        waitFor(() -> findText(list, "Forest Walk Weekend") == null);
        assertEquals(main.getString(R.string.del_success), toast());
        assertEquals(0, count("1", 1));
        assertEquals(1, count("3", 1));
        TextView left = findText(list, "River Clean-up Day");
        // Edit mode stays on after a delete, so the row that is left still shows its delete button
        // until the menu is tapped again.
        assertEquals(View.VISIBLE, row(left).findViewById(R.id.delete_tv).getVisibility());

        click(favourites, R.id.common_menu);
        assertEquals(View.GONE, row(left).findViewById(R.id.delete_tv).getVisibility());
    }

    @Test
    public void deletingFromALongFavouriteListReloadsItFromPageOne() throws Exception {
        serve(db -> {
            // ten more favourite activities, so the list has a second page
            JsonArray favourites = db.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("favActivities");
            // addExtraWalks gives ids 101 to 1010, and each goes into the first user's
            // favActivities, so with Forest Walk Weekend there are eleven favourites.
            addExtraWalks(db).forEach(favourites::add);
        });
        signIn();
        MainActivity main = startMain();
        main.switchTabHost(4);
        click(shown(main, PersonalFm.class).getView(), R.id.my_collection_tv);
        View favourites = shown(main, MyFavoriteFm.class).getView();
        View list = favourites.findViewById(R.id.pager_vp);
        waitFor(() -> findText(list, "Forest Walk Weekend") != null);
        RecyclerView rows = (RecyclerView) row(findText(list, "Forest Walk Weekend")).getParent();
        // All eleven must be in the adapter before the delete, so more than the first page has
        // been loaded.
        waitFor(() -> rows.getAdapter().getItemCount() == 11);

        click(favourites, R.id.common_menu);
        click(row(findText(list, "Forest Walk Weekend")), R.id.delete_tv);
        answerDialog(DialogAction.POSITIVE);
        waitFor(() -> findText(list, "Forest Walk Weekend") == null);
        // Eleven minus the one deleted leaves ten after the list reloads from page one, with no
        // row doubled or lost.
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    @Test
    public void myActivitiesListTheSignUpsAndOpenTheirPages() {
        signIn();
        MainActivity main = startMain();
        main.switchTabHost(4);
        click(shown(main, PersonalFm.class).getView(), R.id.my_activity_tv);
        View list = shown(main, MyActivityFm.class).getView();
        waitFor(() -> findText(list, "Panda Photo Contest") != null);
        View row = row(findText(list, "Panda Photo Contest"));
        assertEquals("Show us your best shot", text(row, R.id.line_activity_tv));
        // The list holds sign-ups only, so River Clean-up Day must not appear in it.
        assertNull(findText(list, "River Clean-up Day"));
        row.performClick();
        ActivityDetailFm detail = shown(main, ActivityDetailFm.class);
        // The detail page is the server's activity page, with the activity's id (2) and the
        // signed-in user under u (1).
        assertEquals("http://127.0.0.1:8765/page/activity?id=2&u=1", lastUrl(detail));
    }
}
