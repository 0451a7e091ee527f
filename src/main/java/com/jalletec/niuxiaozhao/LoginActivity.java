/*
 * Drives the login screen: a phone-and-password form, plus third-party sign-in through Umeng
 * (WeChat, Weibo) or the Tencent SDK (QQ). The password login validates the fields, then posts
 * them with Volley. Each third-party path ends by posting a username and platform type to the
 * third-login endpoint. Both endpoints share one success path: a result with status "1" and a
 * parsed user stores id, name and token in shared preferences and MyApplication, then opens
 * MainActivity and finishes. onCreate must set context, mShareAPI and sharePreferce before any
 * click handler runs, and onStop cancels all requests carrying TAG.
 */
package com.jalletec.niuxiaozhao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.QQModel;
import com.jalletec.niuxiaozhao.util.MD5;
import com.jalletec.niuxiaozhao.util.MyTextUtil;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.view.UMFriendListener;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends CommonBaseActivity {
	/**
	 * Serves both as the log tag and as the Volley request tag, so onStop can cancel every request
	 * this screen queued.
	 */
	private final String TAG = "LoginActivity";
	/**
	 * Assigned in onCreate and used for toasts and intents; it is null before then.
	 */
	private Context context;
	@ViewById
	TextView tvTitle, tvForget;
	@ViewById(R.id.etPhone)
	EditText etPhone;
	@ViewById(R.id.etPassword)
	EditText etPassword;

	/**
	 * Written only by getInput; getParams reads this field when Volley builds the body, not when
	 * the request is queued.
	 */
	private String strPhone;
	private String strPassword;

	/**
	 * Built in onCreate from the spName string resource; receives id, name and token after a
	 * successful login.
	 */
	private SharePreferenceUtil sharePreferce;

	@ViewById(R.id.llThrLogin)
	LinearLayout llThrLogin;
	/**
	 * Starts false in onCreate; flipped by showThrLogin.
	 */
	private boolean isThrLogin;

	@Click(R.id.ib_title_back)
	public void back() {
		finish();
	}

	/**
	 * Must run before checkInput and volley_post_login, which read these string fields rather than
	 * the views.
	 */
	private void getInput() {
		strPhone = etPhone.getText().toString();
		strPassword = etPassword.getText().toString();
	}

	/**
	 * Checks in order: empty phone, phone format via MyTextUtil.isMobileNO, then empty password.
	 * The first failing check shows its toast and returns false, so one attempt shows at most one
	 * message; an empty phone with an empty password reports only the phone. The password is
	 * checked only for emptiness.
	 */
	private boolean checkInput() {
		boolean result = false;
		if (TextUtils.isEmpty(strPhone)) {
			T.showShort(context, "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
		} else if (!MyTextUtil.isMobileNO(strPhone)) {
			T.showShort(context, "\u60a8\u7684\u624b\u673a\u53f7\u8f93\u5165\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
		} else if (TextUtils.isEmpty(strPassword)) {
			T.showShort(context, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Starts FindPasswordActivity_, the subclass AndroidAnnotations generates, because that class
	 * is the one that injects the views.
	 */
	@Click(R.id.tvForget)
	public void forgetPassword() {
		T.showShort(context, "\u5fd8\u8bb0\u5bc6\u7801");
		Intent intent = new Intent();
		intent.setClass(context, FindPasswordActivity_.class);
		// 设置原因为忘记密码
		intent.putExtra("reason", FindPasswordActivity.FORGET_PASSWORD);
		startActivity(intent);
	}

	/**
	 * Nothing is sent when validation fails; checkInput has already shown the reason.
	 */
	@Click(R.id.btnLogin)
	public void login() {
		T.showShort(context, "\u767b\u9646");
		getInput();
		if (checkInput()) {
			// 调用登录接口
			volley_post_login();
		}
	}

	@Click(R.id.btnRegister)
	public void register() {
		T.showShort(context, "\u6ce8\u518c");
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity_.class);
		startActivity(intent);
	}

	/**
	 * Each click flips the panel: the first click shows it, the next hides it.
	 */
	@Click(R.id.btnIfThrLogin)
	public void showThrLogin() {
		isThrLogin = !isThrLogin;
		if (isThrLogin) {
			llThrLogin.setVisibility(View.VISIBLE);
		} else {
			llThrLogin.setVisibility(View.GONE);
		}
	}

	@Click(R.id.btnThrWeiXin)
	public void loginWeiXin() {
		T.showShort(context, "\u5fae\u4fe1\u767b\u9646");
		doLogin(SHARE_MEDIA.WEIXIN);
	}

	@Click(R.id.btnThrWeiBo)
	public void loginWeiBo() {
		T.showShort(context, "\u5fae\u535a\u767b\u9646");
		doLogin(SHARE_MEDIA.SINA);
	}

	/**
	 * initDataQQ builds a fresh Tencent instance and listeners on every click; login_qq needs
	 * mTencent to be non-null.
	 */
	@Click(R.id.btnThrQQ)
	public void loginQQ() {
		T.showShort(context, "QQ\u767b\u9646");
		initDataQQ();
		login_qq();
	}

	/**
	 * Assigned in onCreate; doLogin and onActivityResult both depend on it.
	 */
	private UMShareAPI mShareAPI = null;
	private SHARE_MEDIA platform = null;
	private final int QQ_LOGIN_REQUESTCODE = 11101, WEIBO_LOGIN_REQUESTCODE = 11102, WEIXIN_LOGIN_REQUESTCODE = 11103;

	/**
	 * If Umeng still holds an unexpired token for the platform, it fetches the profile directly;
	 * otherwise it starts OAuth. Both paths report to umAuthListener.
	 */
	public void doLogin(SHARE_MEDIA platform) {
		if (OauthHelper.isAuthenticatedAndTokenNotExpired(this, platform)) {
			mShareAPI.getPlatformInfo(this, platform, umAuthListener);
		} else {
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
		}
	}

	/**
	 * Maps platform to the server type: QQ gives "1", WEIXIN "2", SINA "3", and any other platform
	 * keeps the default "1". Only the SINA case fills userName, by parsing data.toString() and
	 * reading "userName".
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			System.out.println("action:" + action);
			// Only callbacks with action 0 can reach the registration request; the toast block
			// below runs for any action with non-null data.
			if (action == 0) {
				String userName = "";
				String type = "1";
				System.out.println("\u7b2c\u4e09\u65b9\u767b\u5f55\u540e\u8fd4\u56de\u7684json\u4fe1\u606f\uff1a" + data.toString());
				switch (platform) {
				case QQ:
					type = "1";
					System.out.println("qq\u767b\u5f55\u6210\u529f");
					break;

				case WEIXIN:
					type = "2";
					System.out.println("\u5fae\u4fe1\u767b\u5f55\u6210\u529f");
					break;

				case SINA:
					System.out.println("\u65b0\u6d6a\u5fae\u535a\u767b\u5f55\u6210\u529f");
					type = "3";
					try {
						// A JSONException is caught and printed, which leaves userName empty.
						JSONObject jo = new JSONObject(data.toString());
						userName = jo.getString("userName");
						jo.getString("refresh_token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:

					break;
				}
				// 此处用于在第三方登录时的注册
				if (!TextUtils.isEmpty(userName)) {
					volley_post_thrRegister(userName, type);
				}

			}
			// Runs for every platform: it parses the map's text with ParseUtil.getQQInfo and shows
			// the uid when parsing returns a model.
			if (data != null) {
				Toast.makeText(getApplicationContext(), "\u767b\u5f55\u6210\u529f", Toast.LENGTH_SHORT).show();
				QQModel qqModel = ParseUtil.getQQInfo(data.toString());
				if (qqModel != null) {
					T.showShort(getApplicationContext(), qqModel.getUid());
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "\u767b\u5f55\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "\u767b\u5f55\u53d6\u6d88", Toast.LENGTH_SHORT).show();
		}
	};

	private UMFriendListener umGetfriendListener = new UMFriendListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, Object> data) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	@AfterViews
	public void initView() {
		tvTitle.setText(getResources().getString(R.string.login));
		tvForget.setText(getResources().getString(R.string.forget));
		tvTitle.setVisibility(View.VISIBLE);
		tvForget.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets up the fields that click handlers and callbacks rely on, then reports app start to the
	 * Umeng push agent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = LoginActivity.this;
		mShareAPI = UMShareAPI.get(this);
		String spName = getResources().getString(R.string.spName);
		sharePreferce = new SharePreferenceUtil(context, spName);
		isThrLogin = false;
		PushAgent.getInstance(this).onAppStart();
	}

	/**
	 * The URL is the url_root resource followed by url_login. A null BaseResult shows nothing. A
	 * status other than "1", or user data that does not parse, shows the failure toast.
	 */
	private void volley_post_login() {
		String url_root = getResources().getString(R.string.url_root);
		String url_child = getResources().getString(R.string.url_login);
		String url = url_root + url_child;
		StringRequest sRequest = new StringRequest(Method.POST, url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				BaseResult result = ParseUtil.getResult(response);
				if (result != null) {
					Log.i(TAG, result.toString());
					System.out.println(result.toString());
					// Putting the literal first sends a null status to the else branch instead of
					// throwing.
					if ("1".equals(result.getStatus())) {
						com.jalletec.niuxiaozhao.Model.UserInfo user = ParseUtil.getUserInfo(result.getData());
						System.out.println("\u767b\u9646\u7ed3\u679c\uff1a" + user);
						if (user != null) {
							T.showShort(context, "\u767b\u9646\u6210\u529f");
							Log.i(TAG, "\u83b7\u53d6\u6210\u529f");
							sharePreferce.setUserId(user.getId());
							sharePreferce.setUserName(user.getUsername());
							sharePreferce.setToken(user.getToken());
							System.out.println("user id:" + sharePreferce.getUserId());
							// 把全局变量设置成user
							MyApplication.setUserInfo(user);
							Intent intent = new Intent();
							intent.setClass(context, MainActivity.class);
							startActivity(intent);
							// Removes the login screen from the back stack, so Back from
							// MainActivity does not return here.
							finish();
						} else {
							T.showShort(context, "\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
							System.out.println("\u7b2c\u4e8c\u6b65\u89e3\u6790\u5931\u8d25\uff1a" + result.toString());
						}
					} else {
						System.out.println("\u7b2c\u4e00\u6b65\u89e3\u6790\u5931\u8d25\uff1a" + result.toString());
						T.showShort(context, "\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
				T.showShort(context, "\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", strPhone);
				// The body carries MD5.getMD5 of the password, never the typed text.
				map.put("password", MD5.getMD5(strPassword));
				return map;
			}
		};
		sRequest.setTag(TAG);
		// The shared queue lives in MyApplication, so requests outlive this activity unless
		// cancelled by tag.
		MyApplication.getHttpQueues().add(sRequest);
	}

	/**
	 * Same response handling as volley_post_login, against the url_third_login endpoint, with
	 * username and type as the body.
	 */
	private void volley_post_thrRegister(final String userName, final String type) {
		String url_root = getResources().getString(R.string.url_root);
		String url_child = getResources().getString(R.string.url_third_login);
		String url = url_root + url_child;
		StringRequest sRequest = new StringRequest(Method.POST, url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				BaseResult result = ParseUtil.getResult(response);
				if (result != null) {
					Log.i(TAG, result.toString());
					System.out.println(result.toString());
					if ("1".equals(result.getStatus())) {
						com.jalletec.niuxiaozhao.Model.UserInfo user = ParseUtil.getUserInfo(result.getData());
						System.out.println("\u767b\u9646\u7ed3\u679c\uff1a" + user);
						if (user != null) {
							T.showShort(context, "\u767b\u9646\u6210\u529f");
							Log.i(TAG, "\u83b7\u53d6\u6210\u529f");
							sharePreferce.setUserId(user.getId());
							sharePreferce.setUserName(user.getUsername());
							sharePreferce.setToken(user.getToken());
							System.out.println("user id:" + sharePreferce.getUserId());
							// 把全局变量设置成user
							MyApplication.setUserInfo(user);
							Intent intent = new Intent();
							intent.setClass(context, MainActivity.class);
							startActivity(intent);
							finish();
						} else {
							T.showShort(context, "\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
							System.out.println("\u7b2c\u4e8c\u6b65\u89e3\u6790\u5931\u8d25\uff1a" + result.toString());
						}
					} else {
						System.out.println("\u7b2c\u4e00\u6b65\u89e3\u6790\u5931\u8d25\uff1a" + result.toString());
						T.showShort(context, "\u767b\u9646\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", userName);
				map.put("type", type);
				return map;
			}
		};
		sRequest.setTag(TAG);
		MyApplication.getHttpQueues().add(sRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.getHttpQueues().cancelAll(TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		mShareAPI.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 10100) {
			if (resultCode == RESULT_OK) {
				// 关于登陆的回调
				Tencent.handleResultData(intent, qqLoginListener);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * These QQ fields stay null until initDataQQ runs on the first QQ click.
	 */
	private Tencent mTencent;
	private IUiListener qqLoginListener;
	private String qqScope;
	private UserInfo qqUserInfo;
	private IUiListener qqUserInfoListener;

	/**
	 * thrName receives the QQ nickname in qqUserInfoListener.
	 */
	private String thrName, thrToken;

	/**
	 * Chains two listeners. When the login listener sees ret 0, it stores openid and token and
	 * requests the profile; the profile listener then posts the nickname with type "1". A non-zero
	 * ret, a missing key or a wrong response type ends the chain silently in the catch.
	 */
	private void initDataQQ() {
		mTencent = Tencent.createInstance(getResources().getString(R.string.qq_appid), this);
		qqScope = "all";
		qqLoginListener = new IUiListener() {

			@Override
			public void onError(UiError uiError) {

			}

			@Override
			public void onComplete(Object response) {
				System.out.println("\u6709\u6570\u636e\u8fd4\u56de..");
				if (null == response) {
					return;
				}
				JSONObject jsonR;
				try {
					jsonR = (JSONObject) response;
					int ret = jsonR.getInt("ret");
					if (ret == 0) {
						String openID = jsonR.getString("openid");
						String accessToken = jsonR.getString("access_token");
						String expires = jsonR.getString("expires_in");
						// Open id and token must be set before getQQToken is read, because the
						// UserInfo built from it issues the profile request.
						mTencent.setOpenId(openID);
						mTencent.setAccessToken(accessToken, expires);
						qqUserInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
						qqUserInfo.getUserInfo(qqUserInfoListener);
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancel() {

			}
		};
		qqUserInfoListener = new IUiListener() {

			@Override
			public void onError(UiError uiError) {

			}

			@Override
			public void onComplete(Object response) {
				if (null == response) {
					return;
				}
				JSONObject jo;
				try {
					jo = (JSONObject) response;
					// The value is discarded; the call matters only because a missing or
					// non-numeric "ret" throws and skips the request.
					jo.getInt("ret");
					System.out.println("json=" + jo);
					thrName = jo.getString("nickname");
					// type=1,登陆时，username为qq名称
					volley_post_thrRegister(thrName, "1");
					Toast.makeText(LoginActivity.this, "\u4f60\u597d\uff0c" + thrName, Toast.LENGTH_LONG).show();

				} catch (Exception e) {
				}
			}

			@Override
			public void onCancel() {

			}
		};
	}

	/**
	 * With a session that is still valid, this starts no login UI and no callback.
	 */
	private void login_qq() {
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, qqScope, qqLoginListener);
		}
	}

	@Override
	protected void onDestroy() {
		if (mTencent != null) {
			mTencent.logout(context);
		}
		super.onDestroy();
	}
}
