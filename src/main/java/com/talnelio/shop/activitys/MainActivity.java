/*
 * initView creates the tab fragments, reusing any the fragment manager already holds under the
 * same tag. switchTabHost adds a tab the first time it is shown and hides the others in one
 * immediate transaction. The drawer entries stack FindFm or ServiceWebviewFm on the back stack
 * through addFragment. payReceiver is registered in initEvent and unregistered in onDestroy.
 */
package com.talnelio.shop.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.net.UrlConfigManager;
import com.talnelio.shop.R;
import com.talnelio.shop.fragments.ActivityFm;
import com.talnelio.shop.fragments.CategoryFm;
import com.talnelio.shop.fragments.FindFm;
import com.talnelio.shop.fragments.HomeFm;
import com.talnelio.shop.fragments.PayResultFm;
import com.talnelio.shop.fragments.PersonalFm;
import com.talnelio.shop.fragments.ServiceWebviewFm;
import com.talnelio.shop.fragments.SpecialFm;

/**
 * The launcher: five tabs (home, activities, categories, specials, me) in main_content_fl, each
 * fragment added on its first show and then shown or hidden; a drawer with the screens no tab
 * reaches. Pay results broadcast by the checkout screens open PayResultFm.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String ACTION_PAY_SUCCESS = "com.talnelio.shop.activitys.MainActivity.pay_success";
	public static final String ACTION_PAY_ERROR = "com.talnelio.shop.activitys.MainActivity.pay_error";
	public static final String ACTION_PAY_CANCEL = "com.talnelio.shop.activitys.MainActivity.pay_cancel";

	/**
	 * Position i here, in tabFragments and in switchTabHost's index always refers to the same tab.
	 */
	private static final int[] TAB_IDS = {R.id.main_tab_home_tv, R.id.main_tab_activity_tv,
			R.id.main_tab_category_tv, R.id.main_tab_special_tv, R.id.main_tab_personal_tv};

	private DrawerLayout drawerLayout;
	/**
	 * Sized from TAB_IDS so the two arrays share indices; initView fills every slot.
	 */
	private final Fragment[] tabFragments = new Fragment[TAB_IDS.length];

	/**
	 * Each broadcast stacks a new PayResultFm through addFragment, so two broadcasts in a row
	 * stack two result screens.
	 */
	private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// PayResultFm type "1" is success, "2" failure (error or cancel).
			addFragment(new PayResultFm(), ACTION_PAY_SUCCESS.equals(intent.getAction()) ? "1" : "2");
		}
	};

	@Override
	protected int initLayoutId() {
		return R.layout.main;
	}

	@Override
	protected void initView() {
		drawerLayout = (DrawerLayout) findViewById(R.id.main_dl);
		// A fresh instance of each tab is made even when a restored one will be used; the unused
		// new ones are simply dropped.
		Fragment[] created = {new HomeFm(), new ActivityFm(), new CategoryFm(), new SpecialFm(), new PersonalFm()};
		for (int i = 0; i < created.length; i++) {
			// After a restart the fragment manager has brought back the tabs already added.
			Fragment restored = getSupportFragmentManager().findFragmentByTag(created[i].getClass().getSimpleName());
			// The lookup tag is the simple class name, the same tag switchTabHost adds each tab
			// with.
			tabFragments[i] = restored != null ? restored : created[i];
		}
	}

	@Override
	protected void initEvent() {
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.main_drawer_find_tv).setOnClickListener(this);
		findViewById(R.id.main_drawer_service_tv).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PAY_SUCCESS);
		filter.addAction(ACTION_PAY_ERROR);
		filter.addAction(ACTION_PAY_CANCEL);
		// The flag form exists from API 33. RECEIVER_NOT_EXPORTED accepts only broadcasts sent
		// from within the app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payReceiver, filter);
		}
	}

	@Override
	protected void setData() {
		// Runs after initView and initEvent in the base onCreate, so tabFragments is already
		// filled when the home tab is shown.
		switchTabHost(0);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initEvent. A receiver left registered would keep a
		// reference to the destroyed activity.
		unregisterReceiver(payReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_drawer_find_tv:
				drawerLayout.closeDrawers();
				// FindFm gets no data, but addFragment still passes an empty array to its setData.
				addFragment(new FindFm());
				break;
			case R.id.main_drawer_service_tv:
				drawerLayout.closeDrawers();
				// ServiceWebviewFm receives two values through setData, in this order: the title
				// text, then the CUSTOMER_SERVICE URL from url.xml.
				addFragment(new ServiceWebviewFm(), getString(R.string.shop_customer_service),
						UrlConfigManager.findURL(this, "CUSTOMER_SERVICE").getUrl());
				break;
			default:
				// Any other id is looked up in TAB_IDS, and the matching index picks the tab.
				for (int i = 0; i < TAB_IDS.length; i++) {
					if (TAB_IDS[i] == v.getId()) {
						switchTabHost(i);
					}
				}
				break;
		}
	}

	/**
	 * Shows tab index: 0 home, 1 activities, 2 categories, 3 specials, 4 me.
	 */
	public void switchTabHost(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			Fragment fragment = tabFragments[i];
			// Worked case: the first tap on tab 2 adds CategoryFm with tag "CategoryFm" and hides
			// any other tab already added. A later tap on tab 2 only shows it.
			if (i == index && !fragment.isAdded()) {
				transaction.add(R.id.main_content_fl, fragment, fragment.getClass().getSimpleName());
			} else if (i == index) {
				transaction.show(fragment);
			} else if (fragment.isAdded()) {
				// Tabs that have never been shown are not added, so there is nothing to hide.
				transaction.hide(fragment);
			}
			// Only the view at the chosen index ends up selected; every other tab view is cleared.
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
		// Run at once, so isAdded() is right for the next switch.
		transaction.commitNowAllowingStateLoss();
	}

	/**
	 * Opens the drawer on the start edge, which is the left in left-to-right layouts and the right
	 * in right-to-left ones.
	 */
	public void openDrawer() {
		drawerLayout.openDrawer(GravityCompat.START);
	}
}
