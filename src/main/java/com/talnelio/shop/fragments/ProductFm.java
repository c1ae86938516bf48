/*
 * Shows a product category screen: a banner slider on top and a tabbed ViewPager with one
 * ProductListFm page per category. Both sit inside a ScrollableLayout whose helper tracks the list
 * of the page currently shown. setData(Object...) supplies the category list and the category to
 * open. The no-argument setData then builds the list fragments, selects the tab whose pcId
 * matches, and starts the banner request. The banner reply is cached as JSON in preferences and
 * turned into slides that open ProductDetailFm when tapped.
 */
package com.talnelio.shop.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.gson.Gson;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.CustomFragmentStatePagerAdapter;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductCategoryModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.net.Network;
import com.talnelio.shop.net.RequestUtil;
import com.talnelio.shop.views.ScrollableHelper;
import com.talnelio.shop.views.ScrollableLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductFm extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ScrollableLayout rootSl;
    private TabPageIndicator productIndicatorTpi;
    private ViewPager productVp;
    private SliderLayout bannerSl;
    private SwipeRefreshLayout rootSrl;
    private ProductCategoryAdapter adapter;
    private List<ProductCategoryModel> dataList = new ArrayList<>();
    private List<ProductModel> bannerDataList = new ArrayList<>();
    /**
     * Kept in step with dataList: entry i is the list for the category at dataList position i. The
     * pager adapter and the page-change listener both read it by position.
     */
    private final List<ProductListFm> fragmentList = new ArrayList<>();
    /**
     * Defaults to 0, so when no category matches the selected pcId the first tab opens.
     */
    private int currentPosition;
    private ProductCategoryModel productCategoryModel;

    @Override
    protected int initLayoutId() {
        return R.layout.product;
    }

    @Override
    protected void initView(View rootView) {
        rootSrl = (SwipeRefreshLayout) rootView.findViewById(R.id.root_srl);
        rootSl = (ScrollableLayout) rootView.findViewById(R.id.root_sl);
        bannerSl = (SliderLayout) rootView.findViewById(R.id.banner_sl);
        productIndicatorTpi = (TabPageIndicator) rootView.findViewById(R.id.product_indicator_tpi);
        productVp = (ViewPager) rootView.findViewById(R.id.product_vp);
        // The pages are nested in this fragment, so the child fragment manager is used. The
        // adapter reads fragmentList and dataList directly on each call rather than copying them.
        adapter = new ProductCategoryAdapter(getChildFragmentManager());
        productVp.setAdapter(adapter);
        productIndicatorTpi.setViewPager(productVp);
    }

    @Override
    protected void initEvent(View rootView) {
        rootSrl.setOnRefreshListener(this);
        rootView.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        productVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 设置滑动中的View
                rootSl.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void setData() {
        // With a null or empty category list, no pages are built and the pager is not moved.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                // getPcId is called on every category and on productCategoryModel, so neither may
                // be null. When several categories match, the last match wins; for example,
                // matches at 1 and 3 leave currentPosition at 3.
                if (dataList.get(i).getPcId().equals(productCategoryModel.getPcId())) {
                    currentPosition = i;
                }
                // Each category gets its own ProductListFm, built from that category's pcId.
                fragmentList.add(ProductListFm.newInstance(dataList.get(i).getPcId()));
            }
            productVp.setCurrentItem(currentPosition);
        }
        // The open tab's page is followed; fragmentList must hold it, or get throws.
        rootSl.getHelper().setCurrentScrollableContainer(fragmentList.get(currentPosition));
        // The dialog opened here is closed by the banner request's completion or error callback.
        showProgressDialog(getString(R.string.loading));
        loadProductBanner();
    }

    @Override
    public void setData(Object... data) {
        super.setData(data);
        // Unchecked casts: data[0] must be a List<ProductCategoryModel> and data[1] the category
        // to open. Passing fewer than two arguments throws.
        dataList = (List<ProductCategoryModel>) data[0];
        productCategoryModel = (ProductCategoryModel) data[1];
    }

    @Override
    public void onRefresh() {
        // A refresh only stops the spinner; nothing is reloaded.
        rootSrl.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void loadProductBanner() {
        unsubscribe();
        // The banner is requested for the category passed in through setData, not for whichever
        // tab is showing later.
        subscription = Network.getProductApi().getProductBanner(RequestUtil.getProductBanner(mainGroup, productCategoryModel.getPcId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<ProductModel>>>() {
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
                    public void onNext(BaseModel<List<ProductModel>> baseModel) {
                        if (baseModel.getCode() == 200) {
                            if (baseModel.getData() != null) {
                                // The whole response is stored as JSON under
                                // "product_cache_data_banner" in application-wide preferences, so
                                // it outlives this fragment.
                                PreferencesUtils.putString(BaseApplication.getInstance(), "product_cache_data_banner", new Gson().toJson(baseModel));
                                // A 200 reply with null data leaves the existing slides in place.
                                bannerDataList = baseModel.getData();
                                bindBannerData();
                            }
                        } else {
                            ToastUtils.showToast(mainGroup, baseModel.getMessage());
                        }
                    }
                });
    }

    private void bindBannerData() {
        if (bannerDataList != null) {
            int len = bannerDataList.size();
            // Clearing the slider first means a new reply replaces the slides instead of adding to
            // them. An empty list leaves the slider with no slides.
            bannerSl.removeAllSliders();
            for (int i = 0; i < len; i++) {
                final ProductModel model = bannerDataList.get(i);
                TextSliderView textSliderView = new TextSliderView(mainGroup);
                textSliderView
                        .image(model.getHeadImgUrl() + "?imageMogr/thumbnail/1000x/size-limit/200k!")
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // The product is read back from the tapped slide's own bundle
                                // under "BannerData", where it is stored just below the listener.
                                ProductModel pm = slider.getBundle()
                                        .getParcelable("BannerData");
                                mainGroup.addFragment(new ProductDetailFm(), pm);
                            }
                        });
                // The bundle has to exist before putParcelable runs on it. putParcelable also
                // requires ProductModel to be Parcelable.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putParcelable("BannerData", model);
                bannerSl.addSlider(textSliderView);
            }
            bannerSl.setPresetTransformer(SliderLayout.Transformer.Default);
            bannerSl.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // Sets the interval between automatic slide changes to 5000.
            bannerSl.setDuration(5000);
            bannerSl.setEnabled(true);
        }
    }

    class ProductCategoryAdapter extends CustomFragmentStatePagerAdapter {
        LinkedHashMap<Integer, Fragment> mFragmentCache = new LinkedHashMap<>();

        public ProductCategoryAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in setData rather than creating a new one.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dataList.get(position).getTitle();
        }

        @Override
        public int getCount() {
            // The page count follows dataList, so fragmentList needs at least as many entries or
            // getItem throws.
            return dataList == null ? 0 : dataList.size();
        }
    }
}
