/*
 * Drives a two-row home screen list: row 0 is a banner carousel and row 1 is a block of activity
 * tiles, with one large head tile and up to three smaller grid tiles. Data comes in through the
 * constructor or setData, which swaps in a new HomeActivityListModel and banner list and forces
 * both rows to rebind. Binding stores each tile's model as that view's tag, and the shared onClick
 * reads the tag back to open a detail fragment through the host activity. Banner slides carry
 * their model in a Bundle, and their click listener uses it to open a detail fragment, switch a
 * tab on MainActivity, or load a category on HomeFm.
 */
package com.talnelio.shop.adapters;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.activity.BaseFragmentActivity;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.activitys.MainActivity;
import com.talnelio.shop.fragments.ActivityDetailFm;
import com.talnelio.shop.fragments.HomeFm;
import com.talnelio.shop.fragments.ProductDetailFm;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.BannerImageModel;
import com.talnelio.shop.models.HomeActivityListModel;
import com.talnelio.shop.models.ProductModel;
import com.talnelio.shop.views.BannerSlideView;

import java.util.List;

/**
 * Implements View.OnClickListener itself so every tile can register the adapter as its listener;
 * the clicked view's id decides which detail fragment opens.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * View-type codes returned by getItemViewType; HEAD inflates the banner layout and BODY
     * inflates the activity-tile layout.
     */
    private static final int HEAD = 1;
    private static final int BODY = 2;
    /**
     * Host activity used as the container for addFragment and as the context for each
     * BannerSlideView; when it is a MainActivity it is also used to switch tabs.
     */
    private BaseFragmentActivity mainGroup;
    /**
     * Only used by product banners with click type "list", where it is cast to HomeFm, so a
     * different Fragment type would throw a ClassCastException on that click.
     */
    private Fragment fragment;
    private List<BannerImageModel> bannerList;//轮播
    /**
     * Holds one head activity and a list of further activities; may be null, and then row 1 is
     * left unbound.
     */
    private HomeActivityListModel homeActivityListModel;//活动


    /**
     * Keeps the passed references as they are; either may be null, and both can be replaced later
     * through setData.
     */
    public HomeAdapter(final BaseFragmentActivity mainGroup, Fragment fragment, HomeActivityListModel homeActivityListModel,
                       List<BannerImageModel> bannerModelList) {
        this.mainGroup = mainGroup;
        this.fragment = fragment;
        this.homeActivityListModel = homeActivityListModel;
        this.bannerList = bannerModelList;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        ViewHolder viewHolder = null;
        // The viewType comes from getItemViewType, so only HEAD or BODY arrive here; a freshly
        // inflated view carries no tag, so a new holder is created and attached to it.
        if (viewType == HEAD) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_banner, parent, false);
            viewHolder = (ViewHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(itemView);
                itemView.setTag(viewHolder);
            }
        } else if (viewType == BODY) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_activity_item, parent, false);
            viewHolder = (ViewHolder) itemView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(itemView);
                itemView.setTag(viewHolder);
            }
        }
        return viewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions are fixed: 0 always holds the banner and 1 the activity block, matching the
        // constant item count of 2.
        if (position == 0) {
            // - replace the contents of the view with that element
            bindBannerData(holder.bannerSl, bannerList);
        } else if (position == 1) {
            // Nothing in row 1 is touched when the model is null, so a recycled view keeps
            // whatever it showed before.
            if (homeActivityListModel != null) {
                if (homeActivityListModel.getHead() != null) {
                    // The image is only set for a non-empty URL. The suffix appended to the URL
                    // differs by tile: the head uses the 1000x / 200k form and the grid tiles use
                    // the 300x / 100k form.
                    if (!StringUtils.isEmpty(homeActivityListModel.getHead().getImgUrl())) {
                        holder.activity1Sdv.setImageURI(Uri.parse(homeActivityListModel.getHead().getImgUrl() + "?imageMogr/thumbnail/1000x/size-limit/200k!"));
                    }
                    // onClick casts this tag to ActivityModel and passes it to ActivityDetailFm.
                    holder.activityRl1.setTag(homeActivityListModel.getHead());
                    holder.activityRl1.setOnClickListener(this);
                    holder.activity1TitleTv.setText(homeActivityListModel.getHead().getTitle());
                    holder.activity1SubTitleTv.setText(homeActivityListModel.getHead().getSubTitle());
                    // An isAppShowText of exactly "0" hides the title, subtitle, type badge and
                    // sign-up button with GONE. Any other value, including null, shows the title
                    // and subtitle but leaves the badge and button INVISIBLE, so they still take
                    // up layout space.
                    if ("0".equals(homeActivityListModel.getHead().getIsAppShowText())) {
                        holder.activity1TitleTv.setVisibility(View.GONE);
                        holder.activityTypeRl.setVisibility(View.GONE);
                        holder.activitySignUpBt.setVisibility(View.GONE);
                        holder.activity1SubTitleTv.setVisibility(View.GONE);
                    } else {
                        holder.activity1TitleTv.setVisibility(View.VISIBLE);
                        holder.activity1SubTitleTv.setVisibility(View.VISIBLE);
                        holder.activityTypeRl.setVisibility(View.INVISIBLE);
                        holder.activitySignUpBt.setVisibility(View.INVISIBLE);
                    }
                }
                // Grid tiles are filled by list size. With 1 item only tile 2 is visible, with 2
                // items tiles 2 and 3 are visible, and with 3 or more the first three items fill
                // tiles 2 to 4. For example, a 5-item list shows indices 0, 1 and 2 and ignores 3
                // and 4.
                if (homeActivityListModel.getList() != null && homeActivityListModel.getList().size() > 0) {
                    if (homeActivityListModel.getList().size() == 1) {
                        if (!StringUtils.isEmpty(homeActivityListModel.getList().get(0).getImgUrl())) {
                            holder.activity2Sdv.setImageURI(Uri.parse(homeActivityListModel.getList().get(0).getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
                        }
                        holder.activity2TitleTv.setText(homeActivityListModel.getList().get(0).getTitle());
                        holder.activityRl2.setTag(homeActivityListModel.getList().get(0));
                        holder.activityRl2.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the unused tiles' space in the layout.
                        holder.activityRl3.setVisibility(View.INVISIBLE);
                        holder.activityRl4.setVisibility(View.INVISIBLE);
                        if ("0".equals(homeActivityListModel.getList().get(0).getIsAppShowText())) {
                            holder.activity2TitleTv.setVisibility(View.GONE);
                        } else {
                            holder.activity2TitleTv.setVisibility(View.VISIBLE);
                        }
                    } else if (homeActivityListModel.getList().size() == 2) {
                        if (!StringUtils.isEmpty(homeActivityListModel.getList().get(0).getImgUrl())) {
                            holder.activity2Sdv.setImageURI(Uri.parse(homeActivityListModel.getList().get(0).getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
                        }
                        holder.activity2TitleTv.setText(homeActivityListModel.getList().get(0).getTitle());
                        if (!StringUtils.isEmpty(homeActivityListModel.getList().get(1).getImgUrl())) {
                            holder.activity3Sdv.setImageURI(Uri.parse(homeActivityListModel.getList().get(1).getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
                        }
                        holder.activity3TitleTv.setText(homeActivityListModel.getList().get(1).getTitle());
                        holder.activityRl2.setTag(homeActivityListModel.getList().get(0));
                        holder.activityRl3.setTag(homeActivityListModel.getList().get(1));
                        if ("0".equals(homeActivityListModel.getList().get(0).getIsAppShowText())) {
                            holder.activity2TitleTv.setVisibility(View.GONE);
                        } else {
                            holder.activity2TitleTv.setVisibility(View.VISIBLE);
                        }
                        if ("0".equals(homeActivityListModel.getList().get(1).getIsAppShowText())) {
                            holder.activity3TitleTv.setVisibility(View.GONE);
                        } else {
                            holder.activity3TitleTv.setVisibility(View.VISIBLE);
                        }
                        holder.activityRl2.setVisibility(View.VISIBLE);
                        holder.activityRl3.setVisibility(View.VISIBLE);
                        holder.activityRl4.setVisibility(View.INVISIBLE);
                    } else {
                        if (!StringUtils.isEmpty(homeActivityListModel.getList().get(0).getImgUrl())) {
                            holder.activity2Sdv.setImageURI(Uri.parse(homeActivityListModel.getList().get(0).getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
                        }
                        holder.activity2TitleTv.setText(homeActivityListModel.getList().get(0).getTitle());

                        if (!StringUtils.isEmpty(homeActivityListModel.getList().get(1).getImgUrl())) {
                            holder.activity3Sdv.setImageURI(Uri.parse(homeActivityListModel.getList().get(1).getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
                        }
                        holder.activity3TitleTv.setText(homeActivityListModel.getList().get(1).getTitle());

                        if (!StringUtils.isEmpty(homeActivityListModel.getList().get(2).getImgUrl())) {
                            holder.activity4Sdv.setImageURI(Uri.parse(homeActivityListModel.getList().get(2).getImgUrl() + "?imageMogr/thumbnail/300x/size-limit/100k!"));
                        }
                        holder.activity4TitleTv.setText(homeActivityListModel.getList().get(2).getTitle());

                        // Each tile's tag is the list item it shows, which onClick passes to
                        // ActivityDetailFm.
                        holder.activityRl2.setTag(homeActivityListModel.getList().get(0));
                        holder.activityRl3.setTag(homeActivityListModel.getList().get(1));
                        holder.activityRl4.setTag(homeActivityListModel.getList().get(2));
                        holder.activityRl2.setVisibility(View.VISIBLE);
                        holder.activityRl3.setVisibility(View.VISIBLE);
                        holder.activityRl4.setVisibility(View.VISIBLE);
                        if ("0".equals(homeActivityListModel.getList().get(0).getIsAppShowText())) {
                            holder.activity2TitleTv.setVisibility(View.GONE);
                        } else {
                            holder.activity2TitleTv.setVisibility(View.VISIBLE);
                        }
                        if ("0".equals(homeActivityListModel.getList().get(1).getIsAppShowText())) {
                            holder.activity3TitleTv.setVisibility(View.GONE);
                        } else {
                            holder.activity3TitleTv.setVisibility(View.VISIBLE);
                        }
                        if ("0".equals(homeActivityListModel.getList().get(2).getIsAppShowText())) {
                            holder.activity4TitleTv.setVisibility(View.GONE);
                        } else {
                            holder.activity4TitleTv.setVisibility(View.VISIBLE);
                        }
                    }
                    // The three grid listeners are attached only inside this block. With a null or
                    // empty list, no grid tile responds to clicks; the head tile's listener is set
                    // with its tag above.
                    holder.activityRl2.setOnClickListener(this);
                    holder.activityRl3.setOnClickListener(this);
                    holder.activityRl4.setOnClickListener(this);
                }

            }
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The count is constant, so both rows exist even while the banner list and the activity
        // model are still null.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position other than 0 maps to BODY; with the count fixed at 2, that is only position
        // 1.
        return position == 0 ? HEAD : BODY;
    }

    /**
     * Replaces both data sources by reference and rebinds every row. Passing null for either one
     * leaves that row's views as they were, because banner binding skips a null list and row 1
     * binding skips a null model.
     */
    public void setData(HomeActivityListModel homeActivityListModel, List<BannerImageModel> bannerModelList) {
        this.homeActivityListModel = homeActivityListModel;
        this.bannerList = bannerModelList;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each tile's tag holds the model it was bound with, and the cast must match the view:
        // ActivityModel for the four activity tiles and ProductModel for product_item_rl,
        // otherwise a ClassCastException is thrown. A null tag is passed on as null.
        switch (v.getId()) {
            case R.id.activity_rl_1:
                mainGroup.addFragment(new ActivityDetailFm(), (ActivityModel) v.getTag());
                break;
            case R.id.activity_rl_2:
                mainGroup.addFragment(new ActivityDetailFm(), (ActivityModel) v.getTag());
                break;
            case R.id.activity_rl_3:
                mainGroup.addFragment(new ActivityDetailFm(), (ActivityModel) v.getTag());
                break;
            case R.id.activity_rl_4:
                mainGroup.addFragment(new ActivityDetailFm(), (ActivityModel) v.getTag());
                break;
            case R.id.product_item_rl:
                mainGroup.addFragment(new ProductDetailFm(), (ProductModel) v.getTag());
                break;
        }
    }

    /**
     * One holder class serves both layouts. Fields whose ids are absent from the inflated layout
     * stay null, since findViewById returns null for them, so binding must only touch the views
     * that belong to the row's position.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout activityRl1;
        private RelativeLayout activityRl2;
        private RelativeLayout activityRl3;
        private RelativeLayout activityRl4;
        private RelativeLayout activityTypeRl; //热销
        private SliderLayout bannerSl;  //轮播图
        private SimpleDraweeView activity1Sdv; //标题图
        private SimpleDraweeView activity2Sdv;
        private SimpleDraweeView activity3Sdv;
        private SimpleDraweeView activity4Sdv;
        private RelativeLayout activityTitleRl;
        private TextView bannerTitleTv;
        private TextView bannerSubTv;
        private Button bannerSignUpBt;
        private TextView activity1TitleTv;
        private TextView activity1SubTitleTv;
        private TextView activity2TitleTv;
        private TextView activity3TitleTv;
        private TextView activity4TitleTv;
        private Button activitySignUpBt;

        public ViewHolder(View itemView) {
            super(itemView);
            activityRl1 = (RelativeLayout) itemView.findViewById(R.id.activity_rl_1);
            activityRl2 = (RelativeLayout) itemView.findViewById(R.id.activity_rl_2);
            activityRl3 = (RelativeLayout) itemView.findViewById(R.id.activity_rl_3);
            activityRl4 = (RelativeLayout) itemView.findViewById(R.id.activity_rl_4);
            activityTypeRl = (RelativeLayout) itemView.findViewById(R.id.activity_type_rl);
            bannerSl = (SliderLayout) itemView.findViewById(R.id.banner_sl);
            activity1Sdv = (SimpleDraweeView) itemView.findViewById(R.id.activity_1_sdv);
            activity2Sdv = (SimpleDraweeView) itemView.findViewById(R.id.activity_2_sdv);
            activity3Sdv = (SimpleDraweeView) itemView.findViewById(R.id.activity_3_sdv);
            activity4Sdv = (SimpleDraweeView) itemView.findViewById(R.id.activity_4_sdv);
            activityTitleRl = (RelativeLayout) itemView.findViewById(R.id.activity_title_rl);
            bannerTitleTv = (TextView) itemView.findViewById(R.id.banner_title_tv);
            bannerSubTv = (TextView) itemView.findViewById(R.id.banner_sub_title_tv);
            bannerSignUpBt = (Button) itemView.findViewById(R.id.banner_signup_bt);
            activity1TitleTv = (TextView) itemView.findViewById(R.id.activity_1_title_tv);
            activity1SubTitleTv = (TextView) itemView.findViewById(R.id.activity_1_sub_title_tv);
            activity2TitleTv = (TextView) itemView.findViewById(R.id.activity_2_tv);
            activity3TitleTv = (TextView) itemView.findViewById(R.id.activity_3_tv);
            activity4TitleTv = (TextView) itemView.findViewById(R.id.activity_4_tv);
            activitySignUpBt = (Button) itemView.findViewById(R.id.activity_signup_bt);
        }
    }


    /**
     * Rebuilds the carousel from scratch: existing sliders are removed first so that rebinding
     * never stacks duplicates, then one BannerSlideView per model is added in list order. A null
     * list leaves the carousel untouched; an empty list clears it and still applies the
     * transformer, indicator and timing settings.
     */
    private void bindBannerData(SliderLayout view, List<BannerImageModel> bannerData) {
        if (bannerData != null) {
            int len = bannerData.size();
            view.removeAllSliders();
            for (int i = 0; i < len; i++) {
                final BannerImageModel model = bannerData.get(i);
                final BannerSlideView bannerSliderView = new BannerSlideView(mainGroup);
                // The listener reads the model back from the slider's Bundle at click time, so the
                // bundle filled a few lines below is already in place before any click can happen.
                bannerSliderView.image(model.getImgUrl()).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // Dispatch goes on showType first, then on clickType. showType must be
                        // non-null, and so must clickType for activity and product banners,
                        // because equals is called on those values. Banners of type "special",
                        // "service" or any other showType do nothing on click.
                        BannerImageModel bannerImageModel = slider.getBundle().getParcelable("BannerItemModel");
                        if (bannerImageModel != null) {
                            if (bannerImageModel.getShowType().equals("activity")) { //活动
                                // Activity detail: builds an ActivityModel from the banner's item
                                // id, link, titles and image, then opens ActivityDetailFm with it.
                                if (bannerImageModel.getClickType().equals("detail")) { // 详情
                                    ActivityModel activityModel = new ActivityModel();
                                    activityModel.setaId(bannerImageModel.getItemId());
                                    activityModel.setHref(bannerImageModel.getHref());
                                    activityModel.setTitle(bannerImageModel.getTitle());
                                    activityModel.setSubTitle(bannerImageModel.getSubTitle());
                                    activityModel.setListImgUrl(bannerImageModel.getImgUrl());
                                    mainGroup.addFragment(new ActivityDetailFm(), activityModel);
                                } else if (bannerImageModel.getClickType().equals("list")) {
                                    if (mainGroup instanceof MainActivity) {
                                        ((MainActivity) mainGroup).switchTabHost(1);
                                    }
                                } else {
                                    if (mainGroup instanceof MainActivity) {
                                        ((MainActivity) mainGroup).switchTabHost(1);
                                    }
                                }
                            } else if (bannerImageModel.getShowType().equals("product")) { //产品
                                // Product detail mirrors the activity case, mapping the banner
                                // subtitle to the product's tag and the banner title to its name.
                                // A "list" click instead asks the HomeFm to load the category for
                                // the banner's item id, and any other click type does nothing.
                                if (bannerImageModel.getClickType().equals("detail")) { // 详情
                                    ProductModel productModel = new ProductModel();
                                    productModel.setpId(bannerImageModel.getItemId());
                                    productModel.setHref(bannerImageModel.getHref());
                                    productModel.setTag(bannerImageModel.getSubTitle());
                                    productModel.setName(bannerImageModel.getTitle());
                                    productModel.setImgUrl(bannerImageModel.getImgUrl());
                                    mainGroup.addFragment(new ProductDetailFm(), productModel);
                                } else if (bannerImageModel.getClickType().equals("list")) {
                                    ((HomeFm) fragment).loadCategoryData(bannerImageModel.getItemId());
                                }
                            } else if (bannerImageModel.getShowType().equals("special")) { //专题
                            } else if (bannerImageModel.getShowType().equals("service")) { //服务

                            }
                        }
                    }
                });
                // A fresh Bundle for each slide holds its own model under "BannerItemModel", the
                // key the click listener reads, plus the slide's index under "BannerPosition".
                bannerSliderView.bundle(new Bundle());
                bannerSliderView.getBundle().putParcelable("BannerItemModel", model);
                bannerSliderView.getBundle().putInt("BannerPosition", i);
                // The model is also handed to the slide directly, in addition to the bundle entry
                // used by the click listener.
                bannerSliderView.setBannerImageModel(model);
                view.addSlider(bannerSliderView);
            }
            view.setPresetTransformer(SliderLayout.Transformer.Default);
            view.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // Each slide stays on screen for 5000 ms before the carousel moves to the next one.
            view.setDuration(5000);
            view.setEnabled(true);
        }
    }

}
