/*
 * Stand-in for com.umeng.update.UmengUpdateAgent (Umeng update SDK), which no registry serves.
 * Does nothing: there is never an update to offer.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
