/*
 * Checks the two-step password change opened from the person menu. The same field and button first
 * verify the old password with the server, then take the new one. setUp signs in, clicks the menu
 * entry on MainActivity and builds ResetPasswordActivity_ from the intent that click started.
 * Outcomes are confirmed by direct login requests sending the MD5 of each password.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 17: changing the password from the person menu: the old one is checked, then the new one is kept. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

	private UserInfo user;
	private Activity reset;
	private EditText password;

	@Before
	public void setUp() {
		TestSupport.startServer();
		user = TestSupport.signIn("secret1");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.getSupportFragmentManager().findFragmentById(R.id.personView).getView()
				.findViewById(R.id.tvChangePassword).performClick();
		// Built from the menu's own intent, so the screen gets whatever extras that entry sends.
		reset = Robolectric.buildActivity(ResetPasswordActivity_.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		password = reset.findViewById(R.id.etPassword);
	}

	private void submit(String text) {
		// Both steps share etPassword and btnOk, so one helper serves both.
		password.setText(text);
		reset.findViewById(R.id.btnOk).performClick();
	}

	private String login(String text) {
		return TestSupport.request(reset.getString(R.string.url_login),
				"username=" + user.getUsername() + "&password=" + MD5.getMD5(text));
	}

	@Test
	public void oldPasswordCheckedThenNewOneSignsIn() {
		submit("secret9");
		TestSupport.waitFor("the refusal", () -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

		Button ok = reset.findViewById(R.id.btnOk);
		submit("secret1");
		// The second step is seen when the button label changes. The field is also emptied, ready
		// for the new password.
		TestSupport.waitFor("the new-password step", () -> "重置密码".equals(ok.getText().toString()));
		assertEquals("", password.getText().toString());

		submit("better22");
		TestSupport.waitFor("the change", reset::isFinishing);
		assertEquals("更改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		// The new password logs in with status "1", and the old one now gets "0".
		assertTrue(login("better22").contains("\"status\":\"1\""));
		assertTrue(login("secret1").contains("\"status\":\"0\""));
	}

	@Test
	public void shortOrEmptyPasswordIsRefusedBeforeAsking() {
		submit("");
		// Empty and short inputs are refused without a request, so no wait is needed.
		assertEquals("密码不能为空,请重新输入", ShadowToast.getTextOfLatestToast());
		submit("12345");
		assertEquals("为了您的账号安全，密码长度不能低于6位哟", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reset).getNextStartedActivity());
		// After the local refusals the button still shows its first-step label.
		assertEquals("验证原密码", ((Button) reset.findViewById(R.id.btnOk)).getText().toString());
	}
}
