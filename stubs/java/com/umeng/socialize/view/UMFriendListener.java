/*
 * Stand-in for com.umeng.socialize.view.UMFriendListener (Umeng social SDK), which no registry serves.
 */
package com.umeng.socialize.view;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMFriendListener {
	void onComplete(SHARE_MEDIA platform, int action, Map<String, Object> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
