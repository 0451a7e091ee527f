/*
 * Checks the left person menu of MainActivity for a signed-in user. nextScreen clicks one entry
 * and reads the class of the activity it started. The about test opens the menu with toggle,
 * checks that each click closes it, and then builds AboutActivity_ from the captured intent.
 * exitSignsOut checks that the token saved in setUp is cleared on exit.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.CheckUtil;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 and 19: the signed-in user's left menu in the main screen, and the about screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

	private UserInfo user;
	private MainActivity activity;
	private View menu;

	@Before
	public void setUp() {
		TestSupport.startServer();
		user = TestSupport.signIn("secret1");
		// Saved before MainActivity is built, so the preferences already hold the token that
		// exitSignsOut expects to find.
		MyApplication.save();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = activity.getSupportFragmentManager().findFragmentById(R.id.personView).getView();
	}

	private String nextScreen(int entry) {
		menu.findViewById(entry).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the screen
		// opened by this click.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void entriesOpenTheirScreens() {
		// The entries work here without the menu being toggled open first.
		assertEquals(user.getUsername(), ((TextView) menu.findViewById(R.id.tvId)).getText().toString());
		assertEquals(LikeActivity_.class.getName(), nextScreen(R.id.rlCollect));
		assertEquals(QuickAdviseActivity_.class.getName(), nextScreen(R.id.tvAdvise));
		assertEquals(ResetPasswordActivity_.class.getName(), nextScreen(R.id.tvChangePassword));
		assertEquals(SettingActivity_.class.getName(), nextScreen(R.id.tvSetting));
	}

	@Test
	public void scoreAnswersAndAboutOpensTheAboutScreen() {
		// toggle shows the menu. Each of the two clicks below must hide it again.
		activity.toggle();
		assertTrue(menu.isShown());
		menu.findViewById(R.id.tvScore).performClick();
		assertEquals("去评分", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isShown());

		activity.toggle();
		menu.findViewById(R.id.tvAbout).performClick();
		assertEquals("关于我们", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isShown());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity_.class.getName(), next.getComponent().getClassName());
		// The about screen is built from the captured intent. Clicking rlBack must finish it.
		AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, next).setup().get();
		assertEquals(about.getString(R.string.aboutCompany), ((TextView) about.findViewById(R.id.tvTitle)).getText().toString());
		about.findViewById(R.id.rlBack).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void exitSignsOut() {
		SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getString(R.string.spName));
		// setUp's save put the token into the preferences.
		assertEquals(user.getToken(), prefs.getToken());
		menu.findViewById(R.id.tvExit).performClick();
		assertEquals("", prefs.getToken());
		assertFalse(CheckUtil.isLogun());
		assertTrue(activity.isFinishing());
	}
}
