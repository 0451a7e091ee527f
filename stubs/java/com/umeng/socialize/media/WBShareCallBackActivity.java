/*
 * Stand-in for com.umeng.socialize.media.WBShareCallBackActivity (Umeng social SDK), the screen Weibo
 * returns to after a share, which no registry serves. Nothing returns to it here: a plain activity.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
