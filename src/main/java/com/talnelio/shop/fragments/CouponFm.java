/*
 * Shows the user's coupons as three swipeable tabs under a title bar. initView finds the tab
 * indicator and pager and builds the adapter, but the pager gets that adapter only after the count
 * request succeeds. loadData fetches the counts into couponCountModel, then loadDataSuccess
 * creates one CouponListFm per category "1", "2" and "3" in fragmentList and binds the pager and
 * indicator. Tab titles are built from the stored counts, so they carry numbers only once a reply
 * has arrived.
 */
package com.talnelio.shop.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.CustomFragmentStatePagerAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.CouponCountModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 优惠券
 */
public class CouponFm extends BaseFragment implements View.OnClickListener {
	/**
	 * Tab pages in tab order. getItem reads this list by position and getCount always reports 3,
	 * so it must hold three entries before the pager is given the adapter.
	 */
	private final List<CouponListFm> fragmentList = new ArrayList<>();
	/**
	 * Counts from the last successful reply. It is null until then, and the tab titles show no
	 * number while it is null.
	 */
	private CouponCountModel couponCountModel;
	private TabPageIndicator indicator;
	private ViewPager pager;
	/**
	 * Created in initView but attached to the pager only in loadDataSuccess.
	 */
	private CouponAdapter adapter;

	@Override
	protected int initLayoutId() {
		return R.layout.coupon;
	}

	@Override
	protected void initView(View rootView) {
		setText((TextView)rootView.findViewById(R.id.title_tv),getString(R.string.my_coupon));
		indicator = (TabPageIndicator)rootView.findViewById(R.id.indicator_tpi);
		pager = (ViewPager)rootView.findViewById(R.id.pager_vp);
		// Uses the child fragment manager because the tab pages are nested inside this fragment.
		adapter = new CouponAdapter(getChildFragmentManager());
	}

	@Override
	protected void initEvent(View rootView) {
		// Only the back button gets a listener; onClick below does nothing.
		rootView.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
	}

	@Override
	protected void setData() {
		loadData();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shows the loading dialog and drops any earlier request held in subscription. It then asks
	 * for the coupon counts on the io scheduler and handles the reply on the main thread.
	 */
	private void loadData(){
		showProgressDialog(getString(R.string.loading));
		unsubscribe();
		subscription = Network.getUserApi().getCouponCount(RequestUtil.getU(mainGroup))
													.subscribeOn(Schedulers.io())
													.observeOn(AndroidSchedulers.mainThread())
													.subscribe(new Observer<BaseModel<CouponCountModel>>() {
        @Override
        public void onCompleted() {
            cancelProgressDialog();
        }

        @Override
        public void onError(Throwable e) {
            cancelProgressDialog();
            mainGroup.networkError(e);
        }

        @Override
        public void onNext(BaseModel<CouponCountModel> baseModel) {
            cancelProgressDialog();
            // Code 200 with data stores the counts and builds the tabs. Code 200 with null data
            // only closes the dialog and leaves the pager empty. Any other code shows the server's
            // message.
            if(baseModel.getCode() == 200) {
                if(baseModel.getData() != null){
					couponCountModel = baseModel.getData();
					loadDataSuccess();
				}
            } else {
                ToastUtils.showToast(mainGroup,baseModel.getMessage());
            }
        }
    });
	}

	/**
	 * Appends the three category pages in the order the titles expect (unused, used, expired). The
	 * adapter is attached only afterwards, so getItem never indexes an empty list.
	 */
	private void loadDataSuccess(){
		fragmentList.add(CouponListFm.newInstance("1"));
		fragmentList.add(CouponListFm.newInstance("2"));
		fragmentList.add(CouponListFm.newInstance("3"));
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}

	/**
	 * Pager adapter whose pages come from the outer fragmentList and whose titles read the outer
	 * couponCountModel.
	 */
	class CouponAdapter extends CustomFragmentStatePagerAdapter {
		private LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<Integer, Fragment>();

		public CouponAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		// 得到每个页面的标题
		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 is unused, 1 is used and any other position is expired. With counts
			// present the count is appended in brackets, e.g. the unused label plus "(3)" when
			// getUnUseCount gives 3. With couponCountModel null only the label shows.
			return position == 0 ? getString(R.string.unused)+(couponCountModel != null ? "("+couponCountModel.getUnUseCount()+")" : "") : position == 1 ? getString(R.string.used)+(couponCountModel != null ? "("+couponCountModel.getUseCount()+")" : "") : getString(R.string.expired)+(couponCountModel != null ? "("+couponCountModel.getOverdueCount()+")" : "");
		}

		// 返回要滑动的VIEW的个数
		@Override
		public int getCount() {
			// Fixed at three to match the three pages added in loadDataSuccess.
			return 3;
		}
	}

}
