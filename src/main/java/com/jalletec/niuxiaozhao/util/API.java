/*
 * Declares an empty public class that has no declared fields or methods.
 */
package com.jalletec.niuxiaozhao.util;

public class API {
}
