/*
 * Stand-in for com.wt.calendarcard.CardGridItem (wt/CalendarCard library), which no registry serves:
 * one day cell of a month grid.
 */
package com.wt.calendarcard;

import java.util.Calendar;

public class CardGridItem {

	private final Calendar date;

	public CardGridItem(Calendar date) {
		this.date = date;
	}

	/** The cell's day, at midnight. */
	public Calendar getDate() {
		return date;
	}
}
