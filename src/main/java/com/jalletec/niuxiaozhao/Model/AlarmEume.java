/*
 * Two constants, ADD and DELETE, picking which reminder action a caller requests.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 设置或取消提醒
 * 
 */
public enum AlarmEume {
	ADD, DELETE
}
