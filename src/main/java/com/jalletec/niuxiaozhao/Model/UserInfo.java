/*
 * Data holder for the logged-in user: id, username and token.
 */
package com.jalletec.niuxiaozhao.Model;

/**
 * 
 * Name:UserInfo
 * 
 * Description:用户信息类，登录接口返回 {id, username, token}
 * 
 */
public class UserInfo {

	/**
	 * 用户id
	 */
	private int id;
	/**
	 * 用户名（手机号或第三方账号）
	 */
	private String username;
	/**
	 * 登录凭证
	 */
	private String token;

	/**
	 * MyApplication uses an object built this way, with a null username and token, to mean nobody
	 * is logged in.
	 */
	public UserInfo() {

	}

	/**
	 * The argument order is id, token, username, which is not the field order.
	 */
	public UserInfo(int id, String token, String username) {
		this.id = id;
		this.token = token;
		this.username = username;
	}

	@Override
	public String toString() {
		// The printed text includes the token.
		return "id:" + id + ",username:" + username + ",token:" + token;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
