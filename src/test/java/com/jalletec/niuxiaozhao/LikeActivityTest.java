/*
 * Drives the collections screen under Robolectric against the server started in setUp. Each test
 * adds talks to the user's collection with the like-add request, builds LikeActivity_ and waits
 * until the list holds the expected number of data rows. It then reads rows either by laying the
 * list out at full height (rows) or as currently scrolled (shownRows). Actions on the rows
 * (swipe-menu delete, double tap, the alarm icon, pull to load) are checked on screen and against
 * the server's own list from serverLikes. Every helper takes the user that setUp signs in.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.swipe.SwipeLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the signed-in user's collections: list, delete by swipe menu, set and cancel an alarm; paging. */
@RunWith(RobolectricTestRunner.class)
public class LikeActivityTest {

	/**
	 * The account signed in for each test. The helpers send its id and token with every server
	 * request. noCollectionsShowTheEmptyView shows that it starts with an empty collection.
	 */
	private UserInfo user;

	@Before
	public void setUp() {
		// Started before signing in, so that the sign-in and every later request in the test run
		// against it.
		TestSupport.startServer();
		user = TestSupport.signIn("secret1");
	}

	/** The talks the server keeps in this user's collection, by id. */
	static JSONArray serverLikes(UserInfo u) {
		// Asks for page 0 with 100 per page, so all the collections these tests make (twelve at
		// most) come back in one answer. The data array keeps the server's order, and the paging
		// test compares that order with the screen's.
		String body = TestSupport.request(RuntimeEnvironment.getApplication().getString(R.string.url_like_show),
				"userId=" + u.getId() + "&token=" + u.getToken() + "&pageNum=0&perPage=100");
		return JSON.parseObject(body).getJSONArray("data");
	}

	/**
	 * Linear search of the whole list by talk id. It answers null when the talk is not collected,
	 * which the delete tests assert.
	 */
	static JSONObject serverLike(UserInfo u, int id) {
		for (Object o : serverLikes(u))
			if (((JSONObject) o).getIntValue("id") == id)
				return (JSONObject) o;
		return null;
	}

	/** Collects the talks on the server, opens the collections screen and waits for the list. */
	static LikeActivity open(UserInfo u, int shown, int... ids) {
		// Every id is added on the server before the screen is built, so the screen's first load
		// already sees them. The shown count can differ from the number of ids: with twelve ids
		// only the first page of ten appears.
		for (int id : ids)
			TestSupport.request(RuntimeEnvironment.getApplication().getString(R.string.url_like_add),
					"userId=" + u.getId() + "&token=" + u.getToken() + "&recruitId=" + id);
		// setup() runs create, start and resume. The list fills only after the screen's own
		// request answers, hence the wait below.
		LikeActivity activity = Robolectric.buildActivity(LikeActivity_.class).setup().get();
		ListView list = activity.findViewById(R.id.rvCollects);
		// Counts data items only, leaving out the ListView's header and footer views. For example,
		// a count of 12 with one header and one footer gives 10.
		TestSupport.waitFor("the collections",
				() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == shown);
		return activity;
	}

	/** The rows of the list laid out 20000 px tall, all of them, top to bottom. */
	static List<View> rows(LikeActivity activity) {
		ViewGroup list = activity.findViewById(R.id.rvCollects);
		// Measured and laid out by hand at 480 by 20000 px so that, for the counts used here,
		// every item gets a child view. At the screen's own size only part of the list is shown,
		// which the swipe test relies on.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		return shownRows(list);
	}

	/** The rows the list shows as it is laid out now, top to bottom. */
	static List<View> shownRows(ViewGroup list) {
		// Keeps only children that contain an R.id.swipe view, which drops header and footer
		// children. The order follows child order, top to bottom.
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).findViewById(R.id.swipe) != null)
				rows.add(list.getChildAt(i));
		return rows;
	}

	static String text(View row, int id) {
		// Text of the TextView with the given id inside one row.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int icon(View row) {
		// Resource id that the alarm icon's drawable was created from, read through its shadow, so
		// tests can compare it with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(R.id.imgAlarm)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTheCollectedTalks() {
		// Ids 23 and 19 are added in that order, yet 19 comes first on screen. The order comes
		// from the talks' dates, not from the order they were added in.
		List<View> rows = rows(open(user, 2, 23, 19));
		// by date: talk 19 (tomorrow) before talk 23 (in three days)
		assertEquals("嘉陵电子股份有限公司校园招聘宣讲会", text(rows.get(0), R.id.tvTitle));
		assertEquals("两江智能制造有限公司校园招聘宣讲会", text(rows.get(1), R.id.tvTitle));
		assertEquals("09:00", text(rows.get(0), R.id.tvTime));
	}

	@Test
	public void noCollectionsShowTheEmptyView() {
		// Nothing is added, so this user's collection is empty.
		LikeActivity empty = Robolectric.buildActivity(LikeActivity_.class).setup().get();
		// Waited for rather than asserted at once, because the empty view appears only after the
		// first load answers.
		TestSupport.waitFor("the empty view", () -> empty.findViewById(R.id.rlNone).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.rvCollects).getVisibility());
	}

	/** At the screen's own size, eight talks are more than it shows: the last row, scrolled in, is a reused one. */
	@Test
	public void swipeMenuDeletesTheTalkOfAScrolledRow() {
		LikeActivity activity = open(user, 8, 1, 2, 3, 4, 7, 8, 19, 23);
		ListView list = activity.findViewById(R.id.rvCollects);
		// Twenty steps of 60 px scroll 1200 px in total, far enough to move the first visible
		// position past 0.
		for (int i = 0; i < 20; i++)
			list.scrollListBy(60); // as a finger does, so rows that leave the top come back in at the end
		List<View> shown = shownRows(list);
		// Proves the premise: some rows have left the top and fewer than eight rows are shown, so
		// the last shown row is a reused view.
		assertTrue(list.getFirstVisiblePosition() > 0 && shown.size() < 8);
		View row = shown.get(shown.size() - 1);
		assertEquals("两江智能制造有限公司校园招聘宣讲会", text(row, R.id.tvTitle)); // talk 23, the latest
		((SwipeLayout) row.findViewById(R.id.swipe)).open();
		row.findViewById(R.id.rl_menu).performClick();
		// rows() lays the list out again at full height, so 7 means the item left the list itself,
		// not just the visible part.
		TestSupport.waitFor("the row to go", () -> rows(activity).size() == 7);
		// The server side confirms that the delete reached talk 23, the talk the reused row shows
		// now, and not a talk that view showed before scrolling.
		assertEquals(7, serverLikes(user).size());
		assertNull(serverLike(user, 23));
	}

	/** A delete moves later talks up onto rows that showed others: each shows its own time and card. */
	@Test
	public void rowsShowTheirNewTalkAfterADelete() {
		LikeActivity activity = open(user, 4, 1, 2, 5, 6);
		View joined = rows(activity).get(1); // talk 2, at 09:00 as talk 1: no time, joined to its card
		((SwipeLayout) joined.findViewById(R.id.swipe)).open();
		joined.findViewById(R.id.rl_menu).performClick();
		// rows() is called afresh, because the delete rebinds the views.
		TestSupport.waitFor("the row to go", () -> rows(activity).size() == 3);
		View talk5 = rows(activity).get(1); // on the row of talk 2
		// The row now holding talk 5 must show a time and the first-card background, not keep talk
		// 2's hidden time and joined card.
		assertEquals(View.VISIBLE, talk5.findViewById(R.id.tvTime).getVisibility());
		assertEquals(R.drawable.collect_item_bg_first,
				shadowOf(talk5.findViewById(R.id.rlContent).getBackground()).getCreatedFromResId());
	}

	@Test
	public void twoQuickDeletesRemoveTheirOwnTalks() {
		// Talks 19, 23 and 25, listed in that date order.
		LikeActivity activity = open(user, 3, 19, 23, 25);
		List<View> shown = rows(activity);
		// The swipe menu is not opened here: rl_menu is clicked directly on both top rows.
		shown.get(0).findViewById(R.id.rl_menu).performClick();
		shown.get(1).findViewById(R.id.rl_menu).performClick(); // before the first answer
		TestSupport.waitFor("both rows to go", () -> rows(activity).size() == 1);
		// Talk 25 alone remains, on screen and on the server. Each of the two quick deletes
		// removed the talk of the row clicked.
		assertEquals("山城软件科技有限公司校园招聘宣讲会", text(rows(activity).get(0), R.id.tvTitle));
		assertEquals(1, serverLikes(user).size());
		assertEquals(25, serverLikes(user).getJSONObject(0).getIntValue("id"));
	}

	@Test
	public void doubleTapOpensTheDetails() {
		LikeActivity activity = open(user, 1, 19);
		SwipeLayout swipe = rows(activity).get(0).findViewById(R.id.swipe);
		// Two taps 100 ms apart at the same point (50, 20), each an ACTION_DOWN and then an
		// ACTION_UP 50 ms later, timed with uptime as MotionEvent expects.
		long t = SystemClock.uptimeMillis();
		for (long at : new long[] {t, t + 100}) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 20, 0));
			swipe.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 50, 20, 0));
		}
		// The details screen receives the talk id as the String extra "recruitId".
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeachInDetailActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("19", next.getStringExtra("recruitId"));
	}

	@Test
	public void alarmIsSetAndCancelled() {
		LikeActivity activity = open(user, 1, 23);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Before any alarm is set, the icon is the invalid one.
		assertEquals(R.drawable.collect_on_invalid, icon(rows(activity).get(0)));
		// Clicking the icon while no alarm is set opens the date and time dialog that is filled in
		// below.
		rows(activity).get(0).findViewById(R.id.imgAlarm).performClick();

		// The alarm moment is two days after today at 08:05:00.000 local time. The milliseconds
		// are zeroed so it can equal the scheduled trigger time exactly.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, 2);
		when.set(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH), 8, 5, 0);
		when.set(Calendar.MILLISECOND, 0);
		ShadowDialog.getLatestDialog().<DatePicker>findViewById(R.id.datePicker1).updateDate(
				when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		TimePicker time = ShadowDialog.getLatestDialog().findViewById(R.id.timePicker1);
		time.setHour(8);
		time.setMinute(5);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();

		// The year-month-day of that moment, the form the server keeps in userLikeTime (with "
		// 08:05:00" after it) and the row shows in tvAlarmDate.
		String date = String.format("%tY-%<tm-%<td", when);
		TestSupport.waitFor("the alarm on the server",
				() -> (date + " 08:05:00").equals(serverLike(user, 23).getString("userLikeTime")));
		TestSupport.waitFor("the alarm shown", () -> date.equals(text(rows(activity).get(0), R.id.tvAlarmDate)));
		assertEquals("08:05:00", text(rows(activity).get(0), R.id.tvAlarmTime));
		assertEquals(R.drawable.collect_on, icon(rows(activity).get(0)));
		// The next scheduled alarm fires at exactly that millisecond and opens AlarmActivity, with
		// the talk id as an int extra rather than a String.
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(when.getTimeInMillis(), alarm.getTriggerAtMs());
		Intent ring = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
		assertEquals(23, ring.getIntExtra("recruitId", 0));

		// A second click, made while the alarm is set, cancels it. The server's userLikeTime
		// becomes an empty string, the AlarmManager entry goes, and the row loses its date and
		// shows the invalid icon again.
		rows(activity).get(0).findViewById(R.id.imgAlarm).performClick();
		TestSupport.waitFor("the alarm cleared on the server",
				() -> "".equals(serverLike(user, 23).getString("userLikeTime")));
		TestSupport.waitFor("the alarm entry gone", () -> shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals("", text(rows(activity).get(0), R.id.tvAlarmDate));
		assertEquals(R.drawable.collect_on_invalid, icon(rows(activity).get(0)));
	}

	/** Ten talks a page: a pull brings the next page under the first; once all are in, a pull only says so. */
	@Test
	public void pullBringsTheNextPageThenSaysAllLoaded() {
		// Twelve talks are collected, but the first page shows ten of them.
		LikeActivity activity = open(user, 10, 1, 2, 3, 4, 6, 7, 8, 9, 11, 12, 13, 19);
		pull(activity);
		// One pull brings in the remaining two.
		TestSupport.waitFor("the second page", () -> rows(activity).size() == 12);
		List<String> shown = new ArrayList<String>(), kept = new ArrayList<String>();
		for (View row : rows(activity))
			shown.add(text(row, R.id.tvTitle));
		// The server's full list, in its order, must equal the screen's titles top to bottom, so
		// paging neither skips nor repeats a talk.
		for (Object talk : serverLikes(user))
			kept.add(((JSONObject) talk).getString("recruitName"));
		assertEquals(kept, shown);

		// Toasts are cleared so that the wait sees only a toast from the second pull.
		ShadowToast.reset();
		pull(activity);
		TestSupport.waitFor("the all-loaded hint", () -> "已经加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		// The pull that finds nothing more leaves the count at twelve.
		assertEquals(12, rows(activity).size());
	}

	private static void pull(LikeActivity activity) {
		View list = activity.findViewById(R.id.rvCollects);
		// 300 dp converted to px. For example, at density 2 this is 600 px.
		float pull = 300 * activity.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// The drag starts at y 10, moves down half the distance and then all of it, and lifts
		// there. All event times are derived from one uptime base.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10 + pull / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 10 + pull, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 10 + pull, 0));
		// Runs one second of main-looper time so that the release handling, and the load it
		// starts, can proceed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
