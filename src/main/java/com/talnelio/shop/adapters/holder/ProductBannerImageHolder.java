/*
 * Renders one product image per carousel page: createView inflates a single image view and stores
 * it, and UpdateUI, which needs that stored view, loads the product's head image URL.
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
import com.talnelio.shop.models.ProductModel;

public class ProductBannerImageHolder implements Holder<ProductModel> {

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
	public void UpdateUI(Context context, int position, ProductModel data) {
		if (baseSdv != null) {
			// Nothing is loaded when the URL is null or empty; otherwise the same fixed query
			// suffix is appended before parsing.
			if (!StringUtils.isEmpty(data.getHeadImgUrl())) {
				baseSdv.setImageURI(Uri.parse(data.getHeadImgUrl() + "?imageMogr/thumbnail/1000x/size-limit/200k!"));
			}
		}
	}

}
