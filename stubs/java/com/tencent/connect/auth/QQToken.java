/*
 * Stand-in for com.tencent.connect.auth.QQToken (Tencent QQ open SDK), which no registry serves:
 * the app id and the signed-in user's openid and access token.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null;
	}
}
