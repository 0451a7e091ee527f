/*
 * Six constants, one per sharing channel, from FRIENDSHIP through QZONE.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * Name:ShareEnum
 * 
 * Description:分享方式
 * 
 */
public enum ShareEnum {
	FRIENDSHIP, QQ, WEIBO, WEIXIN, MSG, QZONE
}
