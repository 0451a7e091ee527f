/*
 * Data holder for a school's id and name, filled through the setters.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 
 * Name:School
 * 
 * Description:学校类
 * 
 */
public class School {

	/**
	 * 学校id
	 */
	private int id;
	/**
	 * 学校名称
	 */
	private String schoolName;

	public School() {

	}

	@Override
	public String toString() {
		// A new object prints as id:0,schoolName:null.
		return "id:" + id + ",schoolName:" + schoolName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

}
