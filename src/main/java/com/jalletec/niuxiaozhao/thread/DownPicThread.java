/*
 * Worker thread that fetches one image over HTTP, decodes it, saves it as a PNG through
 * FileUtils.saveBitmap, and then reports to the handler. A failure at any step, whether
 * connecting, reading, decoding or saving, ends in the single catch. For any exception the handler
 * therefore still gets exactly one message.
 */
package com.jalletec.niuxiaozhao.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalletec.niuxiaozhao.util.FileUtils;
import com.jalletec.niuxiaozhao.view.DragImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片线程：下载 url 的图片，以 name 保存到 path 目录，然后通知 handler。
 * 成功时 what 为 1、obj 为图片；失败时 what 为 2、obj 为错误信息。
 */
public class DownPicThread extends Thread {

	private static final String TAG = "DownPicThread";
	private String mUrl;
	private DragImageView mImageView;
	private Handler mHandler;
	private String mName;
	private String mPath;

	public DownPicThread(String url, DragImageView imageView, Handler handler, String name, String path) {
		mUrl = url;
		mImageView = imageView;
		mHandler = handler;
		mName = name;
		mPath = path;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			// Ten-second limits make a stalled server end in the failure message instead of
			// hanging the thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// decodeStream returns null for data it cannot decode; throwing here sends that case
			// down the what=2 path.
			if (bitmap == null) {
				throw new IllegalStateException("图片解码失败：" + mUrl);
			}
			FileUtils.saveBitmap(bitmap, mName, mPath);
			msg.what = 1;
			// The bitmap is sent only after it is saved, so a failed save reports what=2 even
			// though decoding worked.
			msg.obj = bitmap;
		} catch (Exception e) {
			Log.w(TAG, "下载图片失败：" + e);
			msg.what = 2;
			msg.obj = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Sent from this worker thread; the handler handles the message on its own looper's
		// thread.
		mHandler.sendMessage(msg);
	}
}
