/*
 * Reads cached JSON strings from shared preferences under fixed keys and turns them back into
 * models with Gson. Three readers expect a BaseModel wrapper and return its list only when the
 * stored code is 200 and the data is present; the user and search readers parse the string
 * directly. Every reader returns null when the key holds an empty string or the wrapper check
 * fails, so callers must handle null.
 */
package com.talnelio.shop.caches;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvetix.util.PreferencesUtils;
import com.melvetix.util.StringUtils;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.models.ActivityCategoryModel;
import com.talnelio.shop.models.ActivityModel;
import com.talnelio.shop.models.BaseModel;
import com.talnelio.shop.models.ProductCategoryListModel;
import com.talnelio.shop.models.SearchModel;
import com.talnelio.shop.models.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取缓存帮助类
 */
public class CacheUtils {

	/**
	 * 获取活动分类列表缓存
	 */
	public static ArrayList<ActivityCategoryModel> getActivityCategoryList() {
		String jsonStr = PreferencesUtils.getString(BaseApplication.getInstance(), "activity_cache_data_category");
		if (!StringUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic type so Gson builds the nested
			// list of models; malformed JSON makes fromJson throw instead of returning null.
			BaseModel<List<ActivityCategoryModel>> data = gson.fromJson(jsonStr, new TypeToken<BaseModel<List<ActivityCategoryModel>>>() {
			}.getType());
			if (data.getCode() == 200 && data.getData() != null) {
				// The cast relies on Gson building an ArrayList for a List field, which is its
				// default.
				return (ArrayList<ActivityCategoryModel>)data.getData();
			}
		}
		return null;
	}

	/**
	 * 获取活动横幅列表缓存
	 */
	public static ArrayList<ActivityModel> getActivityBannerList() {
		String jsonStr = PreferencesUtils.getString(BaseApplication.getInstance(), "activity_cache_data_banner");
		if (!StringUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			BaseModel<List<ActivityModel>> data = gson.fromJson(jsonStr, new TypeToken<BaseModel<List<ActivityModel>>>() {
			}.getType());
			if (data.getCode() == 200 && data.getData() != null) {
				return (ArrayList<ActivityModel>)data.getData();
			}
		}
		return null;
	}

	/**
	 * 获取商品主要页缓存
	 */
	public static ArrayList<ProductCategoryListModel> getProductCategoryList() {
		String jsonStr = PreferencesUtils.getString(BaseApplication.getInstance(), "product_cache_data_main");
		if (!StringUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			BaseModel<List<ProductCategoryListModel>> data = gson.fromJson(jsonStr, new TypeToken<BaseModel<List<ProductCategoryListModel>>>() {
			}.getType());
			// Same acceptance rule as the two readers above, written as nested checks.
			if (data.getCode() == 200) {
				if (data.getData() != null) {
					return (ArrayList<ProductCategoryListModel>)data.getData();
				}
			}
		}
		return null;
	}

	/**
	 * 获取用户信息
	 */
	public static UserModel getUserModel() {
		String jsonStr = PreferencesUtils.getString(BaseApplication.getInstance(), "user_data_info");
		if (!StringUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			// No response wrapper here: the stored string is the user object itself.
			return gson.fromJson(jsonStr, new TypeToken<UserModel>() {
			}.getType());
		}
		return null;
	}

	/**
	 * 获取用户搜索历史
	 */
	public static ArrayList<SearchModel> getSearchHistory() {
		String jsonStr = PreferencesUtils.getString(BaseApplication.getInstance(), "search_history_data");
		if (!StringUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			// Parsed as a plain JSON array; a stored "[]" yields an empty list rather than null.
			return gson.fromJson(jsonStr, new TypeToken<List<SearchModel>>() {
			}.getType());
		}
		return null;
	}

	/**
	 * 获取热门搜索
	 */
	public static ArrayList<SearchModel> getSearchHot() {
		String jsonStr = PreferencesUtils.getString(BaseApplication.getInstance(), "search_hot_data");
		if (!StringUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			return gson.fromJson(jsonStr, new TypeToken<List<SearchModel>>() {
			}.getType());
		}
		return null;
	}

}
