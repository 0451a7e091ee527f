/*
 * Guide screen that shows GuideFragment5 in the content area, with the theme and mask set up by
 * CommonBaseActivity.
 */
package com.jalletec.niuxiaozhao;

import android.os.Bundle;

import com.jalletec.niuxiaozhao.fragment.GuideFragment5;

/**
 * 引导页，首次启动时显示
 */
public class GuideActivity extends CommonBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a restore the fragment manager already holds the fragment, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new GuideFragment5()).commit();
		}
	}
}
