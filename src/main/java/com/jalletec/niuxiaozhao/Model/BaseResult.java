/*
 * Holds a generic response envelope: a status string, an untyped data payload, an info message, an
 * integer total and an update time. Getters and setters follow bean naming, so fastjson can
 * serialize and parse it. main round-trips one instance to check the JSON names and field order.
 */
package com.jalletec.niuxiaozhao.Model;

import com.alibaba.fastjson.JSON;

import junit.framework.Assert;

/**
 * Name:BaseResult
 * 
 * Description:基础返回结果
 * 
 */
public class BaseResult {

	private String status;
	/**
	 * Declared as Object, so fastjson parsing gives back whatever JSON type it finds, such as a
	 * String or a JSONObject.
	 */
	private Object data;

	private String info;
	private int total;
	private  String  update_datetime;


	/**
	 * Builds a result, writes it to JSON, parses it back and prints it, then compares the written
	 * text with a fixed string.
	 */
	public static void main(String[] args) {
		BaseResult bs = new BaseResult();
		bs.setStatus("1");
		bs.setData("dataa");
		bs.setInfo("hello");
		String text = JSON.toJSONString(bs);
		System.out.println(text);
		BaseResult parsed = JSON.parseObject(text,BaseResult.class);

		System.out.println("result:" + parsed);

		// fastjson writes fields in alphabetical order and skips nulls by default, so
		// update_datetime is absent while the unset int total still appears as 0.
		Assert.assertEquals("{\"data\":\"dataa\",\"info\":\"hello\",\"status\":\"1\",\"total\":0}",
				text);
	}


	@Override
	public String toString() {
		// total and update_datetime are left out, so two results differing only in those print the
		// same.
		return status + "," + data + "," + info;
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getUpdate_datetime() {
		return update_datetime;
	}

	public void setUpdate_datetime(String update_datetime) {
		this.update_datetime = update_datetime;
	}
}
