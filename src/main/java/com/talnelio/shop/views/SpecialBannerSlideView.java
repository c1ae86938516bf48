/*
 * Builds one image-slider slide from the banner item layout and sets overlay visibility from the
 * model's show type and click type. It works like the home banner slide, except that it does not
 * resize the root layout, does not need the context to be an Activity, and has no text flag, so
 * nothing is ever set to GONE. When no branch matches, or no model is set, each overlay keeps the
 * visibility given in the layout. setBannerImageModel must be called before getView for any branch
 * to run.
 */
package com.talnelio.shop.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnelio.shop.R;
import com.talnelio.shop.models.BannerImageModel;

public class SpecialBannerSlideView extends BaseSliderView{

    private BannerImageModel bannerImageModel;

    private TextView title;
    private SimpleDraweeView target;
    private ImageView starIv;
    private TextView subTitle;
    private TextView vipActivityTv;
    private Button bannerSignupBt;

    public SpecialBannerSlideView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated again on every call; the item's height comes from the layout unchanged.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.home_banner_item, null);
        target = (SimpleDraweeView) v.findViewById(R.id.banner_sdv);
        title = (TextView) v.findViewById(R.id.banner_title_tv);
        subTitle = (TextView) v.findViewById(R.id.banner_sub_title_tv);
        vipActivityTv = (TextView) v.findViewById(R.id.vip_activity_tv);
        starIv = (ImageView) v.findViewById(R.id.star_iv);
        bannerSignupBt = (Button) v.findViewById(R.id.banner_signup_bt);

        // Without a model, no visibility or text is touched.
        if (bannerImageModel != null) {
            //图片展示类型为活动
            if (bannerImageModel.getShowType().equals("activity")) {
                //图片展示类型为活动，然后点击为详细的情况下，如果有按钮就是展示按钮
                if (bannerImageModel.getClickType().equals("detail")) {
                    // activity + detail is the only case in which the star, label and signup
                    // button are shown.
                    title.setVisibility(View.VISIBLE);
                    subTitle.setVisibility(View.VISIBLE);
                    starIv.setVisibility(View.VISIBLE);
                    vipActivityTv.setVisibility(View.VISIBLE);
                    bannerSignupBt.setVisibility(View.VISIBLE);
                    title.setText(bannerImageModel.getTitle());
                    subTitle.setText(bannerImageModel.getSubTitle());
                } else {
                    // Any non-detail click type on an activity hides all five and keeps their
                    // space.
                    title.setVisibility(View.INVISIBLE);
                    subTitle.setVisibility(View.INVISIBLE);
                    starIv.setVisibility(View.INVISIBLE);
                    bannerSignupBt.setVisibility(View.INVISIBLE);
                    vipActivityTv.setVisibility(View.INVISIBLE);
                }
            } else if (bannerImageModel.getShowType().equals("product")) {
                //图片展示类型为商品只要标题出来就是标题和副标题，除了副标题，其他按钮都不用展示了
                title.setVisibility(View.VISIBLE);
                // Products never show the star, the label or the button, whatever their click
                // type.
                starIv.setVisibility(View.INVISIBLE);
                bannerSignupBt.setVisibility(View.INVISIBLE);
                vipActivityTv.setVisibility(View.INVISIBLE);
                // detail sets both texts, list sets only the title, and any other click type also
                // hides the title.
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
                // special and service hide all five, so only the image remains.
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
        // Passes the view and its image view to the base slider class.
        this.bindEventAndShow(v, target);
        return v;
    }

    /**
     * Stores the model that getView reads; set it before the view is built.
     */
    public void setBannerImageModel(BannerImageModel bannerImageModel) {
        this.bannerImageModel = bannerImageModel;
    }
}
