/*
 * Plain data holder for a company: numeric id, descriptive info, name and contact method, with
 * bean-style accessors and a readable toString.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 
 * Name:Company
 * 
 * Description:公司类
 * 
 */
public class Company {

	private String companyInfo;
	/**
	 * 公司名称
	 */
	private String companyName;
	/**
	 * 公司联系方式
	 */
	private String contactMethod;
	/**
	 * 公司id
	 */
	private int id;

	public Company() {

	}

	/**
	 * Parameter order is id, info, name, contact, not the field declaration order, so callers must
	 * match this order.
	 */
	public Company(int id, String companyInfo, String companyName,
			String contactMethod) {
		this.id = id;
		this.companyInfo = companyInfo;
		this.companyName = companyName;
		this.contactMethod = contactMethod;
	}

	@Override
	public String toString() {
		// The contact field is labelled companyMethod in this text, not contactMethod.
		return "id:" + id + ",companyName:" + companyName
				+ ",companyInfo:" + companyInfo + ",companyMethod:"
				+ contactMethod;
	}

	public String getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(String companyInfo) {
		this.companyInfo = companyInfo;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getContactMethod() {
		return contactMethod;
	}

	public void setContactMethod(String contactMethod) {
		this.contactMethod = contactMethod;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
