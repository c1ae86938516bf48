package com.talnelio.shop;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melvetix.net.UrlConfigManager;
import com.melvetix.util.AppUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.talnelio.shop.task.BaseTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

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
		sendLastCrash();
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				try (PrintWriter out = new PrintWriter(new FileWriter(crashFile()))) {
					e.printStackTrace(out);
				} catch (IOException ignored) {
				}
				if (next != null) {
					next.uncaughtException(thread, e);
				}
			}
		});
	}

	/** A crash is kept in this file and sent to the server by BaseTask on the next start. */
	private static File crashFile() {
		return new File(AppUtils.getCachePath(), "crash.log");
	}

	private void sendLastCrash() {
		File file = crashFile();
		if (!file.exists()) {
			return;
		}
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				log.write(buffer, 0, len);
			}
			BaseTask.sendCrashRequest(this, log.toString("UTF-8"), file);
		} catch (IOException e) {
			Timber.d("BaseApplication: crash log not read");
		}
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
