/*
 * Wraps the Tencent SDK for QQ login. The constructor creates the Tencent client that the static
 * calls share, plus a login listener. When the login response's ret is 0, that listener stores the
 * openid and access token in the client and builds a UserInfo from its token. login starts the SDK
 * login only while no valid session exists, and loginOut logs out once a client exists.
 */
package com.jalletec.niuxiaozhao.util.social;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * mTencent, scope and the login listener are static, so building one instance sets them for every
 * static call; login() needs an instance built first.
 */
public class TencentUitl {
    private static final String APPID = "YOUR_QQ_APP_ID";
    private static Tencent mTencent;
    private static IUiListener loginListener;
    private static String scope;
    private static UserInfo userInfo;

    private IUiListener userInfoListener;

    public TencentUitl(final Activity activity) {
        mTencent = Tencent.createInstance(APPID, activity);
        scope = "all";
        // A completed login keeps its session and the user's QQ info.
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // Any error, such as a missing key or a response that is not a JSONObject, is
                // caught and dropped, so the steps already done stay and the rest are skipped.
                try {
                    JSONObject jo = (JSONObject) response;
                    if (jo.getInt("ret") == 0) {
                        mTencent.setOpenId(jo.getString("openid"));
                        mTencent.setAccessToken(jo.getString("access_token"), jo.getString("expires_in"));
                        userInfo = new UserInfo(activity, mTencent.getQQToken());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(UiError error) {
            }

            @Override
            public void onCancel() {
            }
        };
    }

    public static void login(Activity activity) {
        if (!mTencent.isSessionValid()) {
            mTencent.login(activity, scope, loginListener);
        }
    }


    public static void loginOut(Context context) {
        // Before any instance is built mTencent is null, so this call then does nothing.
        if (mTencent != null) {
            mTencent.logout(context);
        }
    }


}
