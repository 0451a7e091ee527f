/*
 * Stand-in for com.umeng.socialize.ShareAction (Umeng social SDK), which no registry serves.
 * share() sends nothing: it writes what it was given to the log (android.util.Log.i, tag "ShareAction")
 * and reports UMShareListener.onResult(platform) on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public void share() {
		Log.i("ShareAction", "share to " + platform + ": title=" + title + ", text=" + text
				+ ", url=" + targetUrl + ", media=" + media);
		if (callback != null) {
			final UMShareListener listener = callback;
			final SHARE_MEDIA shared = platform;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(shared);
				}
			});
		}
	}
}
