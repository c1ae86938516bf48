package com.talnelio.shop;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.AppUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import timber.log.Timber;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	private static UploadManager uploadManager;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Timber.plant(new Timber.DebugTree());
		AppUtils.init(this);
		Fresco.initialize(this);
		// The SDK would otherwise log each upload to its vendor's host.
		com.qiniu.android.collect.Config.isRecord = false;
		com.qiniu.android.collect.Config.isUpload = false;
	}

	/**
	 * Form uploads go to the url.xml key QINIU_UPLOAD; the SDK puts "http://" before the host it is
	 * given, so the scheme is taken off here.
	 */
	public static synchronized UploadManager getUploadManager() {
		if (uploadManager == null) {
			String upload = UrlConfigManager.findURL(instance, "QINIU_UPLOAD").getUrl();
			Configuration config = new Configuration.Builder()
					.zone(new FixedZone(new String[]{upload.replaceFirst("^https?://", "")}))
					.useHttps(false)
					.build();
			uploadManager = new UploadManager(config);
		}
		return uploadManager;
	}
}
