/*
 * Tests the splash routing. Each case launches AppStartActivity, advances the main looper by 2000
 * ms so its delayed step runs, and reads which activity it started. Preferences are written
 * beforehand through SharePreferenceUtil on the same named file the app reads.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the splash routes after 2 s by the first-start flag and the saved token. */
@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

	private final SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication(),
			RuntimeEnvironment.getApplication().getString(R.string.spName));

	private Intent routeAfterSplash() {
		AppStartActivity activity = Robolectric.setupActivity(AppStartActivity.class);
		// Advances Robolectric's main-looper clock rather than sleeping, so the 2 s wait takes no
		// real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstLaunchOpensTheGuide() {
		// With untouched preferences the first-start flag has its default, so the guide is opened.
		assertEquals(GuideActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
	}

	@Test
	public void noTokenOpensFirstStart() {
		prefs.setFirstStart(false);
		assertEquals(FirstStartActivity_.class.getName(), routeAfterSplash().getComponent().getClassName());
	}

	@Test
	public void savedTokenOpensMainWithThatUser() {
		prefs.setFirstStart(false);
		prefs.setUserId(7);
		prefs.setUserName("13800000007");
		prefs.setToken("abc");
		assertEquals(MainActivity.class.getName(), routeAfterSplash().getComponent().getClassName());
		// Besides routing, the splash loads the saved id, token and user name into MyApplication's
		// current user.
		UserInfo user = MyApplication.getUserInfo();
		assertEquals(7, user.getId());
		assertEquals("abc", user.getToken());
		assertEquals("13800000007", user.getUsername());
	}
}
