package com.jalletec.niuxiaozhao;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.MD5;
import com.jalletec.niuxiaozhao.util.ParseUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the tests share: the stub server, waiting for the app's answers, and accounts made on the server. */
public final class TestSupport {

	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() % 10000) * 1000);

	private TestSupport() {
	}

	public static void startServer() {
		StubServer.start();
	}

	/** Runs the main looper, as Android would, until the condition holds; fails after 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** A mobile number no other test has used. */
	public static String newPhone() {
		return String.format("138%08d", PHONES.incrementAndGet() % 100000000);
	}

	/** A request to the stub server; form is null for GET. Answers the body. */
	public static String request(String path, String form) {
		try {
			String root = RuntimeEnvironment.getApplication().getString(R.string.url_root);
			HttpURLConnection connection = (HttpURLConnection) new URL(root + path).openConnection();
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new phone account on the server, signs it in there and makes it the app's user. */
	public static UserInfo signIn(String password) {
		String phone = newPhone();
		String form = "username=" + phone + "&password=" + MD5.getMD5(password) + "&";
		request(RuntimeEnvironment.getApplication().getString(R.string.url_register), form);
		BaseResult result = ParseUtil.getResult(request(RuntimeEnvironment.getApplication().getString(R.string.url_login), form));
		UserInfo user = ParseUtil.getUserInfo(result.getData());
		MyApplication.setUserInfo(user);
		return user;
	}
}
