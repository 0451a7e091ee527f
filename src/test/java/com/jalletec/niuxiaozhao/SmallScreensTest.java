/*
 * Checks that each of the two share-callback activities is declared, so an intent naming its class
 * resolves through the package manager. It also checks that each can be created, started and
 * resumed without finishing itself.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.jalletec.niuxiaozhao.wbapi.WBShareActivity;
import com.jalletec.niuxiaozhao.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: the screens the share SDKs return to. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

	@Test
	public void shareCallbackScreensOpen() {
		for (Class<? extends Activity> screen : new Class[] { WBShareActivity.class, WXEntryActivity.class }) {
			// An explicit intent by class name, the same form the assertion below resolves.
			Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
			// the host finds them in the manifest, as the share apps address them
			assertNotNull(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// A screen that finished itself during setup would fail here.
			assertFalse(activity.isFinishing());
		}
	}
}
