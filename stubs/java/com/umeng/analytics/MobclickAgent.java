/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK), which no registry serves.
 * Does nothing: no statistics are collected.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
