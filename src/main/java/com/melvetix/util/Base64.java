package com.melvetix.util;

import java.nio.charset.Charset;

public class Base64 {

	/**
	 * Base64 of the UTF-8 bytes, on one line.
	 */
	public static String encode(String data) {
		return android.util.Base64.encodeToString(data.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
	}
}
