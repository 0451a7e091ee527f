/*
 * Reads and writes images named name + ".png" inside a directory. saveBitmap creates the directory
 * when it is missing, and getBitmap returns null when the file does not exist.
 */
package com.jalletec.niuxiaozhao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件读写工具类
 */
public class FileUtils {

	/**
	 * 校内地图的保存目录
	 */
	public static final String SDPATH_MAP = Environment.getExternalStorageDirectory() + "/niuxiaozhao/map/";

	/**
	 * 读取 path 目录下名为 name 的图片；没有这个文件时返回 null
	 */
	public static Bitmap getBitmap(String name, String path) {
		File file = new File(path, name + ".png");
		if (!file.exists()) {
			return null;
		}
		// decodeFile can still return null if the file is not a readable image.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 把图片以 PNG 保存到 path 目录下，名为 name，目录不存在时先创建
	 */
	public static void saveBitmap(Bitmap bitmap, String name, String path) throws IOException {
		File dir = new File(path);
		// A failed mkdirs becomes an IOException here rather than a FileNotFoundException when the
		// stream is opened.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录：" + path);
		}
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// The stream is closed even if compress or flush throws.
			out.close();
		}
	}
}
