/*
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng social SDK), which no registry serves.
 * No platform is asked: a sign-in completes as the account that the Java system property
 * stub.signin.account names, or is cancelled when it is not set. The listener gets, on the main
 * thread, a map of that account's fields (uid, openid, userName, screen_name, access_token,
 * refresh_token, expires_in) whose toString() is JSON, as the app parses data.toString().
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	/** The system property that names the account every sign-in completes as. */
	private static final String ACCOUNT_PROPERTY = "stub.signin.account";

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(activity, platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(activity, platform, ACTION_GET_PROFILE, listener);
	}

	/** Nothing comes back through activity results here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final String account = System.getProperty(ACCOUNT_PROPERTY);
		if (account != null && action == ACTION_AUTHORIZE) {
			OauthHelper.setAuthenticated(activity, platform);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onCancel(platform, action);
				} else {
					listener.onComplete(platform, action, accountData(account));
				}
			}
		});
	}

	private static Map<String, String> accountData(String account) {
		Map<String, String> data = new HashMap<String, String>() {
			@Override
			public String toString() {
				return new JSONObject(this).toString();
			}
		};
		data.put("uid", account);
		data.put("openid", account);
		data.put("userName", account);
		data.put("screen_name", account);
		data.put("access_token", "token-" + account);
		data.put("refresh_token", "refresh-" + account);
		data.put("expires_in", "7776000");
		return data;
	}
}
