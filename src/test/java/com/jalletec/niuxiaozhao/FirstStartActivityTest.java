/*
 * Clicks each of the first-start screen's three buttons and checks which activity it started.
 * Register and login leave the screen open, while the guest path finishes it and leaves nobody
 * signed in.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalletec.niuxiaozhao.util.CheckUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the first-start screen's three ways on: register, login, and a look around as a guest. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartActivityTest {

	private static String opened(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// Returns the class of the activity the click started; getNextStartedActivity removes that
		// intent from the queue, so calls do not see each other's results.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenRegisterLoginAndMainAsAGuest() {
		Activity start = Robolectric.buildActivity(FirstStartActivity_.class).setup().get();

		assertEquals(RegisterActivity_.class.getName(), opened(start, R.id.btnRegister));
		assertEquals(LoginActivity_.class.getName(), opened(start, R.id.btnLogin));
		assertFalse("register and login keep this screen to come back to", start.isFinishing());

		assertEquals(MainActivity.class.getName(), opened(start, R.id.btnGoForward));
		assertTrue(start.isFinishing());
		assertFalse("nobody has signed in", CheckUtil.isLogun());
	}
}
