/*
 * Checks the favourite products list reached from the Me tab. One test seeds 12 extra favourites
 * and makes sure two quick pulls list each one once. The other deletes favourites in edit mode and
 * reads the server's list after each dialog answer. openFavouriteProducts opens the screen,
 * selects its Products tab by the tab's label and returns the whole favourites view, whose pager
 * the tests search.
 */
package com.talnelio.shop.shopping;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.MyFavoriteFm;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class FavouriteProductsTest extends ShoppingTestBase {

    @Test
    public void pullingAgainBeforeTheListAnsweredListsEachFavouriteOnce() throws Exception {
        // Adds 12 products and favourites ids 10101 to 10112 (String.format pads i to two digits)
        // for the first user; with the one favourite already there, the list holds 13.
        serve(db -> {
            moreProducts("101", "Mountain Tea", 12).accept(db);
            for (int i = 1; i <= 12; i++) {
                db.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("favProducts").add(String.format("101%02d", i));
            }
        });
        signIn();
        View list = openFavouriteProducts(startMain()).findViewById(R.id.pager_vp);
        waitFor(() -> exact(list, "Spring Green Tea") != null);
        SuperRecyclerView products = listOf(exact(list, "Spring Green Tea"));
        waitFor(() -> products.getAdapter().getItemCount() == 13);
        // A 14th favourite is added on the server and two pulls go out back to back; the wait
        // passes only at exactly 14.
        Network.getProductApi().favorite(RequestUtil.productFavorite(BaseApplication.getInstance(), "202")).toBlocking().first();
        pull(products.getSwipeToRefresh());
        pull(products.getSwipeToRefresh());
        waitFor(() -> products.getAdapter().getItemCount() == 14);
    }

    /** The favourites screen, from the Me tab, on its Products tab. */
    private View openFavouriteProducts(MainActivity main) {
        main.switchTabHost(4);
        click(shown(main, PersonalFm.class).getView(), R.id.my_collection_tv);
        View favourites = shown(main, MyFavoriteFm.class).getView();
        // The tab is found by its label inside the indicator and then tapped.
        findText(favourites.findViewById(R.id.indicator_tpi), "Products").performClick();
        return favourites;
    }

    @Test
    public void aFavouriteProductIsDeletedInEditMode() {
        signIn();
        Network.getProductApi().favorite(RequestUtil.productFavorite(BaseApplication.getInstance(), "202")).toBlocking().first();
        View favourites = openFavouriteProducts(startMain());
        View list = favourites.findViewById(R.id.pager_vp);
        waitFor(() -> exact(list, "Panda Backpack") != null && exact(list, "Spring Green Tea") != null);
        View tea = row(exact(list, "Spring Green Tea"));
        // Delete buttons stay hidden until the common menu turns edit mode on.
        assertEquals(View.GONE, tea.findViewById(R.id.delete_tv).getVisibility());

        click(favourites, R.id.common_menu);
        assertEquals(View.VISIBLE, tea.findViewById(R.id.delete_tv).getVisibility());
        click(tea, R.id.delete_tv);
        // Declining keeps both favourites on the server, newest first; confirming removes the tea
        // and leaves the other product, whose delete button stays visible because edit mode
        // continues.
        answerDialog(DialogAction.NEGATIVE);
        settle();
        assertEquals(Arrays.asList("202", "101"), favourites());
        click(tea, R.id.delete_tv);
        answerDialog(DialogAction.POSITIVE);
        waitFor(() -> exact(list, "Spring Green Tea") == null);
        assertEquals("Deleted", toast());
        assertEquals(Arrays.asList("202"), favourites());
        assertEquals(View.VISIBLE, row(exact(list, "Panda Backpack")).findViewById(R.id.delete_tv).getVisibility());
    }
}
