/*
 * Stand-in for com.umeng.socialize.media.UMImage (Umeng social SDK), which no registry serves:
 * an image to share.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return bitmap == null ? "UMImage[no bitmap]"
				: "UMImage[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "]";
	}
}
