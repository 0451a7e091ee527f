/*
 * Data holder pairing a province or city id with its name.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 
 * Name:Province
 * 
 * Description:省市类
 * 
 */
public class Province {

	/**
	 * 省市id
	 */
	private int id;
	/**
	 * 省市名称
	 */
	private String provinceName;

	public Province() {

	}

	/**
	 * MyApplication.load builds one this way from the stored id and name.
	 */
	public Province(int id, String provinceName) {
		this.id = id;
		this.provinceName = provinceName;
	}

	@Override
	public String toString() {
		// Example: a Province(5, null) prints as id:5,provinceName:null.
		return "id:" + id + ",provinceName:" + provinceName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

}
