/*
 * Each call opens the same named file through the given Context, so values written by putString
 * are read back by either getString overload.
 */
package com.melvetix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in one private preferences file.
 */
public class PreferencesUtils {

	/**
	 * Renaming this points every call at a different file, so values stored earlier would no
	 * longer be found.
	 */
	public static final String PREFERENCE_NAME = "melvetix";

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread and reports whether the write
		// succeeded.
		return editor.commit();
	}

	/**
	 * null when the key is not set.
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
