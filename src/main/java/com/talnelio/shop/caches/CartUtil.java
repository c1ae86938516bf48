/*
 * Keeps the shopping cart as a static in-memory list mirrored in shared preferences as one JSON
 * array under a fixed key. Each method first reloads the list from preferences when it is null or
 * empty, changes it, then writes the whole list back, so memory and storage stay in step. Entries
 * are matched by both the entry id and the product's SKU id, so one product in two SKUs takes two
 * entries.
 */
package com.talnelio.shop.caches;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetix.util.ListSortUtil;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.models.CartModel;

import java.util.ArrayList;
import java.util.List;

public class CartUtil {

	/**
	 * Shared by all methods; getCardCache hands out this same list, so changes a caller makes to
	 * it are what the next save writes.
	 */
	private static ArrayList<CartModel> cartModelList = null;

	/**
	 * 获取购物车缓存
	 */
	public static ArrayList<CartModel> getCardCache(Context context) {
		// An empty list counts as unloaded, so an emptied cart re-reads storage on each call.
		if (cartModelList == null || cartModelList.isEmpty()) {
			String jsonStr = PreferencesUtils.getString(context, "CARD_MODEL_CACHE_LIST", "");
			if (!StringUtils.isEmpty(jsonStr)) {
				Gson gson = new Gson();
				cartModelList = gson.fromJson(jsonStr, new TypeToken<ArrayList<CartModel>>() {
				}.getType());
			}
		}
		if (cartModelList == null || cartModelList.isEmpty()) {
			cartModelList = new ArrayList<>();
		}
		if (cartModelList.size() > 0) {
			ListSortUtil<CartModel> sortList = new ListSortUtil<CartModel>();
			// Sorted by storeId ascending on every call, so index order in the other methods
			// follows this sort.
			sortList.sort(cartModelList, "storeId", "asc");
		}
		return cartModelList;
	}

	/**
	 * 在购物车添加记录
	 */
	public static void addCardCache(Context context, CartModel cardModel) {
		boolean hasCurrCardModel = false;
		if (cartModelList == null || cartModelList.isEmpty()) {
			cartModelList = getCardCache(context);
		}
		int len = cartModelList.size();
		for (int i = 0; i < len; i++) {
			// A match adds the incoming quantity, e.g. an entry at 2 plus an added 3 becomes 5;
			// without a match the model is appended as a new entry.
			if (cartModelList.get(i).getId().equals(cardModel.getId()) && cartModelList.get(i).getProductModel().getSkuId().equals(cardModel.getProductModel().getSkuId())) {
				hasCurrCardModel = true;
				cartModelList.get(i).setSelectNum(cartModelList.get(i).getSelectNum() + cardModel.getSelectNum());
				break;
			}
		}
		if (!hasCurrCardModel) {
			cartModelList.add(cardModel);
		}

		PreferencesUtils.putString(context, "CARD_MODEL_CACHE_LIST", new Gson().toJson(cartModelList));
	}

	/**
	 * 从购物车里减少一个，如果数量不够则删除该记录
	 */
	public static void subSelectNumCardCache(Context context, CartModel cardModel) {
		if (cartModelList == null || cartModelList.isEmpty()) {
			cartModelList = getCardCache(context);
		}
		int len = cartModelList.size();
		for (int i = 0; i < len; i++) {
			if (cartModelList.get(i).getId().equals(cardModel.getId()) && cartModelList.get(i).getProductModel().getSkuId().equals(cardModel.getProductModel().getSkuId())) {
				// A count of 1 drops the entry and 3 becomes 2; with no match the list is saved
				// unchanged.
				if (cartModelList.get(i).getSelectNum() - 1 <= 0) {
					cartModelList.remove(i);
				} else {
					cartModelList.get(i).setSelectNum(cartModelList.get(i).getSelectNum() - 1);
				}
				break;
			}
		}
		PreferencesUtils.putString(context, "CARD_MODEL_CACHE_LIST", new Gson().toJson(cartModelList));
	}

	/**
	 * 购物车添加一个
	 */
	public static void addSelectNumCardCache(Context context, CartModel cardModel) {
		if (cartModelList == null || cartModelList.isEmpty()) {
			cartModelList = getCardCache(context);
		}
		int len = cartModelList.size();
		for (int i = 0; i < len; i++) {
			if (cartModelList.get(i).getId().equals(cardModel.getId()) && cartModelList.get(i).getProductModel().getSkuId().equals(cardModel.getProductModel().getSkuId())) {
				// Counts stop at 999999999; an entry already there is left as is.
				if (cartModelList.get(i).getSelectNum() < 999999999) {
					cartModelList.get(i).setSelectNum(cartModelList.get(i).getSelectNum() + 1);
				}
				break;
			}
		}
		PreferencesUtils.putString(context, "CARD_MODEL_CACHE_LIST", new Gson().toJson(cartModelList));
	}

	/**
	 * 删除ProductMode,通过ID
	 */
	public static void removeProductByProductId(Context context, CartModel cardModel) {
		// A null model returns before anything is loaded or saved.
		if (cardModel == null) {
			return;
		}
		if (cartModelList == null || cartModelList.isEmpty()) {
			cartModelList = getCardCache(context);
		}
		int len = cartModelList.size();
		for (int i = 0; i < len; i++) {
			if (cartModelList.get(i).getId().equals(cardModel.getId()) && cartModelList.get(i).getProductModel().getSkuId().equals(cardModel.getProductModel().getSkuId())) {
				cartModelList.remove(i);
				break;
			}
		}
		PreferencesUtils.putString(context, "CARD_MODEL_CACHE_LIST", new Gson().toJson(cartModelList));
	}

	/**
	 * 删除所有的产品列表
	 */
	public static void removeAll(Context context) {
		ArrayList<CartModel> cartModelList = new ArrayList<CartModel>();
		// The local list shadows the field, so the field is set through the class name.
		CartUtil.cartModelList = cartModelList;
		PreferencesUtils.putString(context, "CARD_MODEL_CACHE_LIST", new Gson().toJson(cartModelList));
	}

	/**
	 * 返回购物车里面的选择产品个数
	 */
	public static int getCardCacheCount(Context context) {
		int cartCount = 0;
		if (cartModelList == null || cartModelList.isEmpty()) {
			cartModelList = getCardCache(context);
		}

		if (cartModelList != null && !cartModelList.isEmpty()) {
			for (CartModel pm : cartModelList) {
				// Sums quantities over all entries, e.g. entries of 2 and 3 give 5; an empty cart
				// gives 0.
				cartCount += pm.getSelectNum();
			}
		}
		return cartCount;
	}

	/**
	 * 获取商品在购物车中的选择数量
	 */
	public static int getProductSelectNumById(Context context, String productId) {
		int cartCount = 0;
		if (cartModelList == null || cartModelList.isEmpty()) {
			cartModelList = getCardCache(context);
		}

		if (cartModelList != null && !cartModelList.isEmpty()) {
			for (CartModel pm : cartModelList) {
				// Matches on id only, not SKU; with several matches the last one in sorted order
				// wins, and no match gives 0.
				if (productId.equals(pm.getId())) {
					cartCount = pm.getSelectNum();
				}
			}
		}
		return cartCount;
	}

	public static void removeByCardModelList(Context context, List<CartModel> delCartModelList) {
		if (cartModelList == null || cartModelList.isEmpty()) {
			cartModelList = getCardCache(context);
		}
		if (delCartModelList != null && !delCartModelList.isEmpty()) {
			for (int i = 0; i < cartModelList.size(); i++) {
				for (CartModel cm : delCartModelList) {
					if (cartModelList.get(i).getId().equals(cm.getId()) && cartModelList.get(i).getProductModel().getSkuId().equals(cm.getProductModel().getSkuId())) {
						cartModelList.remove(i);
						// 删除后下一项移到当前位置
						i--;
						// The break stops testing the removed slot against the rest of the delete
						// list, and the outer loop then retests index i with the shifted entry.
						break;
					}
				}
			}

			// Storage is written only when the delete list is non-empty.
			PreferencesUtils.putString(context, "CARD_MODEL_CACHE_LIST", new Gson().toJson(cartModelList));
		}
	}

}
