package com.melvetix.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Signature {

	/**
	 * Signs every entry as key followed by value, in the format of UrlUtil.getSignNo: the pieces
	 * sorted and joined between the token, uppercase MD5 hex. Entry order does not matter.
	 */
	public static String getSign(Map<String, Object> params) {
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			list.add(entry.getKey() + entry.getValue());
		}
		return UrlUtil.getSignNo(list);
	}
}
