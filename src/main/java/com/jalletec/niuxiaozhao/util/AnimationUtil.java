/*
 * Finishes an activity and uses the platform fade-in and fade-out as the transition.
 */
package com.jalletec.niuxiaozhao.util;

import android.app.Activity;

/**
 * 界面切换动画工具类
 */
public class AnimationUtil {

	/**
	 * 结束 activity，并以淡入淡出动画切换
	 */
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		// Called right after finish so the fade replaces the default exit animation.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
