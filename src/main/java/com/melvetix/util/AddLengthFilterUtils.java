package com.melvetix.util;

public class AddLengthFilterUtils {

	/**
	 * Length where each Chinese character counts 2 and any other character 1, so "张三" and
	 * "abcd" both give 4.
	 */
	public static int getCharacterNum(String content) {
		int num = 0;
		for (int i = 0; i < content.length(); i++) {
			char c = content.charAt(i);
			num += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
		}
		return num;
	}
}
