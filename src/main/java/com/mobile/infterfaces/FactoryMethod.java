/*
 * Supplies the request interface; create_apis always returns a new ShopWeb_APIS and ignores its
 * argument.
 */
package com.mobile.infterfaces;

import android.app.Activity;

/**
 * @ClassName: FactoryMethod
 * @Description: 工厂方法模式，用于取接口实现类
 *
 */
public final class FactoryMethod { // 判断是哪一种接口返回类
	private static String TAG = "FactoryMethod";

	public static Resquest_APIS create_apis(Activity mContext) {
		return new ShopWeb_APIS();
	}

}
