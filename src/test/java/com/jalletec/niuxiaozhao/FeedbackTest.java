/*
 * Tests both feedback paths against the stub server. The quick-pick test waits for the first page
 * of ten, pulls up twice to load the last two and see the all-loaded toast, then taps rows to
 * select and deselect them. It posts and compares the ids the server recorded after its earlier
 * count. The own-text test reaches AdviseActivity from the quick screen's button, checks the
 * empty-text toast, then sends a unique text and checks that the server kept it.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PtrRecyclerView;
import com.jalletec.niuxiaozhao.fragment.MainFragmentTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 16: feedback: quick picks from the server's pages, the second brought by a pull up, sent back; an own text sent, an empty one refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.signIn("secret3");
	}

	/** The laid-out rows of the quick picks list, top to bottom. */
	private static RecyclerView laidOut(QuickAdviseActivity activity) {
		// Forces a measure and layout at 480 by 20000 px so the rows become children of the
		// RecyclerView; the tall height lets all twelve rows be laid out at once.
		RecyclerView list = activity.<PtrRecyclerView>findViewById(R.id.listviewAdvise).getRefreshableView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		return list;
	}

	private static TextView row(QuickAdviseActivity activity, int i) {
		// Lays the list out again on every call, so child index i is the i-th row in adapter
		// order.
		return laidOut(activity).getChildAt(i).findViewById(R.id.tvContent);
	}

	@Test
	public void quickPicksFromBothPagesAreSent() {
		QuickAdviseActivity activity = Robolectric.buildActivity(QuickAdviseActivity_.class).setup().get();
		// the server holds 12 quick feedbacks: the list first shows its first page of 10, by id
		TestSupport.waitFor("the quick feedbacks", () -> laidOut(activity).getChildCount() > 0);
		assertEquals(10, laidOut(activity).getChildCount());
		assertEquals("界面不够美观", row(activity, 0).getText().toString());
		assertEquals("希望能分享到更多平台", row(activity, 9).getText().toString());
		// a pull up brings the next page, the last two; a further pull only says all are in
		MainFragmentTest.pullUp(activity.findViewById(R.id.listviewAdvise));
		TestSupport.waitFor("the second page", () -> laidOut(activity).getChildCount() == 12);
		assertEquals("登录经常失效", row(activity, 11).getText().toString());
		MainFragmentTest.pullUp(activity.findViewById(R.id.listviewAdvise));
		assertEquals("已经全部加载完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(12, laidOut(activity).getChildCount());

		// Records how many picks the server already holds, so only this submission is compared.
		int before = StubServer.quickFeedbackPicks().size();
		activity.findViewById(R.id.btn_post).performClick();
		// Posting with nothing picked shows this hint instead of sending.
		assertEquals("您还没有选择哟，点击上方可以自定义建议哟", ShadowToast.getTextOfLatestToast());

		row(activity, 2).performClick();
		row(activity, 4).performClick();
		row(activity, 6).performClick();
		row(activity, 6).performClick(); // a second tap takes the pick back
		row(activity, 10).performClick();
		assertEquals(View.VISIBLE, laidOut(activity).getChildAt(2).findViewById(R.id.imgSelect).getVisibility());
		assertEquals(View.GONE, laidOut(activity).getChildAt(6).findViewById(R.id.imgSelect).getVisibility());
		activity.findViewById(R.id.btn_post).performClick();
		TestSupport.waitFor("the picks sent", () -> "提交反馈意见成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Integer> picks = StubServer.quickFeedbackPicks();
		// Rows 2, 4 and 10 map to ids 3, 5 and 11, one more than the row index, since the list is
		// ordered by id. Row 6 was deselected and is absent.
		assertEquals(Arrays.asList(3, 5, 11), picks.subList(before, picks.size()));
	}

	@Test
	public void ownTextIsSentAndEmptyTextRefused() {
		QuickAdviseActivity quick = Robolectric.buildActivity(QuickAdviseActivity_.class).setup().get();
		quick.findViewById(R.id.take_advise).performClick();
		Intent next = shadowOf(quick).getNextStartedActivity();
		AdviseActivity activity = Robolectric.buildActivity(AdviseActivity_.class, next).setup().get();

		int before = StubServer.customFeedbacks().size();
		activity.findViewById(R.id.send).performClick();
		assertEquals("请先输入建议，谢谢", ShadowToast.getTextOfLatestToast());

		// The fresh phone number makes the text unique, so contains finds this submission rather
		// than an earlier one.
		String advice = "希望提醒能提前一天 " + TestSupport.newPhone();
		activity.<EditText>findViewById(R.id.etAdvise).setText(advice);
		activity.findViewById(R.id.send).performClick();
		TestSupport.waitFor("the advice sent", () -> "提交反馈意见成功".equals(ShadowToast.getTextOfLatestToast()));
		List<String> kept = StubServer.customFeedbacks();
		assertEquals(before + 1, kept.size());
		assertTrue(kept.contains(advice));
	}
}
