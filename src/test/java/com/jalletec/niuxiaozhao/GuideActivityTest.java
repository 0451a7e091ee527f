/*
 * Checks that tapping the guide's tvInNew view starts FirstStartActivity_, clears the first-start
 * flag in the shared preferences and finishes the guide.
 */
package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the guide's button leads on to first start and records that the first launch is over. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test
	public void tappingInNewOpensFirstStartAndEndsTheFirstLaunch() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		SharePreferenceUtil prefs = new SharePreferenceUtil(guide, guide.getString(R.string.spName));
		// Precondition: a fresh preference file reports a first start.
		assertTrue(prefs.isFirstStart());

		guide.findViewById(R.id.tvInNew).performClick();

		assertEquals(FirstStartActivity_.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Read after the click from the same named preferences file the guide writes to.
		assertFalse(prefs.isFirstStart());
		assertTrue(guide.isFinishing());
	}
}
