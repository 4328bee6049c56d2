/*
 * Holds string constants for a remember-password checkbox, user name, password, connection key,
 * server IP and language.
 */
package com.mobile.util;

/**
 * 系统变量
 */
public class NFC_Constant {
	/**
	 * 是否记住密码
	 */
	public static final String CHECKBOX="checkbox";
	public static final String USERNAME="username";
	public static final String PWD="pwd";
	/**
	 * 网络连接秘钥
	 */
	public static final String SHOPWEBKEY="key";
	/**
	 * 网络连接IP
	 */
	public static final String SHOPWEB_IP="shopweb_ip";
	public static final String LANGUAGE = "language";

}
