/*
 * Builds the activities home screen: a banner of featured activities above three tabbed activity
 * lists, inside a ScrollableLayout wrapped by a SwipeRefreshLayout. initView first fills the fixed
 * categories and their list fragments, then binds the pager, the tab indicator and the layout's
 * scroll target. setData shows cached banner items at once, then fetches fresh ones and stores the
 * whole response as JSON in preferences. Tab changes, and the adapter's instantiateItem after
 * recreation, keep fragmentList and the scroll target pointed at the page actually shown. The menu
 * button, the search button and banner taps go through the host to the drawer, search and detail
 * screens.
 */
package com.talnelio.shop.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.melvetix.AppManager;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.adapters.CustomFragmentStatePagerAdapter;
import com.talnelio.shop.adapters.holder.ActivityBannerImageHolder;
import com.talnelio.shop.caches.CacheUtils;
import com.talnelio.shop.models.ActivityCategoryModel;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.views.ScrollableLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityFm extends BaseFragment implements View.OnClickListener, OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private ScrollableLayout rootSl;
    private SwipeRefreshLayout rootSrl;
    private ConvenientBanner activityBanner;
    private TabPageIndicator indicatorTpi;
    private ViewPager activityVp;
    /**
     * Tab categories. Entry i gives the title of page i, and the list's size is the page count.
     */
    private List<ActivityCategoryModel> dataList = new ArrayList<>();
    private ActivityCategoryAdapter adapter;
    /**
     * Items behind the banner. Banner click positions index into this list, so it must be the list
     * last passed to setPages.
     */
    private List<ActivityModel> bannerDataList = new ArrayList<>();
    /**
     * Page i is the list fragment for dataList entry i. instantiateItem may replace entries with
     * the fragments the pager restored.
     */
    private final List<ActivityListFm> fragmentList = new ArrayList<>();

    @Override
    protected int initLayoutId() {
        return R.layout.activity;
    }

    /**
     * Creates three fixed categories with ids "1", "2" and "3", each with a list fragment for its
     * id, so that dataList and fragmentList line up by index.
     */
    private void initData() {
        ActivityCategoryModel category = new ActivityCategoryModel();
        category.setAcId("1");
        category.setAcName(getString(R.string.activity_begin));
        dataList.add(category);
        category = new ActivityCategoryModel();
        category.setAcId("2");
        category.setAcName(getString(R.string.activity_progress));
        dataList.add(category);
        category = new ActivityCategoryModel();
        category.setAcId("3");
        category.setAcName(getString(R.string.activity_history));
        dataList.add(category);
        fragmentList.add(ActivityListFm.newInstance(dataList.get(0).getAcId()));
        fragmentList.add(ActivityListFm.newInstance(dataList.get(1).getAcId()));
        fragmentList.add(ActivityListFm.newInstance(dataList.get(2).getAcId()));
    }

    @Override
    protected void initView(View view) {
        // initData must run first, because the adapter's count and titles and the scroll target
        // below all read the lists it fills.
        initData();
        rootSrl = (SwipeRefreshLayout) view.findViewById(R.id.root_srl);
        rootSl = (ScrollableLayout) view.findViewById(R.id.root_sl);
        activityBanner = (ConvenientBanner) view.findViewById(R.id.activity_banner);
        indicatorTpi = (TabPageIndicator) view.findViewById(R.id.indicator_tpi);
        activityVp = (ViewPager) view.findViewById(R.id.activity_vp);
        // The pages are this fragment's children, so they go and come back with its view.
        adapter = new ActivityCategoryAdapter(getChildFragmentManager());
        activityVp.setAdapter(adapter);
        indicatorTpi.setViewPager(activityVp);
        // The first tab's list is the scroll target until a page is selected or instantiated.
        rootSl.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
    }

    @Override
    protected void initEvent(View view) {
        rootSrl.setOnRefreshListener(this);
        view.findViewById(R.id.common_menu).setOnClickListener(this);
        view.findViewById(R.id.common_search).setOnClickListener(this);
        activityVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The offscreen limit only grows. ViewPager starts at 1; selecting position 1
                // raises it to 2 and position 2 raises it to 3, so pages already visited are kept
                // alive and not rebuilt.
                if (activityVp.getOffscreenPageLimit() < (position + 1)) {
                    activityVp.setOffscreenPageLimit(position + 1);
                }
                // The outer layout now tracks the selected page's list.
                rootSl.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setData() {
        // Cached items, if there are any, are shown at once. The network request below then
        // replaces them.
        bannerDataList = CacheUtils.getActivityBannerList();
        if (bannerDataList != null && bannerDataList.size() > 0) {
            setBannerData();
        }
        loadActivityBanner();
    }

    @Override
    public void onRefresh() {
        rootSrl.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_menu:
                // When the host is not MainActivity, the MainActivity found on the app's activity
                // stack opens the drawer and becomes mainGroup for later calls. If none is found,
                // the click does nothing.
                if (mainGroup instanceof MainActivity) {
                    ((MainActivity)mainGroup).openDrawer();
                } else {
                    MainActivity mainActivity = (MainActivity) AppManager.getAppManager().getStrackActivity(MainActivity.class);
                    if (mainActivity != null) {
                        mainGroup = mainActivity;
                        mainActivity.openDrawer();
                    }
                }
                break;
            case R.id.common_search:
                mainGroup.addFragment(new SearchFm());
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The clicked position indexes bannerDataList, the same list that was passed to setPages.
        mainGroup.addFragment(new ActivityDetailFm(), bannerDataList.get(position));
    }

    private void loadActivityBanner() {
        // Called before the banner request is stored in the shared subscription field, which keeps
        // one request in that field.
        unsubscribe();
        subscription = Network.getActivityApi().getActivityBanner(RequestUtil.get(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<ActivityModel>>>() {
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
                    public void onNext(BaseModel<List<ActivityModel>> baseModel) {
                        // A 200 with null data changes nothing. Other codes show the server's
                        // message and leave the banner as it was.
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                // The whole response, not only the list, is stored as JSON under
                                // this key.
                                PreferencesUtils.putString(BaseApplication.getInstance(),
                                        "activity_cache_data_banner", new Gson().toJson(baseModel));
                                bannerDataList = baseModel.getData();
                                setBannerData();
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    /**
     * Pages come from fragmentList, while titles and the count come from dataList, so both lists
     * must have the same number of entries.
     */
    class ActivityCategoryAdapter extends CustomFragmentStatePagerAdapter {
        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();

        public ActivityCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        /**
         * After a recreation the pager shows the pages restored from its state, not those of
         * getItem, so fragmentList and the scroll target are pointed at the pages it shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast holds because every page this adapter hands out is an ActivityListFm.
            ActivityListFm page = (ActivityListFm) super.instantiateItem(container, position);
            // The restored page replaces the unused one in fragmentList, so later tab selections
            // target the fragment that is actually on screen.
            fragmentList.set(position, page);
            // Only the page on screen becomes the scroll target, so building a neighbouring page
            // does not take the target over.
            if (position == activityVp.getCurrentItem()) {
                rootSl.getHelper().setCurrentScrollableContainer(page);
            }
            return page;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dataList.get(position).getAcName();
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }
    }

    /**
     * Binds bannerDataList to the banner with a new holder per item and sends item clicks to
     * onItemClick.
     */
    private void setBannerData() {
        activityBanner.setPages(new CBViewHolderCreator<ActivityBannerImageHolder>() {
                    @Override
                    public ActivityBannerImageHolder createHolder() {
                        return new ActivityBannerImageHolder();
                    }
                }, bannerDataList)
                //设置两个点图片作为翻页指示器，不设置则没有指示器
                .setPageIndicator(new int[]{R.drawable.point_indicator, R.drawable.point_indicator_sel})
                .setOnItemClickListener(this);
    }

    @Deprecated
    private void loadData() {
        unsubscribe();
        subscription = Network.getActivityApi().getActivityCategoryList(RequestUtil.get(mainGroup))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<ActivityCategoryModel>>>() {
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
                    public void onNext(BaseModel<List<ActivityCategoryModel>> baseModel) {
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                dataList = baseModel.getData();
                                PreferencesUtils.putString(BaseApplication.getInstance(),
                                        "activity_cache_data_category", new Gson().toJson(baseModel));
                                if (dataList != null && dataList.size() > 0) {
                                    adapter.notifyDataSetChanged();
                                    indicatorTpi.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }
}
