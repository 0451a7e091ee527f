/*
 * Checks the two switches on the settings screen. The night test taps ssIsNight and idles the main
 * looper, then reads the current activity from the same controller. windowBackground resolves the
 * theme's window background, and hasNightMask looks among the window manager's views for one
 * painted in night_mask. The alarm test signs in and opens the collection screen through
 * LikeActivityTest's helpers. It reaches settings through that screen's setting icon, turns alarms
 * off, and checks the rows and AlarmManager. Then it turns alarms back on.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import com.jalletec.niuxiaozhao.Model.UserInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job 18: settings: the night switch recreates the screen in the night theme; the alarm switch turns collection alarms off. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static int windowBackground(Activity activity) {
		TypedValue value = new TypedValue();
		// With resolveRefs set to true, references are followed. When windowBackground points at a
		// color, value.data holds the color int, which is compared with getColor of bg_day or
		// bg_night.
		activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
		return value.data;
	}

	/** Whether the activity's window manager holds the night mask view over the screen. */
	private static boolean hasNightMask(Activity activity) {
		// The shadow of the window manager lists every view added to the window. A view counts as
		// the mask when its background is a ColorDrawable of exactly the night_mask color.
		List<View> views = Shadow.<ShadowWindowManagerImpl>extract(activity.getWindowManager()).getViews();
		int mask = activity.getResources().getColor(R.color.night_mask);
		for (View v : views)
			if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == mask)
				return true;
		return false;
	}

	@Test
	public void nightSwitchRecreatesTheScreenInTheNightThemeAndBack() {
		// The controller is kept because, after a recreate, controller.get() returns the new
		// instance, not the one built here.
		ActivityController<SettingActivity_> controller = Robolectric.buildActivity(SettingActivity_.class).setup();
		SettingActivity day = controller.get();
		int dayBackground = day.getResources().getColor(R.color.bg_day);
		int nightBackground = day.getResources().getColor(R.color.bg_night);
		assertEquals(dayBackground, windowBackground(day));

		day.findViewById(R.id.ssIsNight).performClick();
		// Idling lets the switch's queued work finish before the toast, the flag and the activity
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("关灯", ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.isNightOpen());
		SettingActivity night = controller.get();
		// A different instance proves the screen was recreated, not just recolored.
		assertNotSame(day, night);
		assertEquals(nightBackground, windowBackground(night));
		assertTrue(hasNightMask(night));

		night.findViewById(R.id.ssIsNight).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("开灯", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.isNightOpen());
		assertEquals(dayBackground, windowBackground(controller.get()));
		// Switching back both restores the day background and takes the mask off the window.
		assertFalse(hasNightMask(controller.get()));
	}

	/** With alarms off, past talks show the invalid icon, others the off icon, and a tap only hints. */
	@Test
	public void alarmSwitchTurnsCollectionAlarmsOff() {
		// A fresh account from signIn. Before the switch, the second row of the collection screen
		// shows collect_on_invalid.
		UserInfo user = TestSupport.signIn("secret4");
		LikeActivity likes = LikeActivityTest.open(user, 2, 16, 19);
		assertEquals(R.drawable.collect_on_invalid, LikeActivityTest.icon(LikeActivityTest.rows(likes).get(1)));
		likes.findViewById(R.id.img_setting).performClick();
		// The setting icon finishes the collection screen and starts settings. The started intent
		// is reused to build SettingActivity_, so settings opens as the app opens it.
		assertTrue(likes.isFinishing());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity_.class,
				shadowOf(likes).getNextStartedActivity()).setup().get();

		settings.findViewById(R.id.ssIsPush).performClick();
		assertEquals("关闭闹钟", ShadowToast.getTextOfLatestToast());
		// The flag changes right on the click; no looper idling is needed before reading it.
		assertFalse(MyApplication.isAlarmOpen());

		// Reopened after the switch, so its rows are bound with alarms off.
		likes = LikeActivityTest.open(user, 2);
		List<View> rows = LikeActivityTest.rows(likes);
		assertEquals(R.drawable.collect_alarm_invalid, LikeActivityTest.icon(rows.get(0))); // talk 16, yesterday
		assertEquals(R.drawable.collect_alarm_off, LikeActivityTest.icon(rows.get(1))); // talk 19, tomorrow
		rows.get(1).findViewById(R.id.imgAlarm).performClick();
		assertEquals("请先到设置中心开启闹钟推送吧", ShadowToast.getTextOfLatestToast());
		// No dialog and no scheduled alarm: with alarms off, the tap leaves nothing behind but the
		// hint toast.
		assertEquals(null, ShadowDialog.getLatestDialog());
		AlarmManager alarms = (AlarmManager) likes.getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		// A second tap reverses the switch, with its own toast and the flag back on.
		settings.findViewById(R.id.ssIsPush).performClick();
		assertEquals("开启闹钟", ShadowToast.getTextOfLatestToast());
		assertTrue(MyApplication.isAlarmOpen());
	}
}
