/*
 * Hands out Retrofit proxies for the app's API interfaces, all backed by one shared Retrofit
 * instance. Every getter goes through getRetrofit, which builds that instance once with a Gson
 * converter and an RxJava call adapter, so API methods can declare Observable return types. Each
 * getter calls create again instead of caching the proxy.
 */
package com.talnelio.shop.net;

import com.melvetix.net.UrlConfigManager;
import com.talnelio.shop.BaseApplication;
import com.talnelio.shop.net.api.ActivityApi;
import com.talnelio.shop.net.api.BaseApi;
import com.talnelio.shop.net.api.ProductApi;
import com.talnelio.shop.net.api.SearchApi;
import com.talnelio.shop.net.api.UploadApi;
import com.talnelio.shop.net.api.UserApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API interfaces on one Retrofit, built on first use against the url.xml key API_BASE.
 */
public class Network {
	/**
	 * Null until the first getRetrofit call, and only read or written inside that synchronized
	 * method.
	 */
	private static Retrofit retrofit;

	private static synchronized Retrofit getRetrofit() {
		// Because the method is synchronized, concurrent first calls build only one instance. The
		// base URL is resolved once, so later config changes are not picked up while the process
		// lives.
		if (retrofit == null) {
			retrofit = new Retrofit.Builder()
					.baseUrl(UrlConfigManager.findURL(BaseApplication.getInstance(), "API_BASE").getUrl())
					.addConverterFactory(GsonConverterFactory.create())
					.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
					.build();
		}
		return retrofit;
	}

	public static BaseApi getBaseApi() {
		return getRetrofit().create(BaseApi.class);
	}

	public static ProductApi getProductApi() {
		return getRetrofit().create(ProductApi.class);
	}

	public static ActivityApi getActivityApi() {
		return getRetrofit().create(ActivityApi.class);
	}

	public static SearchApi getSearchApi() {
		return getRetrofit().create(SearchApi.class);
	}

	public static UploadApi getUploadApi() {
		return getRetrofit().create(UploadApi.class);
	}

	public static UserApi getUserApi() {
		return getRetrofit().create(UserApi.class);
	}
}
