package com.jalletec.niuxiaozhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.jalletec.niuxiaozhao.util.FileUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 12: the campus map is downloaded, saved under the school's name and shown; a second open uses the saved file. */
@RunWith(RobolectricTestRunner.class)
public class SchoolMapActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Opens the map as the details screen does (extras schoolID, schoolName). */
	private static ActivityController<SchoolMapActivity_> open(Integer schoolId, String schoolName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchoolMapActivity_.class);
		if (schoolId != null)
			intent.putExtra("schoolID", schoolId);
		if (schoolName != null)
			intent.putExtra("schoolName", schoolName);
		return Robolectric.buildActivity(SchoolMapActivity_.class, intent).setup();
	}

	private static ImageView map(SchoolMapActivity_ activity) {
		return activity.findViewById(R.id.mDragImageView);
	}

	@Test
	public void mapIsDownloadedSavedShownAndReused() {
		File saved = new File(FileUtils.SDPATH_MAP, "西南大学.png");
		saved.delete();
		long workers = volleyWorkers();

		ActivityController<SchoolMapActivity_> first = open(2, "西南大学");
		assertEquals("西南大学", ((TextView) first.get().findViewById(R.id.tvTitle)).getText().toString());
		TestSupport.waitFor("the downloaded map", () -> map(first.get()).getDrawable() != null);
		assertTrue(saved.exists());
		assertNull(MyApplication.loadingDialog);
		first.pause().stop().destroy();
		assertEquals(workers, volleyWorkers()); // the screen leaves no request threads behind

		long stamp = 1_000_000_000_000L;
		assertTrue(saved.setLastModified(stamp));
		SchoolMapActivity_ second = open(2, "西南大学").get();
		TestSupport.waitFor("the saved map", () -> map(second).getDrawable() != null);
		assertEquals(stamp, saved.lastModified());
	}

	private static long volleyWorkers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void schoolWithoutMapLeavesTheScreenBlank() {
		// no name: the fixed title; no map for this school: the loading dialog closes, nothing shows
		SchoolMapActivity_ activity = open(99, null).get();
		assertEquals("校内地图", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		TestSupport.waitFor("the server's answer", () -> MyApplication.loadingDialog == null);
		assertNull(map(activity).getDrawable());
	}
}
