/*
 * Drives MainActivity's filter menu under Robolectric and checks the exact list query each choice
 * produces. setUp starts the server, builds the activity, waits for the first list load with
 * provinceId=1 and opens the menu, so every test starts from that state. pick opens a picker
 * dialog, taps rows found by their shown name and confirms it; each waitForList then names the
 * query expected next, with today() supplying the date and paging prefix. The activity, menu and
 * list are fields so storedFiltersAreKept can rebuild them after writing stored settings.
 */
package com.jalletec.niuxiaozhao.fragment;

import static com.jalletec.niuxiaozhao.fragment.MainFragmentTest.served;
import static com.jalletec.niuxiaozhao.fragment.MainFragmentTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.jalletec.niuxiaozhao.MainActivity;
import com.jalletec.niuxiaozhao.Model.DateModel;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.SearchActivity_;
import com.jalletec.niuxiaozhao.TestSupport;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;

import java.net.URLEncoder;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the filter menu (province, schools, positions, search keyword) and the list it reloads. */
@RunWith(RobolectricTestRunner.class)
public class SelectFragmentTest {

	private MainActivity activity;
	private View menu;
	private PtrRecyclerView list;

	@Before
	public void setUp() {
		// The server is started before the activity exists; the first load awaited below carries
		// provinceId=1, the province every test starts from.
		TestSupport.startServer();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View main = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentMain).getView();
		menu = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentSelect).getView();
		list = (PtrRecyclerView) main.findViewById(R.id.pullView);
		waitForList(list, served(R.string.url_recruits_show, today("provinceId=1")));
		main.findViewById(R.id.doSelection).performClick(); // opens the filter menu
		// idle() runs the main looper's queued work, so the menu is open before a test touches it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the expected query: today's date as DateModel formats it, page size 5, page 0, then
	 * the filters, e.g. today("provinceId=1") gives
	 * recruitDate=<today>&perPage=5&pageNum=0&provinceId=1.
	 */
	private static String today(String filters) {
		return "recruitDate=" + DateModel.getStrDate(new Date()) + "&perPage=5&pageNum=0&" + filters;
	}

	/** Opens a picker of the menu, taps the rows with those names and confirms. */
	private void pick(int picker, String... names) {
		// With no names, pick only opens and confirms the picker; storedFiltersAreKept uses this
		// to check that OK alone keeps the province.
		menu.findViewById(picker).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's grid is a PtrRecyclerView, and its rows are children of the wrapped
		// RecyclerView.
		RecyclerView grid = ((PtrRecyclerView) dialog.findViewById(R.id.glContent)).getRefreshableView();
		for (String name : names) {
			// Rows can appear after the dialog opens, so each name is waited for before its row is
			// tapped; the name also labels the wait.
			TestSupport.waitFor(name, () -> row(grid, name) != null);
			row(grid, name).findViewById(R.id.rlSelect).performClick();
			// Idling after each tap lets that tap's work finish before the next row is looked up.
			shadowOf(Looper.getMainLooper()).idle();
		}
		dialog.findViewById(R.id.btnOk).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(RecyclerView grid, String name) {
		// Only the grid's attached children are scanned, so a row outside them is not found; the
		// first row whose tvName equals the name wins, else null.
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.tvName)).getText().toString().equals(name)) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	private static String enc(String s) {
		try {
			// Encodes as HTML forms do, so a comma becomes %2C; the checked exception is rethrown
			// as an AssertionError.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void provinceSchoolAndPositionPicksReloadTheList() {
		pick(R.id.ll_province_select, "四川省");
		assertEquals("四川省", ((TextView) menu.findViewById(R.id.tvProvince)).getText().toString());
		// Choosing 四川省 moves the query from provinceId=1 to 2.
		waitForList(list, served(R.string.url_recruits_show, today("provinceId=2")));
		pick(R.id.ll_school_select, "电子科技大学");
		waitForList(list, served(R.string.url_recruits_show, today("provinceId=2&schoolId=8")));
		// lsSchool lists the chosen schools; the icon in a row removes that choice.
		ListView schools = (ListView) menu.findViewById(R.id.lsSchool);
		// Idles so the list's pending work is done before its first child is read.
		shadowOf(Looper.getMainLooper()).idle();
		schools.getChildAt(0).findViewById(R.id.imgIcon).performClick(); // removes the pick
		waitForList(list, served(R.string.url_recruits_show, today("provinceId=2")));
		// With the only school removed, the query is back to the province alone and the
		// chosen-school list is empty.
		assertEquals(0, schools.getAdapter().getCount());
		pick(R.id.ll_key_select, "前端开发工程师");
		waitForList(list, served(R.string.url_recruits_show, today("provinceId=2&positions=" + enc("前端开发工程师"))));
	}

	@Test
	public void severalSchoolsAndPositionsAreSentAsCommaLists() {
		// Two rows in one picker both stay chosen and are sent together.
		pick(R.id.ll_school_select, "重庆大学", "西南大学");
		pick(R.id.ll_key_select, "Java开发工程师", "数据分析师");
		// School ids go raw, joined by commas, while the positions value is encoded whole, commas
		// included.
		waitForList(list, served(R.string.url_recruits_show,
				today("provinceId=1&schoolId=1,2&positions=" + enc("Java开发工程师,数据分析师"))));
	}

	@Test
	public void storedFiltersAreKept() {
		Application app = RuntimeEnvironment.getApplication();
		// The preferences file named by spName is written before a new activity is built.
		SharePreferenceUtil prefs = new SharePreferenceUtil(app, app.getString(R.string.spName));
		prefs.setProvinceId(2);
		prefs.setProvince("四川省");
		prefs.setSchoolIds("7");
		prefs.setPositionNames("前端开发工程师,硬件工程师");
		app.onCreate(); // the app reads its stored settings at start
		// A fresh activity replaces the one from setUp, so menu and list are looked up again.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentSelect).getView();
		list = (PtrRecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentMain).getView().findViewById(R.id.pullView);
		String positions = "&positions=" + enc("前端开发工程师,硬件工程师");
		// The first load already carries the stored province, school and both positions.
		waitForList(list, served(R.string.url_recruits_show, today("provinceId=2&schoolId=7" + positions)));
		pick(R.id.ll_school_select, "电子科技大学");
		// The newly picked school is appended after the stored one, giving 7,8.
		waitForList(list, served(R.string.url_recruits_show, today("provinceId=2&schoolId=7,8" + positions)));
		ListView keys = (ListView) menu.findViewById(R.id.lsKey);
		// getView builds row 0 straight from the adapter instead of reading an attached child.
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.imgIcon).performClick(); // removes 前端开发工程师
		waitForList(list, served(R.string.url_recruits_show, today("provinceId=2&schoolId=7,8&positions=" + enc("硬件工程师"))));
		pick(R.id.ll_province_select); // OK without a pick
		// The label still shows the stored province.
		assertEquals("四川省", ((TextView) menu.findViewById(R.id.tvProvince)).getText().toString());
	}

	@Test
	public void aKeywordOpensSearchAndAnEmptyOneIsRefused() {
		// With the search box empty, a toast refuses and no activity starts.
		menu.findViewById(R.id.iv_search).performClick();
		assertEquals("不能为空哟", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		((EditText) menu.findViewById(R.id.etSearch)).setText("长江");
		menu.findViewById(R.id.iv_search).performClick();
		// A keyword starts SearchActivity_ carrying the text in the keyword extra.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity_.class.getName(), next.getComponent().getClassName());
		assertEquals("长江", next.getStringExtra("keyword"));
	}
}
