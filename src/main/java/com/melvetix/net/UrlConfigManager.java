/*
 * Loads every Node element of the url resource into a key-to-URLData map on the first findURL call
 * and answers later lookups from that cached map. Because findURL is synchronized, concurrent
 * first calls parse the file only once.
 */
package com.melvetix.net;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.melvetix.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * URLs by key from res/xml/url.xml (&lt;Node Key="..." Url="..."/&gt;), read once.
 */
public class UrlConfigManager {

	private static Map<String, URLData> urlMap;

	/**
	 * The entry for key, or null when url.xml has none.
	 */
	public static synchronized URLData findURL(Context context, String key) {
		if (urlMap == null) {
			urlMap = load(context);
		}
		return urlMap.get(key);
	}

	private static Map<String, URLData> load(Context context) {
		Map<String, URLData> map = new HashMap<>();
		XmlResourceParser parser = context.getResources().getXml(R.xml.url);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Other tags are skipped. A repeated Key keeps the Url of its last Node.
				if (event == XmlPullParser.START_TAG && "Node".equals(parser.getName())) {
					String key = parser.getAttributeValue(null, "Key");
					map.put(key, new URLData(parser.getAttributeValue(null, "Url")));
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// The assignment in findURL never runs when parsing fails, so urlMap stays null and
			// the next call parses again.
			throw new RuntimeException("res/xml/url.xml", e);
		} finally {
			// Runs on both success and failure, so the parser is released either way.
			parser.close();
		}
		return map;
	}
}
