/*
 * Builds request parameter maps and MD5 signatures. Every map starts from client, version and mac,
 * and a signed map adds a timestamp in seconds and a sign value. get signs only client and
 * timestamp, and getSendCrashParams adds device and crash fields and signs them with
 * Signature.getSign.
 */
package com.melvetix.net;

import android.content.Context;
import android.os.Build;

import com.melvetix.util.Base64;
import com.melvetix.util.CommonUtils;
import com.melvetix.util.MD5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlUtil {
	private static final String TOKEN = "YOUR_SIGN_TOKEN";
	public static final int PAGE_SIZE = 10;
	public static final String CLIENT = "Android";

	public static String getSign(long unix) {
		// Example: unix 12345 is extended with its last three digits to "12345345", which is
		// hashed with MD5 twice. A value with fewer than three digits makes substring throw.
		String unixS = unix + "";
		String lastThreeDigits = unixS.substring(unixS.length() - 3, unixS.length());
		StringBuilder sb = new StringBuilder(unixS);
		sb.append(lastThreeDigits);
		return MD5.md5(MD5.md5(sb.toString().toLowerCase()));
	}


	/**
	 * 排序加密
	 */
	public static String getSignNo(String[] s) {
		// The caller's array is sorted in place. For example, {"b2","a1"} joins to "a1b2", which
		// is wrapped in TOKEN on both sides, hashed and upper-cased.
		Arrays.sort(s);
		StringBuilder sb = new StringBuilder();
		if (s != null && s.length > 0) {
			for (String str : s)
				sb.append(str);
		}
		StringBuilder signSource = new StringBuilder();
		signSource.append(TOKEN).append(sb).append(TOKEN);
		return MD5.md5(signSource.toString()).toUpperCase();
	}

	/**
	 * 排序加密
	 */
	public static String getSignNo(List<String> s) {
		Collections.sort(s);
		StringBuilder sb = new StringBuilder();
		for (String str : s)
			sb.append(str);

		StringBuilder signSource = new StringBuilder();
		signSource.append(TOKEN).append(sb).append(TOKEN);
		return MD5.md5(signSource.toString()).toUpperCase();
	}


	/*
	 * 公共请求参数：客户端、版本号、MAC
	 */
	public static Map<String, String> getBaseRequestParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("client", CLIENT);
		params.put("version", CommonUtils.getVersionCode(context, 0));
		params.put("mac", CommonUtils.getDeviceMacId(context));
		return params;
	}

	public static Map<String, String> get(Context context) {
		Map<String, String> params = getBaseRequestParams(context);

		// The time is in seconds, and the same value goes into the timestamp field and the signed
		// text, so the two must match.
		long times = System.currentTimeMillis() / 1000;
		params.put("timestamp", times + "");
		List<String> list = new ArrayList<>();
		// Each entry is a key followed by its value with no separator. After sorting,
		// "clientAndroid" comes before "timestamp…", and version and mac are not signed.
		list.add("client" + CLIENT);
		list.add("timestamp" + times);
		params.put("sign", getSignNo(list));
		return params;
	}

	public static Map<String, String> getSendCrashParams(Context context, String log, String accessToken) {
		// The log is Base64-encoded once, and that same string goes into both maps.
		String s = Base64.encode(log);
		Map<String, String> params = getBaseRequestParams(context);
		long times = System.currentTimeMillis() / 1000;
		params.put("timestamp", times + "");
		params.put("request_locale", CommonUtils.getLocalLanguage(context));
		params.put("aasContent", s);
		params.put("aasMobilemodel", Build.MODEL);
		params.put("aasMobilebrand", Build.BRAND);
		params.put("aasUserid", accessToken);
		params.put("aasMac", CommonUtils.getDeviceMacId(context));
		params.put("aasDeviceid", CommonUtils.getDeviceId(context));
		params.put("aasAppversion", CommonUtils.getVersionCode(context, 0));

		// This signed map repeats params except for request_locale, version and mac, and it holds
		// timestamp as a Long instead of a string.
		Map<String, Object> map = new HashMap<>();
		map.put("client", CLIENT);
		map.put("timestamp", times);
		map.put("aasContent", s);
		map.put("aasMobilemodel", Build.MODEL);
		map.put("aasMobilebrand", Build.BRAND);
		map.put("aasUserid", accessToken);
		map.put("aasMac", CommonUtils.getDeviceMacId(context));
		map.put("aasDeviceid", CommonUtils.getDeviceId(context));
		map.put("aasAppversion", CommonUtils.getVersionCode(context, 0));

		params.put("sign", Signature.getSign(map));
		return params;
	}
}
