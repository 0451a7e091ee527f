/*
 * Registers a new account by phone number and SMS code, then logs in with the same credentials.
 * The "get code" button checks the phone, asks the SMS SDK for a code and starts a countdown
 * service, whose messages update that button through mCodeHandler. The OK button validates all
 * fields and submits the code. The SMS SDK's callback reaches smsHandler, and a verified code
 * triggers the register request. A successful register triggers the login request, and a
 * successful login stores the user and opens MainActivity. Leaving the screen cancels pending
 * requests by tag, which stops that chain.
 */
package com.jalletec.niuxiaozhao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.service.RegisterCodeTimerService;
import com.jalletec.niuxiaozhao.util.MD5;
import com.jalletec.niuxiaozhao.util.MyTextUtil;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.util.RegisterCodeTimer;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;
import com.jalletec.niuxiaozhao.util.T;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register_findpassword)
public class RegisterActivity extends CommonBaseActivity{
	
	private final String TAG = "RegisterActivity";
	private Context context;
	private Intent mTimerServiceIntent;
	@ViewById Button btnOk;
	@ViewById TextView tvTitle;
	@ViewById EditText etPhone,etCode,etPassword;
	@ViewById LinearLayout llTips;
	@ViewById Button btnGetCode;
	
	private String strPhone,strPassword,strCode;
	
	private SharePreferenceUtil mSharePre;
	
	/**获取验证码倒计时*/
    @SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == RegisterCodeTimer.IN_RUNNING){
                btnGetCode.setText(msg.obj.toString());
            }
            else if(msg.what == RegisterCodeTimer.END_RUNNING){
                btnGetCode.setEnabled(true);
                btnGetCode.setText(msg.obj.toString());
            }
        }

    };
	
    @Click(R.id.btnGetCode)
    public void getCode(){
    	// The phone is read again here because checkPhone validates the field, not the text box.
    	strPhone= etPhone.getText().toString();
    	if(checkPhone()){
    		T.showShort(context, "正在获取验证码，请耐心等候");
    		System.out.println(strPhone);
    		// "86" is passed as the country code. The button stays disabled until the timer's end
    		// message.
    		SMSSDK.getVerificationCode("86",strPhone);
    		startService(mTimerServiceIntent);
        	btnGetCode.setEnabled(false);
    		
    	}
    }
    
	
	@Click(R.id.back)
	public void back(){
		finish();
	}
	
	@Click(R.id.btnOk)
	public void ok(){
		strPhone= etPhone.getText().toString();
		strPassword =  etPassword.getText().toString();
		strCode =  etCode.getText().toString();
		// The register request is not sent here. It is sent from smsHandler once the SDK confirms
		// the submitted code.
		if(checkInput()){
			SMSSDK.submitVerificationCode("86", strPhone, strCode);
			T.showShort(context, "注册");

		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before initData because initData builds the service Intent from context.
		init();
		initData();
		registerSMS();
		mSharePre = new SharePreferenceUtil(this, getResources().getString(R.string.spName));
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	private void init(){
		context = this;
	}
	
	@AfterViews
    public void initView(){
		// initDrawable runs after this and replaces the OK button text set on the next line.
		tvTitle.setText(getResources().getString(R.string.register));
		btnOk.setText(getResources().getString(R.string.resetPassword));
		llTips.setVisibility(View.VISIBLE);
		btnGetCode.setEnabled(true);
		
		initDrawable();
	}
	
	private void initData(){
		// The handler is attached before any start of the service, so countdown ticks have a
		// receiver.
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mTimerServiceIntent = new Intent(context,RegisterCodeTimerService.class);
	}
	
	private void registerSMS(){
		final String SMSKEY = getResources().getString(R.string.SMSKEY);
	    final String SMSSECRET = getResources().getString(R.string.SMSSECRET);
		System.out.println("注册短信验证："+SMSKEY);
	    SMSSDK.initSDK(this, SMSKEY, SMSSECRET, true);
	    EventHandler eh= new EventHandler(){

	        @Override
	        public void afterEvent(int event, int result, Object data) {
	        	// Forwards the event, result and data to smsHandler as one Message. smsHandler is
	        	// a field, so it already exists when the SDK calls back.
	        	Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                smsHandler.sendMessage(msg);
	        }

	    };
	    SMSSDK.registerEventHandler(eh);
	}
	
	Handler smsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            
            Log.e("event", "event=" + event);
            // A failed result is reported the same way whatever the event type.
            if (result == SMSSDK.RESULT_COMPLETE) {
            	
            	if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            		//验证验证码成功
                    T.showShort(context, "验证码验证成功");
                    volley_POST_Register();
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                	//发送验证码成功
                    Toast.makeText(context, "验证码已经发送", Toast.LENGTH_SHORT).show();
                }
            } else {
                ((Throwable) data).printStackTrace();
                System.err.println("错误："+data.toString());
                T.showShort(context, "获取验证码错误"+data.toString());
            }
		}
	
	};
	
	private boolean checkInput(){
		// Short-circuits, so only the first failing check shows its message.
		if(checkPhone() && checkCode() && checkPassword()){
			return true;
		}
		return false;
	}
	
	private boolean checkPhone(){
		boolean isIn = true;
		if(!MyTextUtil.isMobileNO(strPhone)){
			isIn = false;
			T.showShort(context, "您输入的手机号码格式不对，请重新输入");
		}
		return isIn;
	}
	
	private boolean checkCode(){
		boolean isIn = true;
		if(strCode==null || "".equals(strCode)){
			isIn = false;
			T.showShort(context, "验证码不能为空");
		}
		return isIn;
	}
	
	private boolean checkPassword(){
		boolean isIn = true;
		if(strPassword==null || "".equals(strPassword)){
			isIn = false;
			T.showShort(context, "密码不能为空");
		}else if(strPassword.length()<6){
			isIn = false;
			T.showShort(context, "密码长度不能低于6位，请重新输入");
		}
		else if(strPassword.length()>16){
			isIn = false;
			T.showShort(context, "密码长度不能超过于16位，请重新输入");
		}
		return isIn;
	}
	
	
	private void volley_POST_checkName(){
		String url = getResources().getString(R.string.url_root);
		String url_checkName = getResources().getString(R.string.url_checkName);
		// The phone is sent as a query parameter of a GET, so getParams below adds nothing.
		url = url+url_checkName+"?username="+strPhone;
		System.out.println(url);
		T.showShort(context, "url:"+url);
		StringRequest request=new StringRequest(Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result){

        		System.out.println(result);
        		BaseResult bs = ParseUtil.getResult(result);
        		if(bs == null) return;
        		System.out.println(bs.toString());
        		// The outcome controls whether the "get code" button can be used for this phone.
        		if(bs.getStatus().equals("1")){
        			T.showShort(context, "这个账号可以使用");
        			btnGetCode.setEnabled(true);
        		}else{
        			T.showShort(context, "用户名已经存在");
        			btnGetCode.setEnabled(false);
        		}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {                                                         
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }
        };
        request.setTag(TAG);
      //将请求添加到队列中
        MyApplication.getHttpQueues().add(request);
	
	}
	
	
	private void volley_POST_Register(){
		String url = getResources().getString(R.string.url_root);
		String url_register = getResources().getString(R.string.url_register);
		url = url+url_register;
		StringRequest request=new StringRequest(Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result){
        		System.out.println(result);
        		BaseResult bs = ParseUtil.getResult(result);
        		if(bs == null) return;
        		// Status "1" goes straight on to login with the same phone and password. "0" and
        		// "-1" only show messages, and other statuses are ignored.
        		if(bs.getStatus().equals("1")){
        			T.showShort(context, "注册成功");
        			volley_post_login();
        		}else if(bs.getStatus().equals("0")){
        			T.showShort(context, "用户名已经存在");
        		}else if(bs.getStatus().equals("-1")){
        			T.showShort(context, "请重新检查您输入的信息");
        		}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {                                                         
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", strPhone);
                // The password is sent as its MD5 digest, the same way as in the login request.
                map.put("password",MD5.getMD5(strPassword));
                return map;
            }
        };
        request.setTag(TAG);
      //将请求添加到队列中
        MyApplication.getHttpQueues().add(request);
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer service and removing SMS handlers keeps callbacks from reaching this
		// finished activity.
		stopService(mTimerServiceIntent);
		 SMSSDK.unregisterAllEventHandler();
		 MyApplication.getHttpQueues().cancelAll(TAG);
	}
	
	
	
	private void volley_post_login(){
		String url = getResources().getString(R.string.url_root);
		String url_login = getResources().getString(R.string.url_login);
		url = url+url_login;
		StringRequest request=new StringRequest(Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result){
        		// This message is shown for any response, before the reply is checked.
        		T.showShort(context, "登陆成功");
        		System.out.println(result);
        		BaseResult bs = ParseUtil.getResult(result);
        		if(bs!=null){
        			Log.i(TAG, bs.toString());
        			System.out.println(bs.toString());
        			if("1".equals(bs.getStatus())){
        				Log.i(TAG, "获取成功");
        				UserInfo user = ParseUtil.getUserInfo(bs.getData());
        				if(user != null){
        					// Stored in preferences and in MyApplication, which other screens read
        					// for the user id and token.
        					mSharePre.setUserId(user.getId());
        					mSharePre.setUserName(user.getUsername());
        					mSharePre.setToken(user.getToken());
        					System.out.println("user id:"+mSharePre.getUserId());

            				MyApplication.setUserInfo(user);
            				
            				Intent intent = new Intent();
            				intent.setClass(context, MainActivity.class);
            				startActivity(intent);
            				// Finishes registration so the back button does not return to it.
            				RegisterActivity.this.finish();
        				}
        			}
        		}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	System.out.println(volleyError.toString());
            }
        }) {                                                         
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", strPhone);
                map.put("password",MD5.getMD5(strPassword));
                return map;
            }
        };
        request.setTag(TAG);
      //将请求添加到队列中
        MyApplication.getHttpQueues().add(request);
	
	}
	
	@Override
	protected void onStop() {
	    super.onStop(); 
	    // Because onStop also cancels by tag, leaving the screen mid-chain drops the register or
	    // login response.
	    MyApplication.getHttpQueues().cancelAll(TAG);
	}
	
	private void initDrawable(){
		btnOk.setText("注册");
		etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, a valid phone number is checked on the server for an existing
				// account.
				if(!hasFocus){
					strPhone=""+etPhone.getText().toString();
					if(checkPhone()){
						volley_POST_checkName();
					}
				}
			}
		});
	}
}
