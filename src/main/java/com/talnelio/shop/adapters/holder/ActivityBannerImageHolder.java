/*
 * Renders one page of an activity banner carousel: createView inflates the page layout and keeps
 * its image and text views in fields, then UpdateUI fills them from an ActivityModel. The fields
 * are set only by createView, so it must run on the same instance before UpdateUI. The text
 * overlay is hidden or shown as one group, driven by the model's scroll-text flag.
 */
package com.talnelio.shop.adapters.holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.util.DateUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.models.ActivityModel;

public class ActivityBannerImageHolder implements Holder<ActivityModel> {

	private SimpleDraweeView baseSdv;

	private View              activityLineRl;
	private TextView          activityLine;
	private TextView          title;
	private TextView          subTitle;
	private TextView          date;
	private Button            bannerSignupBt;


	@Override
	public View createView(Context context) {
		// Inflated with a null parent, so the returned view is not attached to anything here.
		View inflate = LayoutInflater.from(context).inflate(R.layout.activity_image_holder, null);
		if (inflate != null) {
			baseSdv = (SimpleDraweeView)inflate.findViewById(R.id.base_sdv);
			activityLineRl = inflate.findViewById(R.id.activity_line_rl);
			activityLine = (TextView)inflate.findViewById(R.id.activity_line);
			title = (TextView)inflate.findViewById(R.id.activity_title);
			subTitle = (TextView)inflate.findViewById(R.id.activity_sub_title);
			date = (TextView)inflate.findViewById(R.id.activity_date_title);
			bannerSignupBt = (Button)inflate.findViewById(R.id.banner_signup_bt);
		}
		return inflate;
	}

	@Override
	public void UpdateUI(Context context, int position, ActivityModel data) {
		if (baseSdv != null) {
			// A null or empty URL leaves the image untouched, so the view keeps whatever it showed
			// before.
			if (!StringUtils.isEmpty(data.getHeadImgUrl())) {
				baseSdv.setImageURI(Uri.parse(data.getHeadImgUrl()));
			}
		}

		// Only the exact string "0" hides the overlay; null or any other value, such as "1", takes
		// the else branch and shows it with the title, subtitle and date range filled in.
		if ("0".equals(data.getIsAppShowScrollText())) {
			activityLineRl.setVisibility(View.GONE);
			activityLine.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
			subTitle.setVisibility(View.GONE);
			date.setVisibility(View.GONE);
			bannerSignupBt.setVisibility(View.GONE);
		} else {
			activityLineRl.setVisibility(View.VISIBLE);
			activityLine.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			subTitle.setVisibility(View.VISIBLE);
			date.setVisibility(View.VISIBLE);
			bannerSignupBt.setVisibility(View.VISIBLE);
			title.setText(data.getTitle());
			subTitle.setText(data.getSubTitle());
			date.setText(DateUtils.dateFormat(data.getStartTime()) + " - " + DateUtils.dateFormat(data.getEndTime()));
		}
	}

}
