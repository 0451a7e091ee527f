/*
 * One selectable filter option holding an id, a name, a selected flag and an int type. All four
 * fields are stored exactly as given, with no checks.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 
 * Name:SelectorModel
 * 
 * Description:筛选项（省市、学校、职位关键字）
 * 
 */
public class SelectorModel {

	/**
	 * 选项id
	 */
	private int id;
	/**
	 * 选项名称
	 */
	private String name;
	/**
	 * 是否选中
	 */
	private boolean selected;
	/**
	 * 选项类型
	 */
	private int type;

	public SelectorModel() {

	}

	/**
	 * Sets all four fields at once, in the order id, name, selected, type.
	 */
	public SelectorModel(int id, String name, boolean selected, int type) {
		this.id = id;
		this.name = name;
		this.selected = selected;
		this.type = type;
	}

	@Override
	public String toString() {
		// Example: new SelectorModel(2, "a", true, 1) prints as id:2,name:a,selected:true,type:1.
		return "id:" + id + ",name:" + name + ",selected:" + selected
				+ ",type:" + type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Only this object's flag changes; nothing here clears other options.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
