package com.melvetix.net;

/**
 * One entry of res/xml/url.xml.
 */
public class URLData {

	private String url;

	public URLData(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
