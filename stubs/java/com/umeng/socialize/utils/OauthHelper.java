/*
 * Stand-in for com.umeng.socialize.utils.OauthHelper (Umeng social SDK), which no registry serves:
 * answers whether a platform was signed in through UMShareAPI, kept in the app's preferences as an
 * SDK keeps its token.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

	private static final String PREFS = "stub_oauth";

	public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(platform.name(), false);
	}

	/** Called by this stand-in's UMShareAPI when a sign-in completes. */
	public static void setAuthenticated(Context context, SHARE_MEDIA platform) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(platform.name(), true).commit();
	}
}
