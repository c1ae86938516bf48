/*
 * Renders one page of an image banner carousel: createView inflates a single image view and keeps
 * it in a field, and UpdateUI loads the model's image URL into it.
 */
package com.talnelio.shop.adapters.holder;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.R;
import com.talnelio.shop.models.BannerImageModel;

public class BannerImageHolder implements Holder<BannerImageModel> {

	private SimpleDraweeView baseSdv;

	@Override
	public View createView(Context context) {
		View inflate = LayoutInflater.from(context).inflate(R.layout.simple_drawee_view, null);
		if (inflate != null) {
			baseSdv = (SimpleDraweeView)inflate.findViewById(R.id.base_sdv);
		}
		return inflate;
	}

	@Override
	public void UpdateUI(Context context, int position, BannerImageModel data) {
		if (baseSdv != null) {
			if (!StringUtils.isEmpty(data.getHeadImgUrl())) {
				// A fixed query suffix is appended to the URL before parsing; a null or empty URL
				// leaves the image unchanged.
				baseSdv.setImageURI(Uri.parse(data.getHeadImgUrl() + "?imageMogr/thumbnail/1000x/size-limit/200k!"));
			}
		}
	}

}
