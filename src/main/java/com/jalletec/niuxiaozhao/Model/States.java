/*
 * Holds a shared integer code signalling that an activity should finish.
 */
package com.jalletec.niuxiaozhao.Model;

public class States {
	/** 结束Activity*/
	public static final int FINISH_ACTIVITY = 1001;
}
