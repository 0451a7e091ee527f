/*
 * Two constants choosing whether a list load starts over or fetches a further batch.
 */
package com.jalletec.niuxiaozhao.Model;

public enum RefreshOrMoreEnum {
	REFRESH, // 刷新当前列表
	GETMORE
	// 获取更多
}
