/*
 * Stand-in for com.wt.calendarcard.OnCellItemClick (wt/CalendarCard library), which no registry serves:
 * told which day cell was tapped.
 */
package com.wt.calendarcard;

import android.view.View;

public interface OnCellItemClick {
	void onCellClick(View v, CardGridItem item);
}
