/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK), which no registry serves:
 * the platforms the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, SMS
}
