/*
 * Pins down small helpers with fixed inputs and outputs: phone-number checks, MD5 hex, day
 * strings, preference defaults, the code countdown, download file names and QQ login reuse. Tests
 * that involve time or I/O drive them directly: the countdown through the main looper's clock,
 * downloads through a JDK HttpServer on a free local port, and login under a system property that
 * is cleared in finally.
 */
package com.jalletec.niuxiaozhao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalletec.niuxiaozhao.Model.DateModel;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.util.social.TencentUitl;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small rules the screens rest on: phone check, MD5, day strings, stored defaults, the code countdown; download names, QQ login. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void mobileNumberIsElevenDigitsStartingOneThreeToNine() {
		assertTrue(MyTextUtil.isMobileNO("13812345678"));
		assertTrue(MyTextUtil.isMobileNO("19900000000"));
		// Rejected: null, empty, a second digit of 2, a first digit other than 1, ten or twelve
		// digits, a letter, and spaces.
		for (String bad : new String[] { null, "", "12812345678", "23812345678", "1381234567", "138123456789",
				"1381234567a", "138 1234 5678" }) {
			assertFalse(bad, MyTextUtil.isMobileNO(bad));
		}
	}

	@Test
	public void md5IsLowerHexOfUtf8() {
		// Digests are compared as 32 lowercase hex characters.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(""));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMD5("123456"));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", MD5.getMD5("中文"));
	}

	@SuppressWarnings("deprecation")
	@Test
	public void dayStringIsZeroPaddedYearMonthDay() {
		// The deprecated Date takes year less 1900 and a month from 0, so 115, 2, 5 is 5 March
		// 2015; the time is dropped and month and day are padded to two digits.
		assertEquals("2015-03-05", DateModel.getStrDate(new Date(115, 2, 5, 23, 59)));
		assertEquals("2016-12-31", DateModel.getStrDate(new Date(116, 11, 31)));
		// toString is the day string, a colon, then the third argument, 7 here.
		assertEquals("2016-10-10:7", new DateModel(10, "一", 7, new Date(116, 9, 10)).toString());
	}

	@Test
	public void storedSettingsDefaultsAndSharedTaggedIds() {
		Application app = RuntimeEnvironment.getApplication();
		SharePreferenceUtil prefs = new SharePreferenceUtil(app, app.getString(R.string.spName));
		// A fresh file gives an empty token, -1 for unset ids, alarm on, night mode off and first
		// start true.
		assertEquals("", prefs.getToken());
		assertEquals(-1, prefs.getUserId());
		assertEquals(-1, prefs.getProvinceId());
		assertEquals(-1, prefs.getSchoolId("anySchool"));
		assertTrue(prefs.getAlarmState());
		assertFalse(prefs.getNightState());
		assertTrue(prefs.isFirstStart());

		// A tagged id shares the file's entries: the tag "provinceId" is the province id itself.
		prefs.setProvinceId("provinceId", 5);
		assertEquals(5, prefs.getProvinceId());
		// Writing under the same tag hits the same entry, and a new instance reads back 9, so the
		// value lives in the file.
		prefs.setSchoolId("provinceId", 9);
		assertEquals(9, new SharePreferenceUtil(app, app.getString(R.string.spName)).getProvinceId("provinceId"));
	}

	@Test
	public void codeTimerSendsRemainingSecondsThenEnd() {
		List<String> seen = new ArrayList<String>();
		// Each message is recorded as what:obj on the main looper, so the ticks can be compared in
		// order as strings.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(msg.what + ":" + msg.obj);
			}
		};
		new RegisterCodeTimer(3000, 1000, handler).start();
		// idle() runs the first tick at once: what 1001 with 3 seconds left.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("1001:3秒"), seen);
		// idleFor advances the looper clock; one more second gives the 2 tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(Arrays.asList("1001:3秒", "1001:2秒"), seen);
		// Two more seconds give the 1 tick and then END_RUNNING with 重新获取, four messages for 3000
		// ms at 1000 ms steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(Arrays.asList("1001:3秒", "1001:2秒", "1001:1秒", RegisterCodeTimer.END_RUNNING + ":重新获取"), seen);
	}

	@Test
	public void downloadTakesTheFileNameAfterEquals() throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// /plain sends filename=map.png; other paths put a space before = and a parameter
			// after, and the name is still expected to stop before the semicolon.
			exchange.getResponseHeaders().add("Content-Disposition", exchange.getRequestURI().getPath().equals("/plain")
					? "attachment; filename=map.png" : "attachment; filename =map.png; size=3");
			// A length of -1 sends the headers with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			String root = "http://127.0.0.1:" + server.getAddress().getPort();
			HttpTools tools = new HttpTools(RuntimeEnvironment.getApplication());
			for (String path : new String[] { "/plain", "/spaced" }) {
				// The stream is closed at once; only the name taken from the header is checked.
				tools.downloadFileGetInputStream(root + path, "1").close();
				assertEquals(path, "map.png", tools.getFileName());
			}
		} finally {
			// Stopped in finally with no delay, so a failure does not leave the server running.
			server.stop(0);
		}
	}

	@Test
	public void qqLoginKeepsItsSession() {
		// The property is set only for this test and cleared in finally.
		System.setProperty("stub.signin.account", "qq-util");
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			new TencentUitl(activity);
			TencentUitl.login(activity);
			// Lets the first login finish its queued work on the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			// A valid session asks QQ for nothing more.
			TencentUitl.login(activity);
			// isIdle shows the second login queued nothing on the main looper.
			assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		} finally {
			System.clearProperty("stub.signin.account");
		}
	}
}
