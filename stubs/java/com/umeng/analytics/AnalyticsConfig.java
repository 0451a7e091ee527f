/*
 * Stand-in for com.umeng.analytics.AnalyticsConfig (Umeng analytics SDK), which no registry serves.
 * Does nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
