/*
 * Checks the double back press on the main screen. pressBack installs a SecurityManager whose
 * checkExit throws, so a System.exit call made by the app surfaces as a SecurityException instead
 * of ending the test JVM. The previous manager is restored afterwards. The test sleeps in real
 * time because the screen times presses with the wall clock.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 20: back on the main screen warns first; a second press within 2 s saves and exits. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Presses back; true when the app asked to end the process. */
	private static boolean pressBack(MainActivity activity) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Left empty so every other permission check passes while this manager is installed.
			// Only exit is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// With no exit, the press must still be consumed, so onKeyDown has to return true.
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// Restored in finally on both outcomes, so later code runs with the previous manager.
			System.setSecurityManager(before);
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupted sleep becomes a test failure.
			throw new AssertionError(e);
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsSavesAndExits() {
		UserInfo user = TestSupport.signIn("secret1");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SharePreferenceUtil prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication(),
				RuntimeEnvironment.getApplication().getString(R.string.spName));

		assertFalse(pressBack(activity));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		pause(2100); // MainActivity times presses with System.currentTimeMillis, the wall clock here
		ShadowToast.reset();
		assertFalse(pressBack(activity)); // too late for a second press: warned again
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// No token in the preferences yet: nothing is saved on a warning press.
		assertEquals("", prefs.getToken());
		assertFalse(activity.isFinishing());

		// One second after the second warning is inside the two-second window, so this press
		// exits.
		pause(1000);
		assertTrue(pressBack(activity));
		assertTrue(activity.isFinishing());
		// The exiting press saved the signed-in user's token, id and username.
		assertEquals(user.getToken(), prefs.getToken());
		assertEquals(user.getId(), prefs.getUserId());
		assertEquals(user.getUsername(), prefs.getUserName());
	}
}
