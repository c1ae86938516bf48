package com.talnelio.shop.start;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.talnelio.shop.R;
import com.talnelio.shop.ShopTestBase;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.HomeFm;

import org.junit.Test;

public class StartTest extends ShopTestBase {

    @Test
    public void startsOnTheHomeTabWithTheServersContent() {
        MainActivity main = startMain();
        HomeFm home = (HomeFm) main.getSupportFragmentManager().findFragmentByTag("HomeFm");
        SuperRecyclerView list = (SuperRecyclerView) home.getView().findViewById(R.id.home_super_srv);
        waitFor(() -> findText(list, "Forest Walk Weekend") != null);
    }
}
