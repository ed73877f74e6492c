/*
 * Measures and clears a directory tree recursively, and formats a byte count with a unit for
 * display.
 */
package com.raldalor.campus.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存目录的大小计算与清除
 */
public class DataCleanUtils {

	/**
	 * 目录（含子目录）中所有文件的字节数
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		for (File f : file.listFiles()) {
			// A subdirectory adds its own recursive total; a file adds its length.
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/**
	 * 删除目录下的所有文件和子目录；deleteThisPath 为 true 时连同目录本身一起删除
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are always deleted along with their own folders, so each directory is
				// already empty when its delete runs. Only the top level honours deleteThisPath.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * 字节数格式化为 Byte/KB/MB/GB/TB，保留两位小数
	 */
	public static String getFormatSize(double size) {
		String[] units = {"Byte", "KB", "MB", "GB", "TB"};
		int i = 0;
		// Divides by 1024 until the value is below 1024 or the unit is TB. For example, 1536 stops
		// at 1.5 KB and prints as "1.50KB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		if (i == 0) {
			// Below 1024 the fraction is dropped, so 512.7 gives "512Byte".
			return (long) size + units[0];
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
	}
}
