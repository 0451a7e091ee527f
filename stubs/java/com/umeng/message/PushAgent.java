/*
 * Stand-in for com.umeng.message.PushAgent (Umeng push SDK), which no registry serves. Does nothing:
 * there is no push service here.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static final PushAgent INSTANCE = new PushAgent();

	public static PushAgent getInstance(Context context) {
		return INSTANCE;
	}

	public void enable() {
	}

	public void onAppStart() {
	}
}
