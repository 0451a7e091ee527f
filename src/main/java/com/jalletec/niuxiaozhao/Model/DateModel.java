/*
 * Describes one calendar day for display: the day of month, weekday text, an item count, the Date
 * itself and a selected flag. The static getStrDate formats any Date as a zero-padded
 * year-month-day string. The instance getStrDate and toString reuse it for the held date.
 */
package com.jalletec.niuxiaozhao.Model;

import java.util.Date;

/**
 * 
 * Name:DateModel
 * 
 * Description:日期信息描述类
 * 
 */
public class DateModel {

	private int dayOfMonth;
	private String dayOfWeek;
	private int count;
	private String strDate;
	private Date date;
	private boolean isSelected;	
	
	public DateModel(){
		
	}
	
	/**
	 * The day argument fills dayOfMonth, and isSelected starts false. The strDate field is not set
	 * here, and the string form is always computed from date.
	 */
	public DateModel(int day,String dayOfWeek,int count,Date date){
		this.dayOfMonth = day;
		this.dayOfWeek = dayOfWeek;
		this.count = count;
		this.date = date;
		this.isSelected = false;
	}


	@Override
	public String toString() {
		return getStrDate()+":"+count;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}
	
	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}
	
	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Uses the deprecated Date getters, which read in the default time zone. The year is offset
	 * from 1900 and the month is zero-based, so both are adjusted. Example: a month field of 2
	 * becomes 3 and is padded to 03, and day 7 is padded to 07.
	 */
	public static String getStrDate(Date date){
		
		String strDate = (date.getYear()+1900)+"-";
		int month = (date.getMonth()+1);
		int day = date.getDate();
		if (month<10) {
			strDate = strDate+"0";
		}
		strDate = strDate + month+"-";
		if (day<10) {
			strDate = strDate+"0";
		}
		strDate = strDate+day;
		
		return strDate;
	}
	
	/**
	 * Throws NullPointerException when date is null, as it is after the no-arg constructor.
	 * toString goes through here too.
	 */
	public String getStrDate(){

		return getStrDate(date);
	}
	
}
