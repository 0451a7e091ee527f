/*
 * Handles a broadcast by logging the incoming intent and then copying its "school", "province" and
 * "keyword" string extras into instance fields. Those fields are then printed to standard output.
 */
package com.jalletec.niuxiaozhao.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class RecruiteReceiver extends BroadcastReceiver {
	public static final String TAG = "RecruiteReceiver";
	public static String result;
	private String school;
	private String province;
	private String keyword;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.w(TAG, "intent:" + intent);
		// Expects the intent to carry extras. getExtras returns null when it has none.
		Bundle bundle = intent.getExtras();
		school = bundle.getString("school");
		province = bundle.getString("province");
		keyword = bundle.getString("keyword");

		System.out.println("school:" + school + " province:" + province
				+ " keyword:" + keyword);
	}

}
