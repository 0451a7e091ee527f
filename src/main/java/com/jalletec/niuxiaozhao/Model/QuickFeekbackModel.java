/*
 * Describes one preset feedback option: an id, its text, a version string, an int device code and
 * a selected flag for the view.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * Description:快捷反馈
 */
public class QuickFeekbackModel {
	private int id;
	private String feedbackContent;
	private String feedbackVersion;
	/**
	 * A bare int, with no range enforced here.
	 */
	private int feedbackDevice;
	private boolean isSelected;

	public QuickFeekbackModel() {
		
	}
	
	/**
	 * isSelected is not a parameter and starts false.
	 */
	public QuickFeekbackModel(int id,String feedbackContent,String feedbackVersion,int feedbackDevice){
		this.id = id;
		this.feedbackContent = feedbackContent;
		this.feedbackVersion = feedbackVersion;
		this.feedbackDevice = feedbackDevice;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getFeedbackVersion() {
		return feedbackVersion;
	}

	public void setFeedbackVersion(String feedbackVersion) {
		this.feedbackVersion = feedbackVersion;
	}

	public int getFeedbackDevice() {
		return feedbackDevice;
	}

	public void setFeedbackDevice(int feedbackDevice) {
		this.feedbackDevice = feedbackDevice;
	}

}
