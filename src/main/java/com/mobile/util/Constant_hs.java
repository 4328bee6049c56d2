/*
 * Collects shared constants: string identifiers for session data, store, server address, user
 * credentials and language, a set of language codes, three small integers and an int named
 * hourTime set to 72.
 */
package com.mobile.util;

/**
 * 系统变量
 */
public final class Constant_hs {
	/**
	 * JSESSIONID
	 */
	public static final String JSESSIONID="data";
	/**
	 * 客户端编码
	 */
	public static final String STORECODE="storeCode";
	public static final String STORENAME = "storename";
	/**
	 * url
	 */
	public static final String URL="shopweb_python_ip";
	public static final String USER_NAME = "user_name";
	public static final String USER_PWD = "user_pwd";
	public static final String FIRST = "user_first";
    public static final String LANGUAGE = "language";

    /**
     * Language codes, each equal to its own field name.
     */
    public static final String ch ="ch";
    public static final String cn ="cn";
    public static final String de ="de";
    public static final String de_swe ="de_swe";
    public static final String en_aus ="en_aus";
    public static final String en_uk ="en_uk";
    public static final String en_us ="en_us";
    public static final String fr ="fr";

	/**
	 * 财务split 用户编码
	 */
	public static final String CUSTOMERSTORECODE = "customerStoreCode";

    /**
     * Plain integer constants whose values match their names.
     */
    public static final int ONE=1;
    public static final int TWO=2;
    public static final int THREE = 3;


	public static final String SKU_GUIDE = "sku_guide";
	/**
	 * 待收货商品的屏幕编号
	 */
	public static final String SCREENNUMBER = "screen_num";

	public static final int hourTime = 72;

}
