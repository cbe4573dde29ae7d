/*
 * Measures a file or a directory tree in megabytes by recursion: when listFiles returns null, the
 * path is treated as a leaf and its length is added. Also holds two static flags shared across
 * screens.
 */
package com.soldeza.bloodgold.uc;

import java.io.File;

public class FileSizeUtil {
	public static boolean showConnecting = false;
	public static boolean restartOnStop = false;

	/**
	 * 文件或目录下所有文件的大小，单位MB
	 */
	public static double getAutoFileOrFilesSize(String path) {
		return getSize(new File(path)) / 1024.0 / 1024.0;
	}

	private static long getSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null)
			return file.length();
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}
}
