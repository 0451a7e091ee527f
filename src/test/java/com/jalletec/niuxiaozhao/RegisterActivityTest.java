/*
 * Drives the register screen against the test server. Leaving the phone field asks whether the
 * name is free. The code button starts RegisterCodeTimerService, whose countdown shows on the
 * button. A code read from the SMSSDK log completes registration and signs the user in. Local
 * input checks are asserted right after each click, while server answers are waited for.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.jalletec.niuxiaozhao.service.RegisterCodeTimerService;
import com.jalletec.niuxiaozhao.util.MD5;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: registering with a phone number, its name check, the SMS code and its countdown. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Kept so that tearDown can take the screen through pause, stop and destroy after each test.
	 */
	private ActivityController<RegisterActivity_> controller;
	private RegisterActivity_ register;
	private EditText phone, code, password;
	private Button getCode;

	@Before
	public void setUp() {
		TestSupport.startServer();
		controller = Robolectric.buildActivity(RegisterActivity_.class).setup();
		register = controller.get();
		phone = register.findViewById(R.id.etPhone);
		code = register.findViewById(R.id.etCode);
		password = register.findViewById(R.id.etPassword);
		getCode = register.findViewById(R.id.btnGetCode);
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private void waitForToast(String text) {
		TestSupport.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types a number into the phone field and moves on to the code field. */
	private void leavePhoneWith(String number) {
		// The check starts when the phone field loses focus, so the field is focused, filled and
		// then left for the code field.
		phone.requestFocus();
		phone.setText(number);
		code.requestFocus();
	}

	@Test
	public void leavingThePhoneFieldChecksTheName() {
		leavePhoneWith(TestSupport.signIn("secret1").getUsername());
		waitForToast("用户名已经存在");
		// A taken name keeps the code button disabled. The free number below enables it.
		assertFalse(getCode.isEnabled());

		leavePhoneWith(TestSupport.newPhone());
		waitForToast("这个账号可以使用");
		assertTrue(getCode.isEnabled());
	}

	@Test
	public void codeButtonCountsDownThenComesBack() {
		phone.setText(TestSupport.newPhone());
		getCode.performClick();
		assertFalse(getCode.isEnabled());
		// Robolectric only records the started service, so the test builds it from that intent and
		// sends the start command itself.
		Intent started = shadowOf(register).getNextStartedService();
		assertEquals(RegisterCodeTimerService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(RegisterCodeTimerService.class, started).create().startCommand(0, 1);

		// After ten seconds of looper time the label reads 50 s, so the count began at 60 (60 - 10
		// = 50). Another 51 s passes zero, and the button comes back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("50秒", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
	}

	@Test
	public void loggedCodeRegistersAndSignsIn() {
		String number = TestSupport.newPhone();
		phone.setText(number);
		getCode.performClick();
		waitForToast("验证码已经发送");
		assertEquals(2, ShadowToast.shownToastCount()); // the asking one and one "sent": one SMS handler
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMSSDK");
		// The latest SMSSDK log line must name the phone. The code sent is its last
		// space-separated word.
		String message = sms.get(sms.size() - 1).msg;
		assertTrue(message, message.contains(number));
		String sent = message.substring(message.lastIndexOf(' ') + 1);
		password.setText("secret1");

		// A code that is surely wrong: 1111 if 0000 was sent, 0000 otherwise.
		code.setText(sent.equals("0000") ? "1111" : "0000");
		register.findViewById(R.id.btnOk).performClick();
		TestSupport.waitFor("the wrong code refused",
				() -> ShadowToast.getTextOfLatestToast().startsWith("获取验证码错误"));
		// The wrong code leaves the screen where it was.
		assertNull(shadowOf(register).getNextStartedActivity());

		code.setText(sent);
		register.findViewById(R.id.btnOk).performClick();
		TestSupport.waitFor("the screen to move on", register::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals(number, MyApplication.getUserInfo().getUsername());
		// A direct login with the MD5 of the password answers status "1", so the account exists on
		// the server with that password.
		String login = TestSupport.request(register.getString(R.string.url_login),
				"username=" + number + "&password=" + MD5.getMD5("secret1"));
		assertTrue(login, login.contains("\"status\":\"1\""));
	}

	@Test
	public void inputChecksRefuseBeforeSubmitting() {
		phone.setText("1234");
		getCode.performClick();
		assertEquals("您输入的手机号码格式不对，请重新输入", ShadowToast.getTextOfLatestToast());
		// The bad number is refused without starting the timer service.
		assertNull(shadowOf(register).getNextStartedService());

		phone.setText(TestSupport.newPhone());
		password.setText("secret1");
		// Each case changes one field from a state that passed the check before it. The valid
		// password with no code shows the code message, then the five-letter password, then the
		// empty one.
		register.findViewById(R.id.btnOk).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		code.setText("1234");
		password.setText("12345");
		register.findViewById(R.id.btnOk).performClick();
		assertEquals("密码长度不能低于6位，请重新输入", ShadowToast.getTextOfLatestToast());
		password.setText("");
		register.findViewById(R.id.btnOk).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
	}
}
