/*
 * Stand-in for com.wt.calendarcard.CalendarCardPager (wt/CalendarCard library), which no registry serves.
 * A ViewPager of month grids that opens on the current month and pages to the months before and after;
 * each page is a title (yyyy年M月), a row of weekday names and six weeks of day cells. A tap on a day
 * calls the OnCellItemClick with a CardGridItem holding that day. Its height wraps the month grid.
 */
package com.wt.calendarcard;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class CalendarCardPager extends ViewPager {

	/** Pages: this many months before and after the current one. */
	private static final int MONTHS_EACH_WAY = 600;
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private OnCellItemClick mOnCellItemClick;

	public CalendarCardPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new MonthAdapter());
		setCurrentItem(MONTHS_EACH_WAY, false);
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		mOnCellItemClick = onCellItemClick;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// a ViewPager fills the height it is offered; this one takes its tallest month
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** The first day of the month shown at a page. */
	private static Calendar monthOf(int position) {
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		month.add(Calendar.MONTH, position - MONTHS_EACH_WAY);
		return month;
	}

	private View monthView(Calendar month) {
		Context context = getContext();
		float density = getResources().getDisplayMetrics().density;
		int rowHeight = (int) (40 * density);

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

		LinearLayout weekDays = row(context);
		for (String name : WEEK_DAYS) {
			weekDays.addView(cell(context, name), cellParams());
		}
		card.addView(weekDays, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));

		// six weeks from the Sunday on or before the 1st; days of other months stay blank
		Calendar day = (Calendar) month.clone();
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - month.get(Calendar.DAY_OF_WEEK));
		for (int week = 0; week < 6; week++) {
			LinearLayout row = row(context);
			for (int d = 0; d < 7; d++) {
				if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
					TextView cell = cell(context, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
					final CardGridItem item = new CardGridItem((Calendar) day.clone());
					cell.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnCellItemClick != null) {
								mOnCellItemClick.onCellClick(v, item);
							}
						}
					});
					row.addView(cell, cellParams());
				} else {
					row.addView(cell(context, ""), cellParams());
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			card.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		}
		return card;
	}

	private static LinearLayout row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	private static TextView cell(Context context, String text) {
		TextView cell = new TextView(context);
		cell.setGravity(Gravity.CENTER);
		cell.setText(text);
		return cell;
	}

	private static LinearLayout.LayoutParams cellParams() {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
	}

	private class MonthAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2 * MONTHS_EACH_WAY + 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = monthView(monthOf(position));
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
