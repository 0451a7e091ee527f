/*
 * Stand-in for com.tencent.connect.UserInfo (Tencent QQ open SDK), which no registry serves.
 * getUserInfo answers, on the main thread, as the account that the Java system property
 * stub.signin.account names (ret 0, msg, nickname = the account), or is cancelled when it is not set.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private static final String ACCOUNT_PROPERTY = "stub.signin.account";

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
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
					response.put("msg", "");
					response.put("nickname", account);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}
}
