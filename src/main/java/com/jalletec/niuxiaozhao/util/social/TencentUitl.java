package com.jalletec.niuxiaozhao.util.social;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * mTencent and scope are static, so building one instance sets them for every static call; login()
 * needs an instance built first.
 */
public class TencentUitl {
    private static final String APPID = "YOUR_QQ_APP_ID";
    private static Tencent mTencent;
    private static IUiListener loginListener;
    private static String scope;
    private static UserInfo userInfo;

    private IUiListener userInfoListener;

    public TencentUitl(Activity activity) {
        mTencent = Tencent.createInstance(APPID, activity);
        scope = "all";

    }

    public static void login(Activity activity) {
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, scope, loginListener);
        }
    }


    public static void loginOut(Context context) {
        if (mTencent != null) {
            mTencent.logout(context);
        }
    }


}
