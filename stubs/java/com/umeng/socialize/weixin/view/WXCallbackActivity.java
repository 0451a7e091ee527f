/*
 * Stand-in for com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng social SDK), the screen WeChat
 * returns to, which no registry serves. Nothing returns to it here: a plain activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
