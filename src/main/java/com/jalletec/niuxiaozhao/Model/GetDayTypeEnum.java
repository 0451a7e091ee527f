/*
 * Four day choices: previous, today, next, and SPECIAL, whose meaning lies with callers.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 前一天\后一天\当天
 * 
 */
public enum GetDayTypeEnum {
	PREDAY, TODAY, NEXTDAY, SPECIAL
}
