package com.jalletec.niuxiaozhao.util;

/**
 * 文本校验工具类
 */
public class MyTextUtil {

	/**
	 * 判断是否为手机号：11 位，1 开头，第二位 3-9。null 返回 false
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
