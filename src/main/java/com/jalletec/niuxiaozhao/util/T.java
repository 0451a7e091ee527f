/*
 * Toast helper; the private constructor stops instances being made.
 */
package com.jalletec.niuxiaozhao.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class T {

	private T() {
	}

	/**
	 * 短时间显示 Toast
	 */
	public static void showShort(Context context, CharSequence message) {
		// Toast needs a thread with a Looper, usually the main thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
