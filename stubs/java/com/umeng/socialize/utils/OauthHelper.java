/*
 * Stand-in for com.umeng.socialize.utils.OauthHelper (Umeng social SDK), which no registry serves:
 * answers whether a platform was signed in through UMShareAPI in this process.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class OauthHelper {

	private static final Set<SHARE_MEDIA> signedIn = Collections.synchronizedSet(EnumSet.noneOf(SHARE_MEDIA.class));

	public static boolean isAuthenticatedAndTokenNotExpired(Context context, SHARE_MEDIA platform) {
		return signedIn.contains(platform);
	}

	/** Called by this stand-in's UMShareAPI when a sign-in completes. */
	public static void setAuthenticated(SHARE_MEDIA platform) {
		signedIn.add(platform);
	}
}
