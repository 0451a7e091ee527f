/*
 * Reports whether a user is logged in: true only when the application holds user info whose
 * username is non-null and non-empty.
 */
package com.jalletec.niuxiaozhao.util;

import android.text.TextUtils;

import com.jalletec.niuxiaozhao.MyApplication;

public class CheckUtil {

    /**
     * 判断是否登录
     */
    public static boolean isLogun() {
        return !(MyApplication.getUserInfo() == null || TextUtils.isEmpty(MyApplication.getUserInfo().getUsername()));
    }
}
