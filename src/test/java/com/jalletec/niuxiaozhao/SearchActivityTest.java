/*
 * Drives the search screen through Robolectric against the stub server and checks that its list
 * matches what the server answers for the same query. open builds the activity, with a "keyword"
 * extra when one is given; search types into etSearch and taps btnSearch; found asks the server
 * directly for one page of six titles. waitForList and pullUp, borrowed from MainFragmentTest,
 * compare the list with those titles and pull it for more pages.
 */
package com.jalletec.niuxiaozhao;

import static com.jalletec.niuxiaozhao.fragment.MainFragmentTest.pullUp;
import static com.jalletec.niuxiaozhao.fragment.MainFragmentTest.served;
import static com.jalletec.niuxiaozhao.fragment.MainFragmentTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PtrRecyclerView;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 10: search talks by name, more pages by pulling up, an empty keyword refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Before
	public void setUp() {
		// Started before each test, ahead of building any screen that asks the server for data.
		TestSupport.startServer();
	}

	private static SearchActivity_ open(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity_.class);
		// A null keyword leaves the extra off. The pull-up test passes "科技" and waits for a list
		// without pressing search, so the extra by itself starts the first search.
		if (keyword != null) {
			intent.putExtra("keyword", keyword);
		}
		return Robolectric.buildActivity(SearchActivity_.class, intent).setup().get();
	}

	private static List<String> found(String name, int page) throws Exception {
		// The name is URL-encoded so that a '&' stays inside recruitName: "长江数据&服务" is sent as one
		// value, not split into a second parameter. Page size six and pages from 0 are what the
		// expectations assume the screen requests.
		return served(R.string.url_searchByName, "recruitName=" + URLEncoder.encode(name, "UTF-8") + "&pageNum=" + page + "&perPage=6");
	}

	private static void search(SearchActivity_ activity, String name) {
		((EditText) activity.findViewById(R.id.etSearch)).setText(name);
		activity.findViewById(R.id.btnSearch).performClick();
	}

	@Test
	public void aNameFindsItsTalks() throws Exception {
		SearchActivity_ activity = open(null);
		search(activity, "长江数据");
		waitForList((PtrRecyclerView) activity.findViewById(R.id.pullView), found("长江数据", 0));
	}

	@Test
	public void aKeywordWithAnAmpersandIsSentWhole() throws Exception {
		SearchActivity_ activity = open(null);
		search(activity, "长江数据&服务");
		// The ampersand keyword has no match on the server. The test therefore passes when the
		// screen shows the toast for an empty answer, not rows matching just the part before '&'.
		TestSupport.waitFor("the server's answer", () -> ShadowToast.showedToast("没有找到相关的信息哟"));
		assertTrue(found("长江数据&服务", 0).isEmpty());
		assertEquals(0, ((PtrRecyclerView) activity.findViewById(R.id.pullView)).getRefreshableView().getAdapter().getItemCount());
	}

	@Test
	public void pullingUpAddsPagesUntilNoneAreLeft() throws Exception {
		SearchActivity_ activity = open("科技"); // as the filter menu opens it
		PtrRecyclerView list = (PtrRecyclerView) activity.findViewById(R.id.pullView);
		List<String> expected = found("科技", 0);
		waitForList(list, expected);
		pullUp(list);
		// The expectation grows page by page: page 0, then page 1 appended after it.
		expected.addAll(found("科技", 1));
		waitForList(list, expected);
		pullUp(list);
		// The third pull asks for page 2, which comes back empty. The same toast appears, and the
		// list keeps the two pages already shown.
		TestSupport.waitFor("nothing more", () -> ShadowToast.showedToast("没有找到相关的信息哟"));
		waitForList(list, expected);
	}

	@Test
	public void anEmptyKeywordIsRefused() throws Exception {
		SearchActivity_ activity = open(null);
		PtrRecyclerView list = (PtrRecyclerView) activity.findViewById(R.id.pullView);
		search(activity, "长江数据");
		waitForList(list, found("长江数据", 0));
		// An empty keyword is refused at once: the toast is asserted without waiting, and the
		// earlier results stay in the list.
		search(activity, "");
		assertTrue(ShadowToast.showedToast("请输入宣讲会名称"));
		waitForList(list, found("长江数据", 0));
	}
}
