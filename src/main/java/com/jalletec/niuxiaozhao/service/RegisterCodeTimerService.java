/*
 * Started service that runs a 60-second RegisterCodeTimer ticking every second and passing its
 * messages to the handler given to setHandler. Each start cancels any running timer and begins a
 * new count; onDestroy cancels it.
 */
package com.jalletec.niuxiaozhao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jalletec.niuxiaozhao.util.RegisterCodeTimer;

/**
 * 获取验证码的 60 秒倒计时服务，每秒把剩余秒数发给 setHandler 设置的 handler
 */
public class RegisterCodeTimerService extends Service {

	/**
	 * Static so it can be set before the service starts; the timer gets whichever handler is set
	 * at start time.
	 */
	private static Handler mHandler;
	private RegisterCodeTimer mCodeTimer;

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new start restarts the count from 60 s.
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
		}
		mCodeTimer = new RegisterCodeTimer(60000, 1000, mHandler);
		mCodeTimer.start();
		// With NOT_STICKY, a killed process does not recreate the service, so the countdown is not
		// resumed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
