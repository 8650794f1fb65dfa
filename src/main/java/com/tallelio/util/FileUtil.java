/*
 * Provides static helpers for directory sizes, readable size text, recursive deletion and path
 * parsing, built on java.io.File.
 */
package com.tallelio.util;

import java.io.File;
import java.text.DecimalFormat;

/** 文件操作 */
public class FileUtil {

	/** 目录下所有文件的字节数（含子目录），目录不存在时为 0 */
	public static long getDirSize(File dir) {
		long size = 0;
		// listFiles is null for a plain file or an unreadable directory, so both give 0.
		File[] files = dir.listFiles();
		if (files == null)
			return 0;
		for (File file : files) {
			size += file.isDirectory() ? getDirSize(file) : file.length();
		}
		return size;
	}

	/** 字节数转成 B/KB/MB/GB，例如 1536 得 "1.50KB" */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		// 1024 * 1024 * 1024 still fits in an int; e.g. 5,242,880 bytes gives "5.00MB".
		if (size < 1024 * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	public static String getFileSize(long size) {
		return formatFileSize(size);
	}

	/** 删除目录及其中所有内容 */
	public static boolean deleteDirectoryByPath(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Children go first because File.delete fails on a non-empty directory. Their
				// results are ignored, and only the top directory's delete result is returned.
				if (file.isDirectory())
					deleteDirectoryByPath(file.getAbsolutePath());
				else
					file.delete();
			}
		}
		return dir.delete();
	}

	public static boolean deleteFileWithPath(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/** 文件扩展名，不含点；没有扩展名时为空串 */
	public static String getFileFormat(String path) {
		if (StringUtil.isEmpty(path))
			return "";
		int dot = path.lastIndexOf('.');
		// Covers both a missing dot (-1) and a dot that sits only in a directory name, e.g.
		// "/a.b/c" gives "".
		if (dot <= path.lastIndexOf(File.separator))
			return "";
		return path.substring(dot + 1);
	}

	/** 路径最后一个分隔符之后的文件名 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf(File.separator) + 1);
	}
}
