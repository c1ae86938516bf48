package com.melvetix.util;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes everything inside the directory; the directory itself stays.
	 */
	public static void deleteCacheFile(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteCacheFile(child);
				child.delete();
			}
		}
	}

	/**
	 * The file name of a path without its extension: "/a/b/photo.jpg" gives "photo".
	 */
	public static String getFileNameNoFormat(String filePath) {
		String name = new File(filePath).getName();
		int point = name.lastIndexOf('.');
		return point > 0 ? name.substring(0, point) : name;
	}
}
