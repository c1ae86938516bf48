/*
 * Shows the user's favorites in two fixed tabs, activities first and products second, with a
 * title-bar button that toggles edit mode. The two page fragments are created once, as fields of
 * this fragment. The adapter hands those same instances to the pager, and a click sets the same
 * edit flag on both, whichever tab is visible. setData does nothing here; the pages are wired up
 * when the view is built.
 */
package com.talnelio.shop.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.CustomFragmentStatePagerAdapter;

/**
 * Description:我的收藏
 */
public class MyFavoriteFm extends BaseFragment implements View.OnClickListener{
	private TabPageIndicator indicator;
	private ViewPager pager;
	private FavoriteAdapter adapter;
    private TextView commonMenuTv;

    /**
     * Kept in fields so onClick reaches the very instances that the adapter returns from getItem.
     */
    private ProductFavoriteListFm productFavoriteListFm = ProductFavoriteListFm.newInstance();
    private ActivityFavoriteListFm activityFavoriteListFm = ActivityFavoriteListFm.newInstance();

    @Override
	protected int initLayoutId() {
		return R.layout.favorite;
	}

    @Override
	protected void initView(View view) {
		setText((TextView) view.findViewById(R.id.title_tv), getString(R.string.my_collection));
        commonMenuTv = (TextView) view.findViewById(R.id.common_menu_tv);
        setText(commonMenuTv, getString(R.string.edit));
        indicator = (TabPageIndicator) view.findViewById(R.id.indicator_tpi);
		pager = (ViewPager) view.findViewById(R.id.pager_vp);
		// The pages are this fragment's children, so they leave with it.
		adapter = new FavoriteAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

    @Override
    protected void initEvent(View view) {
		view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        view.findViewById(R.id.common_menu).setOnClickListener(this);
	}

    @Override
    protected void setData() {

    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.common_menu:
                // The button's text serves as the mode flag. While it shows the edit label, a
                // click puts both pages into edit mode and relabels the button done. Any other
                // text switches both pages back and restores the edit label.
                if (commonMenuTv.getText().equals(getString(R.string.edit))) {
                    commonMenuTv.setText(getString(R.string.done));
                    productFavoriteListFm.setIsEdit(true);
                    activityFavoriteListFm.setIsEdit(true);
                } else {
                    commonMenuTv.setText(getString(R.string.edit));
                    productFavoriteListFm.setIsEdit(false);
                    activityFavoriteListFm.setIsEdit(false);
                }
                break;
            default:
                break;
        }
	}

	class FavoriteAdapter extends CustomFragmentStatePagerAdapter{
		public FavoriteAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is the activity page and any other position the product page, matching
			// the titles below.
			return position == 0 ? activityFavoriteListFm : productFavoriteListFm;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
            return position == 0 ? getString(R.string.activity) : getString(R.string.product);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
