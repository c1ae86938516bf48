package com.melvetix.net;

/**
 * One entry of res/xml/url.xml.
 */
public class URLData {

	private String key;
	private String url;

	public URLData(String key, String url) {
		this.key = key;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
