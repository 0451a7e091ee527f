/*
 * Memory cache behind Volley's ImageLoader, keyed by the string ImageLoader passes. It evicts the
 * least recently used bitmaps once their total bytes exceed an eighth of the VM heap limit.
 */
package com.jalletec.niuxiaozhao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley ImageLoader 的内存图片缓存，按字节数计算大小，最多占可用内存的 1/8
 */
public class VolleyBitmapLruCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	public VolleyBitmapLruCache(Context context) {
		// Example: a 256 MB heap limit gives a 32 MB budget.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes so the measure matches maxSize; the default of one per entry would
				// allow millions of bitmaps.
				return bitmap.getByteCount();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
