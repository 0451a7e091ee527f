/*
 * Tests how FindPasswordActivity labels itself from its integer reason extra. Forget from the
 * login screen gives the forget title and a reset button, and CHANGE_PASSWORD gives reset texts
 * for both. REGISTER gives a register button, and an intent with no extra still shows the reset
 * title. open builds the activity from the generated subclass with the given intent.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7: the password screen's title and button follow the "reason" it is opened for; back leaves it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	private static Activity open(Intent intent) {
		return Robolectric.buildActivity(FindPasswordActivity_.class, intent).setup().get();
	}

	private static Activity openFor(int reason) {
		return open(new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity_.class).putExtra("reason", reason));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void forgetFromLoginShowsForgetTitleAndResetButton() {
		Activity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		login.findViewById(R.id.tvForget).performClick();
		// Uses the intent the login screen actually started, so the test also covers which reason
		// login sends.
		Activity find = open(shadowOf(login).getNextStartedActivity());

		assertEquals("忘记密码", text(find, R.id.tvTitle));
		assertEquals("重置密码", text(find, R.id.btnOk));
	}

	@Test
	public void changeAndRegisterReasonsSetTheirTexts() {
		Activity change = openFor(FindPasswordActivity.CHANGE_PASSWORD);
		assertEquals("重置密码", text(change, R.id.tvTitle));
		assertEquals("重置密码", text(change, R.id.btnOk));

		assertEquals("注册", text(openFor(FindPasswordActivity.REGISTER), R.id.btnOk));

		Activity noReason = open(new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity_.class));
		assertEquals("重置密码", text(noReason, R.id.tvTitle));
	}

	@Test
	public void backFinishes() {
		Activity find = openFor(FindPasswordActivity.FORGET_PASSWORD);
		// The back view only closes the screen; no other activity is expected.
		find.findViewById(R.id.back).performClick();
		assertTrue(find.isFinishing());
	}
}
