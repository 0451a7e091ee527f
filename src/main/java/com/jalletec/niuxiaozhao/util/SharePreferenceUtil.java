/*
 * Wraps one private SharedPreferences file, named by the caller, with typed getters and setters
 * for login data, school and province choices, and app flags. One Editor is created per instance
 * and reused, and every setter commits at once, so a value is persisted before the setter returns.
 * Getters fall back to defaults when a key was never written: an empty string for text, -1 for
 * ids, true for alarmState and isFirstStart, and false for nightState.
 */
package com.jalletec.niuxiaozhao.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    private SharedPreferences sp;
    /**
     * Shared by every setter. Because each put is committed immediately, edits do not accumulate
     * across calls.
     */
    private SharedPreferences.Editor editor;//定义一个edits,以便操作SharedPreferences

    public SharePreferenceUtil(Context context, String fileName) {
        // MODE_PRIVATE limits the file to this app. Instances built with the same fileName read
        // and write the same data.
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void setToken(String token) {
        editor.putString("token", token);
        // commit() writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void setUserId(int userId) {
        editor.putInt("userId", userId);
        editor.commit();
    }

    /**
     * Caller-chosen keys share one namespace with setSchoolId(tag, id) and the fixed keys, so
     * reusing a tag overwrites the earlier int.
     */
    public void setProvinceId(String tag, int id) {
        editor.putInt(tag, id);
        editor.commit();
    }

    /**
     * Same as setProvinceId("provinceId", provinceId); the value is read back by getProvinceId().
     */
    public void setProvinceId(int provinceId) {
        editor.putInt("provinceId", provinceId);
        editor.commit();
    }

    public int getProvinceId(String tag) {
        // -1 means no id has been stored under this tag.
        return sp.getInt(tag, -1);
    }

    public int getProvinceId( ) {
        return sp.getInt("provinceId", -1);
    }

    public void setSchoolId(String tag, int id) {
        editor.putInt(tag, id);
        editor.commit();
    }

    public int getSchoolId(String tag) {
        return sp.getInt(tag, -1);
    }


    public String getSchoolName() {
        return sp.getString("schoolName", "");
    }

    public void setSchoolName(String schoolName) {
        editor.putString("schoolName", schoolName);
        editor.commit();
    }

    /**
     * The id list is stored as a single string; its format is left to callers.
     */
    public String getSchoolIds() {
        return sp.getString("schoolIds", "");
    }

    public void setSchoolIds(String schoolIds) {
        editor.putString("schoolIds", schoolIds);
        editor.commit();
    }

    public String getPositionNames() {
        return sp.getString("positionNames", "");
    }

    public void setPositionNames(String positionNames) {
        editor.putString("positionNames", positionNames);
        editor.commit();
    }

    public int getUserId() {
        return sp.getInt("userId", -1);
    }

    public void setUserName(String userName) {
        editor.putString("userName", userName);
        editor.commit();
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public void setTag(String tag) {
        editor.putString("tag", tag);
        editor.commit();
    }

    public String getTag() {
        return sp.getString("tag", "");
    }

    public void setProvince(String province) {
        editor.putString("province", province);
        editor.commit();
    }

    public String getProvince() {
        return sp.getString("province", "");
    }

    public void setAlarmState(boolean state) {
        editor.putBoolean("alarmState", state);
        editor.commit();
    }

    public boolean getAlarmState() {
        // Defaults to true, so alarms count as on until setAlarmState(false) is stored.
        return sp.getBoolean("alarmState", true);
    }

    public void setNightState(boolean state) {
        editor.putBoolean("nightState", state);
        editor.commit();
    }

    public boolean getNightState() {
        return sp.getBoolean("nightState", false);
    }

    public void setFirstStart(boolean isFirstStart) {
        editor.putBoolean("isFirstStart", isFirstStart);
        editor.commit();
    }

    public boolean isFirstStart() {
        // Stays true until setFirstStart(false) is stored, so an empty preferences file reads as a
        // first start.
        return sp.getBoolean("isFirstStart", true);
    }
}
