/*
 * Plain data holder for one job position: an id, a name and two display flags, matched and show,
 * read and written through getters and setters.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 
 * Name:Position
 * 
 * Description:职位类
 * 
 */
public class Position {

	/**
	 * 职位id
	 */
	private int id;
	/**
	 * 职位名称
	 */
	private String positionName;
	/**
	 * 是否与用户筛选的职位匹配，匹配的职位高亮并排在前面
	 */
	private boolean matched;
	/**
	 * 是否显示
	 */
	private boolean show;

	/**
	 * Fields start as 0, null and false until the setters run.
	 */
	public Position() {

	}

	/**
	 * Debug text listing all four fields, e.g. id:3,positionName:null,matched:false,show:false for
	 * a new object given only id 3.
	 */
	@Override
	public String toString() {
		return "id:" + id + ",positionName:" + positionName + ",matched:"
				+ matched + ",show:" + show;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public boolean isMatched() {
		return matched;
	}

	public void setMatched(boolean matched) {
		this.matched = matched;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

}
