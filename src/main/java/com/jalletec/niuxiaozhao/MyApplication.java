/*
 * Application object holding process-wide state in static fields: the Volley request queue, the
 * loading dialog, the current user, and the settings for night mode, alarm, province, schools and
 * positions. onCreate stores the instance, creates the queue and calls load, which reads the
 * settings from the SharedPreferences named by R.string.spName; save writes them back through the
 * same helper. The setters change only memory, so a change is kept only if save runs afterwards.
 * save needs the instance, so before onCreate it does nothing.
 */
package com.jalletec.niuxiaozhao;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalletec.niuxiaozhao.Model.Province;
import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;
import com.jalletec.niuxiaozhao.view.LoadingDialog;

/**
 * 全局 Application：Volley 请求队列、当前用户和设置（夜间模式、闹钟、省市、学校、职位）。
 * 设置由 save() 写入 spName 的 SharedPreferences，启动时在 onCreate 读回。
 */
public class MyApplication extends Application {

	/** 全局唯一的 Volley 请求队列 */
	public static RequestQueue queues;
	/** 当前显示的加载对话框 */
	public static LoadingDialog loadingDialog;

	/**
	 * Set in onCreate; save uses it as the Context and returns early while it is null.
	 */
	private static MyApplication instance;
	/** 当前用户；未登录时为空的 UserInfo（用户名为空） */
	private static UserInfo userInfo = new UserInfo();
	/**
	 * These defaults hold only until load overwrites them with the stored values.
	 */
	private static boolean nightOpen = false;
	private static boolean alarmOpen = true;
	/**
	 * null means no province is chosen; it is stored as id -1.
	 */
	private static Province province;
	/** 选中的学校 id，逗号分隔 */
	private static String schoolIds = "";
	/** 选中的职位名称，逗号分隔 */
	private static String positionNames = "";

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		queues = Volley.newRequestQueue(getApplicationContext());
		load();
	}

	/**
	 * 读回 save() 保存的设置；有 token 时恢复登录用户
	 */
	private void load() {
		SharePreferenceUtil sp = new SharePreferenceUtil(this, getString(R.string.spName));
		nightOpen = sp.getNightState();
		alarmOpen = sp.getAlarmState();
		int provinceId = sp.getProvinceId();
		// A stored id of -1 means no province, so the field stays null instead of holding a
		// province with an empty name.
		province = provinceId == -1 ? null : new Province(provinceId, sp.getProvince());
		schoolIds = sp.getSchoolIds();
		positionNames = sp.getPositionNames();
		// An empty or missing token counts as logged out, so the stored user id and name are
		// ignored in that case.
		if (TextUtils.isEmpty(sp.getToken())) {
			userInfo = new UserInfo();
		} else {
			userInfo = new UserInfo(sp.getUserId(), sp.getToken(), sp.getUserName());
		}
	}

	/**
	 * 保存设置和当前用户；未登录时保存空 token
	 */
	public static void save() {
		if (instance == null) {
			return;
		}
		SharePreferenceUtil sp = new SharePreferenceUtil(instance, instance.getString(R.string.spName));
		sp.setNightState(nightOpen);
		sp.setAlarmState(alarmOpen);
		// Writing -1 and an empty name makes the next load read the province back as null.
		if (province == null) {
			sp.setProvinceId(-1);
			sp.setProvince("");
		} else {
			sp.setProvinceId(province.getId());
			sp.setProvince(province.getProvinceName() == null ? "" : province.getProvinceName());
		}
		// A null field is written as an empty string.
		sp.setSchoolIds(schoolIds == null ? "" : schoolIds);
		sp.setPositionNames(positionNames == null ? "" : positionNames);
		// For a logged-out user the token written is empty, which load later treats as logged out.
		sp.setUserId(userInfo.getId());
		sp.setUserName(userInfo.getUsername() == null ? "" : userInfo.getUsername());
		sp.setToken(userInfo.getToken() == null ? "" : userInfo.getToken());
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * null 表示退出登录，之后为空的 UserInfo
	 */
	public static void setUserInfo(UserInfo user) {
		// userInfo is never left null, so callers of getUserInfo can call its getters without
		// checking.
		userInfo = user == null ? new UserInfo() : user;
	}

	public static boolean isNightOpen() {
		return nightOpen;
	}

	public static void setNightOpen(boolean isNightOpen) {
		nightOpen = isNightOpen;
	}

	public static boolean isAlarmOpen() {
		return alarmOpen;
	}

	public static void setAlarmOpen(boolean isAlarmOpen) {
		alarmOpen = isAlarmOpen;
	}

	public static Province getProvince() {
		return province;
	}

	public static void setProvince(Province p) {
		province = p;
	}

	/**
	 * 当前所在地，即选中省市的名称；没有时为空字符串
	 */
	public static String getAddress() {
		// Example: with no province, or a province whose name is null, this returns "".
		return province == null || province.getProvinceName() == null ? "" : province.getProvinceName();
	}

	public static String getSchoolIds() {
		return schoolIds;
	}

	public static String getPositionNames() {
		return positionNames;
	}
}
