/*
 * Holds the external-storage base, save and cache directory paths, and init creates the save and
 * cache directories. exitBackgroudRun closes all activities, deletes the cache and ends the
 * process.
 */
package com.melvetix.util;

import android.content.Context;
import android.os.Environment;

import com.melvetix.AppManager;

import java.io.File;

public class AppUtils {

	/**
	 * These paths are computed when the class loads, so they are set before init is called.
	 */
	private static String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static String SAVE_PATH = BASE_PATH + "/wwf";
	private static String CACHE_PATH = BASE_PATH + "/wwf_cache";

	private static Context context;
	public static void init(Context applicationContext) {
		context = applicationContext;
		File file = new File(SAVE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(CACHE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static String getBasePath() {
		if (StringUtils.isEmpty(BASE_PATH)) {
			BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return BASE_PATH;
	}

	public static String getSavePath() {
		if (StringUtils.isEmpty(SAVE_PATH)) {
			SAVE_PATH = BASE_PATH + "/wwf"; 
		}
		return SAVE_PATH;
	}

	public static String getCachePath() {
		if (StringUtils.isEmpty(CACHE_PATH)) {
			CACHE_PATH = BASE_PATH + "/wwf_cache";
		}
		return CACHE_PATH;
	}


	public static void exitBackgroudRun(){
		try {
			AppManager.getAppManager().finishAllActivity();
			FileUtils.deleteCacheFile(new File(CACHE_PATH));
			// If either earlier step fails, System.exit is skipped, the stack trace is printed and
			// the process keeps running.
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
