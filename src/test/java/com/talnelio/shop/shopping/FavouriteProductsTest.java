package com.talnelio.shop.shopping;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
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
    public void aFavouriteProductIsDeletedInEditMode() {
        signIn();
        Network.getProductApi().favorite(RequestUtil.productFavorite(BaseApplication.getInstance(), "202")).toBlocking().first();
        MainActivity main = startMain();
        main.switchTabHost(4);
        click(shown(main, PersonalFm.class).getView(), R.id.my_collection_tv);
        View favourites = shown(main, MyFavoriteFm.class).getView();
        findText(favourites.findViewById(R.id.indicator_tpi), "Products").performClick();
        View list = favourites.findViewById(R.id.pager_vp);
        waitFor(() -> exact(list, "Panda Backpack") != null && exact(list, "Spring Green Tea") != null);
        View tea = row(exact(list, "Spring Green Tea"));
        assertEquals(View.GONE, tea.findViewById(R.id.delete_tv).getVisibility());

        click(favourites, R.id.common_menu);
        assertEquals(View.VISIBLE, tea.findViewById(R.id.delete_tv).getVisibility());
        click(tea, R.id.delete_tv);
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
