package com.melvetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class CommonUtils {

	public static int dip2px(Context context, float dpValue) {
		return ScreenUtils.dip2px(context, dpValue);
	}

	public static int getScreenWidth(Activity activity) {
		return ScreenUtils.getScreenWidth(activity);
	}

	/**
	 * Hides the soft keyboard of the view that has focus, if any.
	 */
	public static void setHideInputMethod(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * type 0 gives the version name ("1.0"), any other type the version code ("1").
	 */
	public static String getVersionCode(Context context, int type) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return type == 0 ? info.versionName : String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The Wi-Fi MAC address as the system reports it (a fixed placeholder on Android 6 and later).
	 */
	public static String getDeviceMacId(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		return info != null ? info.getMacAddress() : "";
	}

	/**
	 * The device's ANDROID_ID.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The current locale as language_COUNTRY, such as "zh_CN".
	 */
	public static String getLocalLanguage(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public static boolean installed(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getUploadFileName(Context context, int fileType) {
		return getUploadFileName(context, fileType, "");
	}

	/**
	 * A new object key for an upload: type, time in milliseconds and index, such as
	 * "2_1700000000000_0.jpg".
	 */
	public static String getUploadFileName(Context context, int fileType, String index) {
		return fileType + "_" + System.currentTimeMillis() + (StringUtils.isEmpty(index) ? "" : "_" + index) + ".jpg";
	}
}
