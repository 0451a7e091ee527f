/*
 * Pairs a Recruit with the reminder date and time chosen for it, plus view state: a selection
 * state, a drawn flag and a past flag. The three int constants are codes for selectState, which is
 * a plain int and is not checked against them.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * Name:CollectModel
 * 
 * Description:日历中的收藏项描述类
 * 
 */
public class CollectModel {

	public static final int SELECTING = 1001;
	public static final int SELECTED = 1002;
	public static final int HIDDEN = 1003;

	private String alarmDate;
	private String alarmTime;
	private int selectState;
	private boolean isDraw;
	private Recruit recruit;
	private boolean isPast;

	/**
	 * Leaves every field at its default: null strings and recruit, selectState 0 (none of the
	 * three codes), and both flags false.
	 */
	public CollectModel() {

	}

	/**
	 * isDraw starts false here, and isPast is not set, so it keeps the default false.
	 */
	public CollectModel(String alarmDate, String alarmTime, int selectState,
			Recruit recruit) {
		this.alarmDate = alarmDate;
		this.alarmTime = alarmTime;
		this.selectState = selectState;
		this.isDraw = false;
		this.recruit = recruit;
	}

	public String getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(String alarmDate) {
		this.alarmDate = alarmDate;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public int getSelectState() {
		return selectState;
	}

	public void setSelectState(int selectState) {
		this.selectState = selectState;
	}

	public boolean isPast() {
		return isPast;
	}

	public void setPast(boolean isPast) {
		this.isPast = isPast;
	}

	public boolean isDraw() {
		return isDraw;
	}

	public void setDraw(boolean isDraw) {
		this.isDraw = isDraw;
	}

	public Recruit getRecruit() {
		return recruit;
	}

	public void setRecruit(Recruit recruit) {
		this.recruit = recruit;
	}

}
