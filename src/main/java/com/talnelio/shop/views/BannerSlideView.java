/*
 * Builds one slide for an image slider: it inflates the banner item layout, sets its root height
 * in proportion to screen width, and shows or hides the title, subtitle, star, label and signup
 * button according to the model's text flag, show type and click type. The model must be set
 * through setBannerImageModel before getView runs, since getView reads it; with no model every
 * overlay keeps its layout default. The finished view and its image view are then passed to the
 * slider base class through bindEventAndShow.
 */
package com.talnelio.shop.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.util.ScreenUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.models.BannerImageModel;

public class BannerSlideView extends BaseSliderView {

    /**
     * Read only in getView; when null, the visibility branches are skipped entirely.
     */
    private BannerImageModel bannerImageModel;

    private TextView title;
    private SimpleDraweeView target;
    private ImageView starIv;
    private RelativeLayout bannerRootRl;
    private TextView subTitle;
    private TextView vipActivityTv;
    private Button bannerSignupBt;

    public BannerSlideView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // A fresh view is inflated on every call, so the view fields always point at the most
        // recent inflation.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.home_banner_item, null);
        bannerRootRl = (RelativeLayout) v.findViewById(R.id.banner_root_rl);
        ViewGroup.LayoutParams params= bannerRootRl.getLayoutParams();
        // Height is screen width × 1005 / 1068 in integer math, multiplied first so precision is
        // kept until one final truncation; a 1080 px wide screen gives 1085400 / 1068 = 1016 px.
        // The cast needs the context to be an Activity, otherwise it throws ClassCastException.
        params.height=ScreenUtils.getScreenWidth((Activity) mContext) * 1005 / 1068;
        bannerRootRl.setLayoutParams(params);
        target = (SimpleDraweeView) v.findViewById(R.id.banner_sdv);
        title = (TextView) v.findViewById(R.id.banner_title_tv);
        subTitle = (TextView) v.findViewById(R.id.banner_sub_title_tv);
        vipActivityTv = (TextView) v.findViewById(R.id.vip_activity_tv);
        starIv = (ImageView) v.findViewById(R.id.star_iv);
        bannerSignupBt = (Button) v.findViewById(R.id.banner_signup_bt);

        if (bannerImageModel != null) {
            // The constant is on the left, so a null flag does not throw and falls to the else
            // branch, which shows the overlays.
            if("0".equals(bannerImageModel.getIsAppShowText())){
                // GONE collapses the overlays' space, unlike the INVISIBLE used in the branches
                // below, which keeps the layout size.
                title.setVisibility(View.GONE);
                subTitle.setVisibility(View.GONE);
                vipActivityTv.setVisibility(View.GONE);
                starIv.setVisibility(View.GONE);
                bannerSignupBt.setVisibility(View.GONE);
            }else{
                // Everything is made visible first, then the show-type branches override it; an
                // unmatched show type leaves all five visible with no text set. The show and click
                // types are compared with equals on the getter result, so a null value throws
                // NullPointerException here.
                title.setVisibility(View.VISIBLE);
                subTitle.setVisibility(View.VISIBLE);
                vipActivityTv.setVisibility(View.VISIBLE);
                starIv.setVisibility(View.VISIBLE);
                bannerSignupBt.setVisibility(View.VISIBLE);
                //图片展示类型为活动
                if (bannerImageModel.getShowType().equals("activity")) {
                    //图片展示类型为活动，然后点击为详细的情况下，如果有按钮就是展示按钮
                    if (bannerImageModel.getClickType().equals("detail")) {
                        title.setVisibility(View.VISIBLE);
                        subTitle.setVisibility(View.VISIBLE);
                        starIv.setVisibility(View.VISIBLE);
                        vipActivityTv.setVisibility(View.VISIBLE);
                        bannerSignupBt.setVisibility(View.VISIBLE);
                        title.setText(bannerImageModel.getTitle());
                        subTitle.setText(bannerImageModel.getSubTitle());
                    } else {
                        // Any click type other than detail hides all five but keeps their space.
                        title.setVisibility(View.INVISIBLE);
                        subTitle.setVisibility(View.INVISIBLE);
                        starIv.setVisibility(View.INVISIBLE);
                        bannerSignupBt.setVisibility(View.INVISIBLE);
                        vipActivityTv.setVisibility(View.INVISIBLE);
                    }
                } else if (bannerImageModel.getShowType().equals("product")) {
                    //图片展示类型为商品只要标题出来就是标题和副标题，除了副标题，其他按钮都不用展示了
                    title.setVisibility(View.VISIBLE);
                    // For products, only the title can stay; the click type then decides the
                    // subtitle and text.
                    starIv.setVisibility(View.INVISIBLE);
                    bannerSignupBt.setVisibility(View.INVISIBLE);
                    vipActivityTv.setVisibility(View.INVISIBLE);
                    // detail shows both texts, list shows only the title, and any other click type
                    // hides the title too.
                    if (bannerImageModel.getClickType().equals("detail")) {
                        subTitle.setVisibility(View.VISIBLE);
                        title.setText(bannerImageModel.getTitle());
                        subTitle.setText(bannerImageModel.getSubTitle());
                    } else if (bannerImageModel.getClickType().equals("list")) {
                        title.setText(bannerImageModel.getTitle());
                        subTitle.setVisibility(View.INVISIBLE);
                    } else {
                        title.setVisibility(View.INVISIBLE);
                        subTitle.setVisibility(View.INVISIBLE);
                        starIv.setVisibility(View.INVISIBLE);
                        bannerSignupBt.setVisibility(View.INVISIBLE);
                    }
                } else if (bannerImageModel.getShowType().equals("special")) {
                    // special and service both hide all five overlays.
                    title.setVisibility(View.INVISIBLE);
                    vipActivityTv.setVisibility(View.INVISIBLE);
                    subTitle.setVisibility(View.INVISIBLE);
                    starIv.setVisibility(View.INVISIBLE);
                    bannerSignupBt.setVisibility(View.INVISIBLE);
                } else if (bannerImageModel.getShowType().equals("service")) {
                    title.setVisibility(View.INVISIBLE);
                    subTitle.setVisibility(View.INVISIBLE);
                    starIv.setVisibility(View.INVISIBLE);
                    vipActivityTv.setVisibility(View.INVISIBLE);
                    bannerSignupBt.setVisibility(View.INVISIBLE);
                }
            }
        }
        // Hands the built view and the image view to the base slider class.
        this.bindEventAndShow(v, target);
        return v;
    }

    /**
     * Must be called before getView, because getView reads this model.
     */
    public void setBannerImageModel(BannerImageModel bannerImageModel) {
        this.bannerImageModel = bannerImageModel;
    }
}
