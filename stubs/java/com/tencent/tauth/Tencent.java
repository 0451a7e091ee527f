/*
 * Stand-in for com.tencent.tauth.Tencent (Tencent QQ open SDK), which no registry serves.
 * No QQ is asked: login completes as the account that the Java system property stub.signin.account
 * names, or is cancelled when it is not set. The listener gets, on the main thread, the JSONObject QQ
 * answers a login with: ret 0, openid (the account), access_token, expires_in.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final String ACCOUNT_PROPERTY = "stub.signin.account";

	private final QQToken mToken;

	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String account = System.getProperty(ACCOUNT_PROPERTY);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (account == null) {
					listener.onCancel();
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", account);
					response.put("access_token", "token-" + account);
					response.put("expires_in", "7776000");
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
		return 0;
	}

	public void logout(Context context) {
		mToken.setOpenId(null);
		mToken.setAccessToken(null, null);
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken, expiresIn);
	}

	public QQToken getQQToken() {
		return mToken;
	}

	/** login answers its listener directly, so no activity result carries anything here. */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}
