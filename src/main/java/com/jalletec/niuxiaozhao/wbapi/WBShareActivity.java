/*
 * Inherits all behavior from WBShareCallBackActivity and declares nothing of its own.
 */
package com.jalletec.niuxiaozhao.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
