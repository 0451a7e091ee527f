/*
 * Builds MainActivity and takes the view of the fragment in fragmentMain, then drives its date
 * strip, calendar dialog, banner and pull-to-refresh list. Expected titles come from the stub
 * server through served and talks, shortened the way a row shows them. waitForList compares them
 * with titles bound from the list's adapter. pullUp and pullDown send touch events the way a
 * finger would. titles, served, waitForList and pullUp are public and static and are used by
 * SearchActivityTest too.
 */
package com.jalletec.niuxiaozhao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalletec.niuxiaozhao.MainActivity;
import com.jalletec.niuxiaozhao.Model.DateModel;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.TestSupport;
import com.jalletec.niuxiaozhao.util.ParseUtil;
import com.jalletec.niuxiaozhao.view.MyImgScroll;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the main list by day (date strip, calendar, empty day, pull up for more) and the rules under it. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

	/**
	 * Set in setUp for each test, from a fresh MainActivity.
	 */
	private View root;

	@Before
	public void setUp() {
		TestSupport.startServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		root = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentMain).getView();
	}

	/** The titles a list shows, row by row, as its adapter binds them. */
	public static List<String> titles(PtrRecyclerView pull) {
		RecyclerView rv = pull.getRefreshableView();
		RecyclerView.Adapter a = rv.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getItemCount(); i++) {
			// A new holder is bound for every position instead of reading on-screen children, so
			// rows scrolled out of view are still counted.
			RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
			a.bindViewHolder(h, i);
			out.add(((TextView) h.itemView.findViewById(R.id.tvTitle)).getText().toString());
		}
		return out;
	}

	/** The titles of the talks the server answers to url?query, shortened as a list row shows them. */
	public static List<String> served(int url, String query) {
		String path = RuntimeEnvironment.getApplication().getString(url) + "?" + query;
		List<String> out = new ArrayList<>();
		for (Recruit r : ParseUtil.getRecruits(ParseUtil.getResult(TestSupport.request(path, null)).getData())) {
			String n = r.getRecruitName();
			// Names over 15 characters keep their first 15 plus "···"; a 17-character name becomes
			// 15 characters and the dots, and names of 15 or fewer are kept whole.
			out.add(n.length() > 15 ? n.substring(0, 15) + "···" : n);
		}
		return out;
	}

	/** Waits until the list shows exactly the expected titles. */
	public static void waitForList(PtrRecyclerView pull, List<String> expected) {
		// An empty expectation is refused because the wait below would pass at once with zero
		// rows.
		assertFalse("the server has no such talks", expected.isEmpty());
		TestSupport.waitFor("list " + expected, () -> titles(pull).size() >= expected.size());
		// After enough rows appear, 300 ms more of looper time lets late rows, such as duplicates
		// or an extra page, show up before the exact comparison.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(expected, titles(pull));
	}

	/** Pulls the list up, as a finger would, from its end by more than PULL_DISTANCE_DP. */
	public static void pullUp(PtrRecyclerView pull) {
		RecyclerView rv = pull.getRefreshableView();
		// The list must sit at its last item before a pull from its end can start.
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The finger starts 5 px above the bottom and travels PULL_DISTANCE_DP + 10 dp in pixels.
		// At density 2 that is (PULL_DISTANCE_DP + 10) * 2 px.
		float y = pull.getHeight() - 5, far = (PullToRefreshBase.PULL_DISTANCE_DP + 10) * pull.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Two moves, to half and then to the full distance, 50 ms apart, before lifting at the far
		// point.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y - far / 2, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y - far, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y - far, 0));
		// 500 ms of looper time for the release and the load it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Pulls the list down, as a finger would, from its start by more than PULL_DISTANCE_DP. */
	private static void pullDown(PtrRecyclerView pull) {
		float far = (PullToRefreshBase.PULL_DISTANCE_DP + 10) * pull.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 5 + far / 2, 0));
		// Unlike pullUp, one move to half the distance, then the finger lifts at the full
		// distance.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 5 + far, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The talks the server holds on today + offset in province 1, one page, as the list shows them. */
	private static List<String> talks(int offset, int perPage, int page) {
		Calendar c = Calendar.getInstance();
		// Calendar carries over month ends: one day after January 31 gives February 1.
		c.add(Calendar.DATE, offset);
		// All of these expectations use province 1 and count pages from 0.
		return served(R.string.url_recruits_show, "recruitDate=" + DateModel.getStrDate(c.getTime()) + "&perPage=" + perPage
				+ "&pageNum=" + page + "&provinceId=1");
	}

	private PtrRecyclerView pullView() {
		return (PtrRecyclerView) root.findViewById(R.id.pullView);
	}

	private RecyclerView strip() {
		return (RecyclerView) root.findViewById(R.id.rvDate);
	}

	/** The texts (day, count) of the strip's tab at pos, as DateAdapter binds it. */
	private String tab(int pos) {
		RecyclerView.Adapter a = strip().getAdapter();
		// Every tab is bound in a holder of view type 0.
		RecyclerView.ViewHolder h = a.createViewHolder(strip(), 0);
		a.bindViewHolder(h, pos);
		return ((TextView) h.itemView.findViewById(R.id.tvDay)).getText() + " " + ((TextView) h.itemView.findViewById(R.id.tvNum)).getText();
	}

	private void tapTab(int pos) {
		// findViewHolderForAdapterPosition finds only laid-out rows, so the strip is scrolled
		// there and the looper idled first.
		strip().scrollToPosition(pos);
		shadowOf(Looper.getMainLooper()).idle();
		strip().findViewHolderForAdapterPosition(pos).itemView.performClick();
	}

	@Test
	public void todaysTalksAreListed() {
		waitForList(pullView(), talks(0, 5, 0));
	}

	@Test
	public void bannerTurnsEveryFourSeconds() {
		MyImgScroll banner = (MyImgScroll) root.findViewById(R.id.myvp);
		assertEquals(0, banner.getCurIndex());
		// 4000 ms of looper time moves the banner from index 0 to index 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(1, banner.getCurIndex());
	}

	@Test
	public void tappingAnotherDayLoadsIt() {
		waitForList(pullView(), talks(0, 5, 0));
		// Tab 24 loads tomorrow's talks, so today sits at position 23 of the strip.
		tapTab(24);
		waitForList(pullView(), talks(1, 5, 0));
	}

	@Test
	public void calendarPickRebuildsTheStripAroundThatDay() {
		waitForList(pullView(), talks(0, 5, 0));
		root.findViewById(R.id.ivCalendar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.calendarCard1);
		Calendar pick = Calendar.getInstance();
		pick.add(Calendar.DATE, 3);
		// When three days ahead falls in the next month, the pager is turned forward one card.
		if (pick.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String title = pick.get(Calendar.YEAR) + "年" + (pick.get(Calendar.MONTH) + 1) + "月", day = "" + pick.get(Calendar.DAY_OF_MONTH);
		View cell = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup card = (ViewGroup) pager.getChildAt(i);
			// Cards whose first child text is not the picked month's title are skipped whole. Rows
			// are read from child 2 onward, seven cells per row, and the last cell matching the
			// day number is kept.
			for (int w = 2; ((TextView) card.getChildAt(0)).getText().toString().equals(title) && w < card.getChildCount(); w++) {
				for (int d = 0; d < 7; d++) {
					TextView c = (TextView) ((ViewGroup) card.getChildAt(w)).getChildAt(d);
					cell = c.getText().toString().equals(day) ? c : cell;
				}
			}
		}
		cell.performClick();
		waitForList(pullView(), talks(3, 5, 0));
		int count = talks(3, 50, 0).size();
		// Once the strip is rebuilt, the picked day sits at position 23. Its tab shows its talk
		// count, taken from one page of 50, followed by "场".
		TestSupport.waitFor("counts", () -> tab(23).equals(day + " " + count + "场"));
		assertEquals(false, dialog.isShowing());
	}

	@Test
	public void anEmptyDayShowsTheEmptyView() {
		waitForList(pullView(), talks(0, 5, 0));
		tapTab(25); // the day after tomorrow: no talks in province 1
		TestSupport.waitFor("empty view", () -> root.findViewById(R.id.rrNone).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, pullView().getVisibility());
	}

	@Test
	public void pullingUpAddsTheNextPagesUntilAShortOne() {
		// One page of 50 holds all of today's talks. The list is expected to show 5, then 10, then
		// all of them, so the third page of five must be the short one.
		List<String> all = talks(0, 50, 0);
		waitForList(pullView(), all.subList(0, 5));
		pullUp(pullView()); // a second page is appended
		waitForList(pullView(), all.subList(0, 10));
		pullUp(pullView());
		waitForList(pullView(), all);
		// The toast for a short page is checked after the third pull.
		assertEquals("今天的加载完毕了哟", ShadowToast.getTextOfLatestToast());
		pullUp(pullView()); // the short page again: nothing new
		waitForList(pullView(), all);
		tapTab(22); // a new day replaces the pages
		waitForList(pullView(), talks(-1, 5, 0));
	}

	@Test
	public void pullingDownKeepsEachTalkOnce() {
		List<String> page = talks(0, 5, 0); // two talks share the first one's start time
		waitForList(pullView(), page);
		// Resetting first makes the wait see the refresh's toast, not an earlier one.
		ShadowToast.reset();
		pullDown(pullView());
		TestSupport.waitFor("the refresh", () -> ShadowToast.showedToast("加载成功"));
		// The same titles as before, with no talk listed twice after the refresh.
		assertEquals(page, titles(pullView()));
	}

	@Test
	public void stripEndsLoadTenMoreDays() {
		waitForList(pullView(), talks(0, 5, 0));
		String today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + " " + talks(0, 50, 0).size() + "场";
		// A far scroll left reaches the strip's start and loads ten earlier days. Today moves from
		// position 23 to 33, and tab 0 becomes 33 days back.
		strip().scrollBy(-100000, 0);
		TestSupport.waitFor("ten earlier days", () -> tab(33).equals(today));
		assertEquals(dayOfMonth(-33), tab(0).split(" ")[0]);
		strip().scrollBy(100000, 0);
		TestSupport.waitFor("ten later days", () -> tab(23).equals(today));
		// After the far scroll right, today is back at position 23, and tab 49 is 26 days ahead.
		assertEquals(dayOfMonth(26), tab(49).split(" ")[0]);
	}

	private static String dayOfMonth(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void strDateIsPaddedYearMonthDay() {
		// The old Date constructor counts years from 1900 and months from 0, so (115, 2, 5) is
		// 2015-03-05. The check shows the month and day padded to two digits.
		assertEquals("2015-03-05", DateModel.getStrDate(new Date(115, 2, 5)));
		assertEquals("2016-12-25", DateModel.getStrDate(new Date(116, 11, 25)));
	}
}
