/*
 * Describes one campus recruiting talk: its company, school, position list, name, requirements,
 * remarks, address, link, read count, match score, and canceled and liked flags. The date and time
 * fields are derived from recruitDate, a "date time" string split on spaces, with the time cut
 * back to hours and minutes. The full constructor, getDate and getTime all redo this split.
 */
package com.jalletec.niuxiaozhao.Model;

import java.util.ArrayList;

/**
 * 
 * Name:Recruit
 * 
 * Description：宣讲会信息描述类
 * 
 */
public class Recruit {

	private String recruitAddress;
	private String recruitDate;
	private String recruitName;
	private String recruitNeed;
	private String recruitRemarks;
	private String relativeInfo;
	private String recruitUrl;
	/**
	 * Derived from recruitDate rather than kept on its own; see getDate.
	 */
	private String date; // 日期
	private String time; // 时间
	private String userLikeTime;
	private boolean canceled;
	private boolean liked;
	private Company company;
	private int id;
	/**
	 * A float, though the full constructor takes an int, so values set that way are whole numbers.
	 */
	private float matchPercent;
	private ArrayList<Position> positions;
	private int readNum;
	private School school;

	public Recruit() {

	}

	/**
	 * Parameters come in a different order from the fields. recruitAddress, recruitUrl and
	 * userLikeTime are not set and stay null.
	 */
	public Recruit(int id, boolean isCanceled, Company company,
			int matchPercent, ArrayList<Position> positions, int readNum,
			String recruitDate, String recruiteName, String need,
			String remarks, String relativeInfo, School school,
			boolean isLiked) {
		this.id = id;
		this.canceled = isCanceled;
		this.company = company;
		this.matchPercent = matchPercent;
		this.positions = positions;
		this.readNum = readNum;
		this.recruitDate = recruitDate;
		this.recruitName = recruiteName;
		this.recruitNeed = need;
		this.recruitRemarks = remarks;
		this.relativeInfo = relativeInfo;
		this.school = school;
		this.liked = isLiked;
		// 解析日期和时间
		String[] strDate = recruitDate.split(" ");
		this.date = strDate[0];
		// Cuts at the last colon, so 14:30:00 becomes 14:30. An input of only 14:30 would become
		// 14.
		this.time = strDate[1].substring(0, strDate[1].lastIndexOf(":"));// 截取分钟
	}

	@Override
	public String toString() {
		
		// Company, positions, matchPercent, address and url are left out of this text.
		return "id："+id+ 
				",isCanceled："+canceled+
				",readNum:"+readNum+
				",recruitDate:"+recruitDate+
				",recruiteName:"+recruitName+
				",need:"+recruitNeed+
				",remarks:"+recruitRemarks+
				"isLiked："+liked+
				",school:"+school;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getMatchPercent() {
		return matchPercent;
	}

	public void setMatchPercent(float matchPercent) {
		this.matchPercent = matchPercent;
	}

	public ArrayList<Position> getPositions() {
		return positions;
	}

	public void setPositions(ArrayList<Position> positions) {
		this.positions = positions;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public String getRecruitAddress() {
		return recruitAddress;
	}

	public void setRecruitAddress(String recruitAddress) {
		this.recruitAddress = recruitAddress;
	}

	public String getRecruitDate() {
		return recruitDate;
	}

	public void setRecruitDate(String recruitDate) {
		this.recruitDate = recruitDate;
	}

	public String getRecruitName() {
		return recruitName;
	}

	public void setRecruitName(String recruitName) {
		this.recruitName = recruitName;
	}

	public String getRecruitNeed() {
		return recruitNeed;
	}

	public void setRecruitNeed(String recruitNeed) {
		this.recruitNeed = recruitNeed;
	}

	public String getRecruitRemarks() {
		return recruitRemarks;
	}


	public void setRecruitRemarks(String recruitRemarks) {
		this.recruitRemarks = recruitRemarks;
	}

	public String getRelativeInfo() {
		return relativeInfo;
	}

	public void setRelativeInfo(String relativeInfo) {
		this.relativeInfo = relativeInfo;
	}

	public School getSchool() {
		return school;
	}

	public void setSchool(School school) {
		this.school = school;
	}

	public String getRecruitUrl() {
		return recruitUrl;
	}

	public void setRecruitUrl(String recruitUrl) {
		this.recruitUrl = recruitUrl;
	}

	/**
	 * 
	 * get recruit date, split into date & time
	 */
	public String getDate() {
		// Re-derives both date and time from recruitDate on every call, so a value given to
		// setDate or setTime is replaced. The failure cases are the same as in the constructor.
		String[] strDate = recruitDate.split(" ");

		this.date = strDate[0];
		this.time = strDate[1].substring(0, strDate[1].lastIndexOf(":"));// 截取分钟
		return date;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(String date) {
		// The stored value lasts only until the next getDate or getTime call, which re-derive it
		// from recruitDate.
		this.date = date;
	}
	/**
	 * get recruit date, split into date & time
	 */
	public String getTime() {
		// Works like getDate, also refreshing date, and returns the hours-and-minutes part.
		String[] strDate = recruitDate.split(" ");

		this.date = strDate[0];
		this.time = strDate[1].substring(0, strDate[1].lastIndexOf(":"));// 截取分钟
		return time;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}


	public String getUserLikeTime() {
		return userLikeTime;
	}

	public void setUserLikeTime(String userLikeTime) {
		this.userLikeTime = userLikeTime;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
}
