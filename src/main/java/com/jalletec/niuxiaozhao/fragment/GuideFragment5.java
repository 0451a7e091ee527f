/*
 * Last guide page. Its enter button opens the first-start screen, records in shared preferences
 * that the first start is done, and closes the hosting activity with an animation.
 */
package com.jalletec.niuxiaozhao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalletec.niuxiaozhao.FirstStartActivity_;
import com.jalletec.niuxiaozhao.R;
import com.jalletec.niuxiaozhao.util.AnimationUtil;
import com.jalletec.niuxiaozhao.util.SharePreferenceUtil;

/**
 * 
 * @ClassName: GuideFragment5 
 * @Description: 引导页
 */
public class GuideFragment5 extends Fragment {
	private Context mContext;
	private SharePreferenceUtil mSharePre;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The fragment must be attached here, since the preferences helper takes the activity as
		// its context.
		mContext = getActivity();
		mSharePre = new SharePreferenceUtil(mContext, mContext.getResources().getString(R.string.spName));
		View view = inflater.inflate(R.layout.fragment_guide_3, container, false);
		view.findViewById(R.id.tvInNew).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FirstStartActivity_.class));
				// Setting the flag to false marks the guide as done.
				mSharePre.setFirstStart(false);
				AnimationUtil.finishActivityAnimation(getActivity());
			}
		});
		return view;
	}

}
