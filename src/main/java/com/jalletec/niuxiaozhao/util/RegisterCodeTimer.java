/*
 * CountDownTimer that turns each tick and the finish into handler messages; with no handler, ticks
 * and the finish send nothing.
 */
package com.jalletec.niuxiaozhao.util;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * 获取验证码倒计时。每一秒向 handler 发送 IN_RUNNING（1001），obj 为按钮上显示的剩余秒数；
 * 结束时发送 END_RUNNING，obj 为按钮恢复后的文字。
 */
public class RegisterCodeTimer extends CountDownTimer {

	/** 倒计时进行中 */
	public static final int IN_RUNNING = 1001;
	/** 倒计时结束 */
	public static final int END_RUNNING = 1002;

	private Handler mHandler;

	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mHandler != null) {
			// Remaining milliseconds are rounded up to whole seconds: 59400 ms shows 60秒 and 1000
			// ms shows 1秒.
			mHandler.obtainMessage(IN_RUNNING, ((millisUntilFinished + 999) / 1000) + "秒").sendToTarget();
		}
	}

	@Override
	public void onFinish() {
		if (mHandler != null) {
			mHandler.obtainMessage(END_RUNNING, "重新获取").sendToTarget();
		}
	}
}
