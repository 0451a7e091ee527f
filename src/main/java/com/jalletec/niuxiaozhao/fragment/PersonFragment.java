/*
 * Side-menu panel for the signed-in user: it shows the stored username, and each tapped entry
 * opens another screen, shows a short toast, returns the host activity to its home content, or
 * signs the user out. The click handlers and init are wired up from outside this class. init must
 * run before any click, because it fills in the context, the host activity and the home fragment
 * that the handlers use. The analytics agent is told when the page starts and ends, on resume and
 * pause.
 */
package com.jalletec.niuxiaozhao.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.AboutActivity_;
import com.jalletec.niuxiaozhao.LikeActivity_;
import com.jalletec.niuxiaozhao.MainActivity;
import com.jalletec.niuxiaozhao.MyApplication;
import com.jalletec.niuxiaozhao.QuickAdviseActivity_;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.ResetPasswordActivity_;
import com.jalletec.niuxiaozhao.SettingActivity_;
import com.jalletec.niuxiaozhao.util.T;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 个人中心
 */
@EFragment(R.layout.fragment_person)
public class PersonFragment extends Fragment {

	@ViewById
	TextView tvId;
	// 回到首页
	@ViewById
	LinearLayout llHome;
	// 收藏
	@ViewById
	RelativeLayout rlCollect;
	// 建议
	@ViewById
	TextView tvAdvise;
	// 分数
	@ViewById
	TextView tvScore;
	@ViewById
	TextView tvAbout;
	// 修改密码
	@ViewById
	TextView tvChangePassword;
	@ViewById
	TextView tvSetting;

	/**
	 * Context used to build intents and toasts; init sets it from the host activity.
	 */
	Context mContext;

	/**
	 * Set in init by casting the host activity, so this fragment must be hosted by a MainActivity
	 * or that cast throws ClassCastException.
	 */
	MainActivity baseActivity;
	/**
	 * Home content fragment, created once per instance of this fragment and passed again on every
	 * return to home, so repeated taps do not build new instances.
	 */
	MainFragment_ mainFragment_;

	@Click(R.id.llHome)
	public void toggle() {
		// Toggles the host's menu, then hands the home fragment and the LEFT_RIGHT slide mode to
		// the host's content switch.
		baseActivity.toggle();
		if (baseActivity != null) {
			baseActivity.changeContentView(mainFragment_, SlidingMenu.LEFT_RIGHT);
		}
	}

	@Click(R.id.rlCollect)
	public void collect() {
		Intent i = new Intent();
		i.setClass(mContext, LikeActivity_.class);
		startActivity(i);
	}

	@Click(R.id.tvAdvise)
	public void advise() {
		Intent i = new Intent();
		i.setClass(mContext, QuickAdviseActivity_.class);
		startActivity(i);
	}

	@Click(R.id.tvScore)
	public void score() {
		// Score only shows a toast, then returns to the home content the same way the home entry
		// does.
		T.showShort(mContext, "去评分");
		toggle();
	}

	@Click(R.id.tvAbout)
	public void about() {
		T.showShort(mContext, "关于我们");
		// Home content is restored before the about screen is launched.
		toggle();
		Intent i = new Intent();
		i.setClass(mContext, AboutActivity_.class);
		startActivity(i);
	}

	@Click(R.id.tvChangePassword)
	public void changePassword() {
		Intent i = new Intent();
		i.setClass(mContext, ResetPasswordActivity_.class);
		startActivity(i);
	}

	@Click(R.id.tvSetting)
	public void setting() {
		T.showShort(mContext, "setting");
		Intent i = new Intent();
		i.setClass(mContext, SettingActivity_.class);
		startActivity(i);
	}

	/**
	 * 退出当前账号
	 */
	@Click(R.id.tvExit)
	public void exit() {
		// The stored user is cleared and saved before the host's exit runs.
		MyApplication.setUserInfo(null);
		MyApplication.save();
		baseActivity.exit();
	}

	@AfterViews
	public void init() {
		// Each reference is filled only while still null, so a second init after the view is
		// rebuilt keeps the same home fragment and host.
		if (mainFragment_ == null) {
			mainFragment_ = new MainFragment_();
		}
		if (mContext == null) {
			mContext = getActivity();
		}
		if (baseActivity == null) {
			baseActivity = (MainActivity) getActivity();
		}
		// With no stored user, tvId keeps whatever text the layout gives it.
		if (MyApplication.getUserInfo() != null) {
			tvId.setText(MyApplication.getUserInfo().getUsername());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same name, so each visible period is
		// reported as one page.
		MobclickAgent.onPageStart("PersonFragment"); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonFragment"); 
	}
}
