/*
 * Stand-in for com.umeng.socialize.UMAuthListener (Umeng social SDK), which no registry serves.
 * action is 0 for a sign-in (UMShareAPI.doOauthVerify), 2 for a profile (UMShareAPI.getPlatformInfo).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
