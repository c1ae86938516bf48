/*
 * Shows one special from a SpecialModel passed to setData(Object...), which must run before
 * setData() because setData() reads specialModel without a null check. A header shows the image,
 * title, subtitle and start and end times. Below it, a ViewPager with a TabPageIndicator holds two
 * ProductSpecialListFm tabs inside a ScrollableLayout. The pager adapter and the page-change
 * listener both read the shared fragmentList, and each page change points the ScrollableLayout
 * helper at the visible tab. The menu button opens a web page for the special, and pull-to-refresh
 * only stops the spinner.
 */
package com.talnelio.shop.fragments;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.fragment.BaseFragment;
import com.melvetix.net.URLData;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.StringUtils;
import com.viewpagerindicator.TabPageIndicator;
import com.talnelio.shop.R;
import com.talnelio.shop.adapters.CustomFragmentStatePagerAdapter;
import com.talnelio.shop.models.SpecialModel;
import com.talnelio.shop.views.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题详情
 */
public class SpecialDetailFm extends BaseFragment implements View.OnClickListener, OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private ScrollableLayout rootSl;
    private TabPageIndicator specialIndicatorTpi;
    private ViewPager specialVp;
    private SpecialCategoryAdapter adapter;

    /**
     * Holds the two tab fragments in page order. getItem and onPageSelected index it directly, so
     * both entries must be added before the pager or the listener asks for a page.
     */
    private final List<ProductSpecialListFm> fragmentList = new ArrayList<ProductSpecialListFm>();

    private SwipeRefreshLayout rootSrl;
    private SimpleDraweeView specialHeadSdv;
    private TextView specialNameTv;
    private TextView specialSubNameTv;
    private TextView specialDateBt;

    private SpecialModel specialModel;

    @Override
    protected int initLayoutId() {
        return R.layout.special_detail;
    }

    @Override
    protected void initView(View view) {
        TextView contentTv = (TextView) view.findViewById(R.id.title_tv);
        setText(contentTv, getResources().getString(R.string.special_detail));
        contentTv = (TextView) view.findViewById(R.id.common_menu_tv);
        setText(contentTv, getResources().getString(R.string.special_introduction));

        rootSrl = (SwipeRefreshLayout) view.findViewById(R.id.root_srl);
        rootSl = (ScrollableLayout) view.findViewById(R.id.root_sl);
        specialIndicatorTpi = (TabPageIndicator) view.findViewById(R.id.special_indicator_tpi);
        specialVp = (ViewPager) view.findViewById(R.id.special_vp);
        adapter = new SpecialCategoryAdapter(getChildFragmentManager());
        specialVp.setAdapter(adapter);
        specialIndicatorTpi.setViewPager(specialVp);

        specialHeadSdv = (SimpleDraweeView) view.findViewById(R.id.special_head_sdv);
        specialNameTv = (TextView) view.findViewById(R.id.special_name_tv);
        specialSubNameTv = (TextView) view.findViewById(R.id.special_sub_name_tv);
        specialDateBt = (TextView) view.findViewById(R.id.special_date_bt);
    }

    @Override
    protected void initEvent(View view) {
        rootSrl.setOnRefreshListener(this);
        view.findViewById(R.id.common_back).setOnClickListener(onClickListenerBack);
        view.findViewById(R.id.common_menu).setOnClickListener(this);

        specialVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The offscreen page limit only grows, to position + 1 when needed. For example,
                // selecting tab 1 with a limit of 1 raises it to 2, and returning to tab 0 keeps
                // it at 2.
                if (specialVp.getOffscreenPageLimit() < position + 1) {
                    specialVp.setOffscreenPageLimit(position + 1);
                }
                // Keeps the ScrollableLayout helper on the fragment of the selected tab, matching
                // the tab-0 setup done in setData().
                rootSl.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void setData() {
        // Both tabs load the same special id and differ only in the second argument. Index 0 pairs
        // with the burst title and index 1 with the popularity title in getPageTitle.
        fragmentList.add(ProductSpecialListFm.newInstance(specialModel.getSpecialId(), "1"));
        fragmentList.add(ProductSpecialListFm.newInstance(specialModel.getSpecialId(), "2"));
        rootSl.getHelper().setCurrentScrollableContainer(fragmentList.get(0));

        setBannerData();
    }

    @Override
    public void setData(Object... objects) {
        super.setData(objects);
        specialModel = (SpecialModel)objects[0];
    }

    @Override
    public void onRefresh() {
        // Refresh reloads nothing and only clears the spinner so it does not stay on screen.
        rootSrl.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_menu:
                // The page URL is the address configured under "SPECIAL_INFO" with the special id
                // appended directly, and the introduction string is passed as the page title.
                URLData urlData = UrlConfigManager.findURL(mainGroup, "SPECIAL_INFO");
                mainGroup.addFragment(new WebviewPopFm(),
                        getString(R.string.special_introduction),
                        urlData.getUrl() + specialModel.getSpecialId());
                break;
        }
    }

    @Override
    public void onItemClick(int position) {

    }

    private void setBannerData() {
        if (specialModel != null) {
            if (!StringUtils.isEmpty(specialModel.getHeadImgUrl())) {
                // An image-processing query string is appended to the head image URL before
                // loading. No image is set when the URL is empty.
                specialHeadSdv.setImageURI(Uri.parse(specialModel.getHeadImgUrl() +
                        "?imageMogr/thumbnail/1000x/size-limit/200k!"));
            }
            specialNameTv.setText(specialModel.getTitle());
            specialSubNameTv.setText(specialModel.getSubTitle());
            // The start and end times are joined with four spaces.
            specialDateBt.setText(specialModel.getStartTime() + "    " + specialModel.getEndTime());

            // The model is stored on the header view as its tag, and this fragment becomes its
            // click listener.
            specialHeadSdv.setTag(specialModel);
            specialHeadSdv.setOnClickListener(this);
        }
    }

    /**
     * Pages come from fragmentList by index. The count is fixed at 2, matching the two fragments
     * added in setData().
     */
    class SpecialCategoryAdapter extends CustomFragmentStatePagerAdapter {

        public SpecialCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the burst title, and every other position gets the popularity title.
            return position == 0 ? getString(R.string.burst_special) : getString(R.string.popularity_special);

        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}
