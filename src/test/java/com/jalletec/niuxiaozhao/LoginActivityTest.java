/*
 * Checks the login screen against the test server. Bad input is refused by checks made right after
 * the click, before any request. A registered phone account and a wrong password go over the
 * network. The QQ and Weibo buttons sign in with an account name taken from a system property.
 * Success is seen as the login screen finishing with MainActivity as its next started activity.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.CheckUtil;
import com.jalletec.niuxiaozhao.util.MD5;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: signing in with a phone account, and through QQ or Weibo. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private Activity login;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// A fresh login screen for each test. The QQ and Weibo test builds another one for each
		// button.
		login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
	}

	@After
	public void clearAccount() {
		// Cleared after each test so that the account set by the QQ and Weibo test does not reach
		// any later test.
		System.clearProperty("stub.signin.account");
	}

	private void submit(String phone, String password) {
		((EditText) login.findViewById(R.id.etPhone)).setText(phone);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Waits until the login screen moves on, and answers the screen it opened. */
	private Intent next() {
		// Waits until isFinishing turns true before reading the started intent, so the read does
		// not come before the server's answer.
		TestSupport.waitFor("the login screen to move on", login::isFinishing);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void inputChecksRefuseBeforeAsking() {
		// Each refusal is asserted straight after its click with no wait. The final null shows
		// that none of the three moved on.
		submit("", "secret1");
		assertEquals("账号不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
		submit("12345", "secret1");
		assertEquals("您的手机号输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		submit(TestSupport.newPhone(), "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registeredAccountReachesMainWithItsNameInThePersonMenu() {
		String phone = TestSupport.newPhone();
		// The account is created directly, with the MD5 of the password, the same form every
		// direct login request in these tests sends.
		TestSupport.request(login.getString(R.string.url_register),
				"username=" + phone + "&password=" + MD5.getMD5("secret1"));
		submit(phone, "secret1");

		Intent main = next();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(CheckUtil.isLogun());
		UserInfo user = MyApplication.getUserInfo();
		// The token is also kept in the shared preferences named by R.string.spName.
		assertEquals("the next start signs in again",
				user.getToken(), new SharePreferenceUtil(login, login.getString(R.string.spName)).getToken());
		// MainActivity is built from the captured intent. Its person menu fragment shows the phone
		// number in tvId.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		View person = home.getSupportFragmentManager().findFragmentById(R.id.personView).getView();
		assertEquals(phone, ((TextView) person.findViewById(R.id.tvId)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefused() {
		UserInfo account = TestSupport.signIn("secret1");
		// signIn left this account as the current user. Clearing it makes the final isLogun check
		// fail only if the wrong password were accepted.
		MyApplication.setUserInfo(null);
		submit(account.getUsername(), "secret2");
		TestSupport.waitFor("the refusal", () -> "登陆失败，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(CheckUtil.isLogun());
	}

	@Test
	public void qqAndWeiboSignInThroughTheServer() {
		for (int button : new int[] { R.id.btnThrQQ, R.id.btnThrWeiBo }) {
			login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
			String account = "thr-" + TestSupport.newPhone();
			// The account name for this sign-in. Each button gets a new one, so QQ and Weibo
			// produce separate users.
			System.setProperty("stub.signin.account", account);
			// btnIfThrLogin is clicked first, before the chosen third-party button.
			login.findViewById(R.id.btnIfThrLogin).performClick();
			login.findViewById(button).performClick();

			assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
			UserInfo user = MyApplication.getUserInfo();
			assertEquals(account, user.getUsername());
			String likes = TestSupport.request(login.getString(R.string.url_like_show), "userId=" + user.getId()
					+ "&token=" + user.getToken() + "&pageNum=0&perPage=10");
			// A like-show request answering status "1" with the returned id and token shows that
			// the server knows that token.
			assertTrue("the server knows the token: " + likes, likes.contains("\"status\":\"1\""));
		}
	}
}
