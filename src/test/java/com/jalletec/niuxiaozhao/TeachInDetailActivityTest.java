/*
 * Opens the talk detail screen with a "recruitId" extra and checks what it builds from the stub
 * server's answer. That covers the title, time, school and place, the position rows with their
 * expand toggle, the cancelled mark, collecting, sharing, and the link to the campus map. open
 * builds the activity and hands it to shown, which waits until the title is filled. Two tests act
 * inside a block synchronized on StubServer.class, then check that the screen still copes once the
 * detail arrives.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 11: a talk's details, collecting, sharing and the way to the campus map. */
@RunWith(RobolectricTestRunner.class)
public class TeachInDetailActivityTest {

	@Before
	public void setUp() {
		// The server runs before each test, since every screen here asks it for the talk.
		TestSupport.startServer();
	}

	/** Opens the talk as the main list does (TeachInAdapter: "recruitId" as a String) and waits for its details. */
	private TeachInDetailActivity_ open(int recruitId) {
		return shown(Robolectric.buildActivity(TeachInDetailActivity_.class, talk(recruitId)).setup().get());
	}

	private static Intent talk(int recruitId) {
		return new Intent(RuntimeEnvironment.getApplication(), TeachInDetailActivity_.class).putExtra("recruitId", recruitId + "");
	}

	private static TeachInDetailActivity_ shown(TeachInDetailActivity_ activity) {
		TextView title = activity.findViewById(R.id.tvTeachInTitle);
		// A non-empty title is the sign that the detail answer was bound; waitFor fails after 10
		// s.
		TestSupport.waitFor("the talk's details", () -> title.getText().length() > 0);
		return activity;
	}

	private static String text(TeachInDetailActivity_ activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The position names, row by row, as the screen lays them out. */
	private static List<List<String>> positionRows(TeachInDetailActivity_ activity) {
		// Each child of llPositons is a row LinearLayout whose children are TextViews, one per
		// position name.
		LinearLayout rows = activity.findViewById(R.id.llPositons);
		List<List<String>> out = new ArrayList<>();
		for (int r = 0; r < rows.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) rows.getChildAt(r);
			List<String> names = new ArrayList<>();
			for (int i = 0; i < row.getChildCount(); i++)
				names.add(((TextView) row.getChildAt(i)).getText().toString());
			out.add(names);
		}
		return out;
	}

	private static int collectIcon(TeachInDetailActivity_ activity) {
		// getCreatedFromResId gives the drawable resource the icon was set from, so icons compare
		// as R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(R.id.imgCollect)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheTalk() {
		// The expected time comes from the server's own answer for talk 1, not a fixed date.
		String date = ParseUtil.getRecruits(ParseUtil.getResult(TestSupport.request("recruits/detail?recruitId=1&userId=0", null)).getData()).get(0).getRecruitDate();
		assertTrue(date, date.endsWith(" 09:00:00"));
		TeachInDetailActivity_ activity = open(1);
		// The full name, 17 characters, is shown as its first 15 plus "···", the same cut that
		// served applies to list rows.
		assertEquals("山城软件科技有限公司校园招聘宣···", text(activity, R.id.tvTeachInTitle));
		// The seconds are dropped: "yyyy-MM-dd 09:00:00" loses its last three characters and shows
		// as "yyyy-MM-dd 09:00".
		assertEquals(date.substring(0, date.length() - 3), text(activity, R.id.tvTime));
		assertEquals("重庆大学", text(activity, R.id.tvSchool));
		assertEquals("重庆大学A区学术报告厅", text(activity, R.id.tvLocation));
		assertEquals(View.GONE, activity.findViewById(R.id.imgCanceled).getVisibility());
		assertEquals(R.drawable.detail_collect_white, collectIcon(activity));
	}

	@Test
	public void positionsWrapAndCollapseToTwoRows() {
		TeachInDetailActivity_ activity = open(1);
		TextView show = activity.findViewById(R.id.tvShow);
		// Talk 1 has four positions. Collapsed, two rows show: one with a single name, then one
		// with two. The toggle is visible with its expand text.
		assertEquals("[[Java开发工程师], [Android开发工程师, 前端开发工程师]]", positionRows(activity).toString());
		assertEquals(View.VISIBLE, show.getVisibility());
		assertEquals("展开", show.getText().toString());
		show.performClick();
		assertEquals("收起", show.getText().toString());
		// Expanded, the third row with the fourth position appears and the toggle text changes.
		assertEquals("[[Java开发工程师], [Android开发工程师, 前端开发工程师], [测试工程师]]", positionRows(activity).toString());
		show.performClick();
		// A second tap collapses the list back to two rows.
		assertEquals(2, positionRows(activity).size());

		// a talk whose positions fit one row shows them all, without the toggle; a cancelled one is marked
		activity = open(5);
		assertEquals("[[法务专员, 翻译]]", positionRows(activity).toString());
		assertEquals(View.GONE, activity.findViewById(R.id.tvShow).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgCanceled).getVisibility());
	}

	@Test
	public void signedInUserCollectsAndUncollects() {
		// A new account, so talk 2 starts out not collected for this user.
		UserInfo user = TestSupport.signIn("secret1");
		TeachInDetailActivity_ activity = open(2);
		View collect = activity.findViewById(R.id.imgCollect);
		collect.performClick();
		// The icon turns green once the server's answer is applied. serverLike then confirms the
		// server side holds the collection.
		TestSupport.waitFor("the collect answer", () -> collectIcon(activity) == R.drawable.detail_collect_green);
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(LikeActivityTest.serverLike(user, 2));

		collect.performClick();
		TestSupport.waitFor("the uncollect answer", () -> collectIcon(activity) == R.drawable.detail_collect_white);
		assertNull(LikeActivityTest.serverLike(user, 2));

		// opened again, the screen shows the talk as the server keeps it
		collect.performClick();
		TestSupport.waitFor("the collect answer", () -> collectIcon(activity) == R.drawable.detail_collect_green);
		// A fresh screen for talk 2 shows green straight away, so the collected state comes from
		// the server's answer.
		assertEquals(R.drawable.detail_collect_green, collectIcon(open(2)));
	}

	@Test
	public void tapsBeforeTheDetailArrives() {
		TestSupport.signIn("secret1");
		TeachInDetailActivity_ activity;
		synchronized (StubServer.class) { // the server answers once the taps are done
			activity = Robolectric.buildActivity(TeachInDetailActivity_.class, talk(4)).setup().get();
			activity.findViewById(R.id.imgShare).performClick();
			activity.findViewById(R.id.imgLocation).performClick();
		}
		// While the detail was still pending, neither tap opened the share dialog or started the
		// map screen. shown then confirms the detail is still applied afterwards.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
		shown(activity);
	}

	@Test
	public void leftBeforeTheDetailArrivesShowsItOnReturn() {
		ActivityController<TeachInDetailActivity_> controller;
		synchronized (StubServer.class) { // the server answers once the screen was left
			// Created, then paused and stopped before the answer can arrive.
			controller = Robolectric.buildActivity(TeachInDetailActivity_.class, talk(3)).setup().pause().stop();
		}
		// After restart and resume, the title must still fill in.
		shown(controller.restart().resume().get());
	}

	@Test
	public void guestIsAskedToSignIn() {
		// A null user means no one is signed in.
		MyApplication.setUserInfo(null);
		TeachInDetailActivity_ activity = open(3);
		activity.findViewById(R.id.imgCollect).performClick();
		assertEquals("亲，请先登录", ShadowToast.getTextOfLatestToast());
		// The reset makes the next check see a toast from the share tap, not the one left by the
		// collect tap.
		ShadowToast.reset();
		activity.findViewById(R.id.imgShare).performClick();
		assertEquals("亲，请先登录", ShadowToast.getTextOfLatestToast());
		// The guest's collect tap does not change the icon.
		assertEquals(R.drawable.detail_collect_white, collectIcon(activity));
	}

	@Test
	public void shareSendsTheTalkToThePickedPlatform() {
		TestSupport.signIn("secret1");
		TeachInDetailActivity_ activity = open(1);
		activity.findViewById(R.id.imgShare).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.imgQQ).performClick();
		// The share action writes to the "ShareAction" log tag; its first entry carries what was
		// sent.
		TestSupport.waitFor("the share", () -> !ShadowLog.getLogsForTag("ShareAction").isEmpty());
		String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
		assertTrue(shared, shared.startsWith("share to QQ: title=山城软件科技有限公司校园招聘宣讲会, text=时间：09:00,举办学校：重庆大学,"
				+ "详细地址：重庆大学A区学术报告厅,详情请看： "));
		// the shared link is the server's own page of the talk, in the text and as the url
		String url = shared.substring(shared.indexOf(", url=") + 6, shared.indexOf(", media="));
		String root = activity.getString(R.string.url_root);
		assertEquals(root + "share/detail?id=1", url);
		assertTrue(shared, shared.contains("详情请看： " + url + ","));
		// The path after url_root is fetched from the stub server. The page must carry the talk's
		// full name as its heading.
		assertTrue(TestSupport.request(url.substring(root.length()), null).contains("<h1>山城软件科技有限公司校园招聘宣讲会</h1>"));
		// Picking a platform closes the dialog.
		assertFalse(dialog.isShowing());
		TestSupport.waitFor("the share result", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recruitDateSplitsIntoDayAndMinutes() {
		Recruit talk = new Recruit();
		// Example: "2016-03-08 14:30:00" gives the day "2016-03-08" and, without seconds, the time
		// "14:30".
		talk.setRecruitDate("2016-03-08 14:30:00");
		assertEquals("2016-03-08", talk.getDate());
		assertEquals("14:30", talk.getTime());
	}

	@Test
	public void mapIconOpensTheCampusMap() {
		TeachInDetailActivity_ activity = open(3);
		activity.findViewById(R.id.imgLocation).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SchoolMapActivity_.class.getName(), next.getComponent().getClassName());
		// The default of 0 makes a missing schoolID extra fail the check.
		assertEquals(3, next.getIntExtra("schoolID", 0));
		assertEquals("重庆邮电大学", next.getStringExtra("schoolName"));
	}
}
