/*
 * Robolectric tests of the alarm screen. setUp starts the stub server, gives the alarm sound
 * resource a 3000 ms duration so ShadowMediaPlayer can prepare it, records every MediaPlayer
 * created and signs a user in. ring() collects a talk and sets its alarm on the server, schedules
 * a local alarm through AlarmUtil with extras read back from the server, then launches
 * AlarmActivity with the intent held by AlarmManager. The tests check the looping sound, the
 * dialog texts and the cleared server alarm, then what the open, OK and back actions lead to.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.AlarmUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/** Job 15: the alarm rings: sound, the talk shown, the server's alarm cleared; "open" goes to the talk. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private UserInfo user;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		TestSupport.startServer();
		Context app = RuntimeEnvironment.getApplication();
		// the host knows the sound's length
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.alarm), new MediaInfo(3000, 0));
		// Players are kept in creation order. players.get(0) is taken to be the alarm sound, and
		// the first test asserts that only one player is created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		user = TestSupport.signIn("secret2");
	}

	@After
	public void tearDown() {
		// The create listener is set through a static ShadowMediaPlayer method, so it is cleared
		// to stop later tests from adding to this instance's list.
		ShadowMediaPlayer.setCreateListener(null);
	}

	/** A collected talk with an alarm on the server and in the AlarmManager, as the collections screen sets it; the host fires it. */
	private ActivityController<AlarmActivity> ring(int id) {
		Context app = RuntimeEnvironment.getApplication();
		TestSupport.request(app.getString(R.string.url_like_add), "userId=" + user.getId() + "&token=" + user.getToken()
				+ "&recruitId=" + id);
		TestSupport.request(app.getString(R.string.url_alarm_add), "userId=" + user.getId() + "&token="
				+ user.getToken() + "&recruitId=" + id + "&recruitAlarm=2030-01-01 08:00:00");
		// The talk is read from the server, so the extras carry the server's own title, school,
		// time and address.
		JSONObject talk = LikeActivityTest.serverLike(user, id);
		Bundle extras = new Bundle();
		extras.putInt("uid", user.getId());
		extras.putString("token", user.getToken());
		extras.putInt("recruitId", id);
		extras.putString("title", talk.getString("recruitName"));
		extras.putString("school", talk.getJSONObject("school").getString("schoolName"));
		extras.putString("time", talk.getString("recruitDate"));
		extras.putString("address", talk.getString("recruitAddress"));
		// The trigger is set one minute ahead, but the test does not wait for it; it takes the
		// scheduled PendingIntent directly.
		AlarmUtil.setAlarm(app, id, System.currentTimeMillis() + 60000,
				new Intent(app, AlarmActivity.class).putExtras(extras));
		MyApplication.setUserInfo(null); // the alarm screen signs its request with the extras' user
		// Recovers the intent, with its extras, from the PendingIntent of the next scheduled
		// alarm, as the system would deliver it.
		Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		return Robolectric.buildActivity(AlarmActivity.class, fired).setup();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void ringsShowsTheTalkClearsTheServerAlarmAndOpensIt() {
		Activity activity = ring(23).get();
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(0).isLooping());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("两江智能制造有限公司校园招聘宣讲会", text(dialog, R.id.tvTitle));
		assertEquals("重庆大学", text(dialog, R.id.tvSchool));
		assertEquals("重庆大学A区学术报告厅", text(dialog, R.id.tvAddress));
		// Only the time of day is checked, not the date part.
		assertTrue(text(dialog, R.id.tvTime).endsWith(" 09:30:00"));
		// The server is polled until userLikeTime reads as empty, because the clear completes
		// after the screen is shown.
		TestSupport.waitFor("the server's alarm cleared",
				() -> "".equals(LikeActivityTest.serverLike(user, 23).getString("userLikeTime")));

		dialog.findViewById(R.id.tvOpen).performClick();
		TestSupport.waitFor("the screen to close", activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeachInDetailActivity_.class.getName(), next.getComponent().getClassName());
		// The talk id is passed on as a string extra, not an int.
		assertEquals("23", next.getStringExtra("recruitId"));
		assertFalse(players.get(0).isPlaying());
	}

	@Test
	public void okStopsTheSoundAndTheRepeatingAlarm() {
		Activity activity = ring(25).get();
		// The alarm from ring() is still scheduled while ringing; clicking OK must remove it.
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOK).performClick();
		TestSupport.waitFor("the screen to close", activity::isFinishing);
		assertFalse(players.get(0).isPlaying());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		// OK closes the screen without opening the talk.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void leavingWithBackReleasesTheSound() {
		ActivityController<AlarmActivity> ringing = ring(23);
		ringing.get().onBackPressed();
		// Runs the rest of the lifecycle so the activity releases its player, which the shadow
		// then reports as END.
		ringing.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
