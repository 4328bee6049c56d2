package com.mobile.http;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

public class HS_API {
	/**
	 * 查询商品字段
	 * @param goodid
	 * @param ctx
	 * @param handler
	 * @param dialog_show
	 */
	public static void getGoodsByIdOrBarcode(String goodid,Context ctx,Handler handler,boolean dialog_show){
		ArrayList<String> lists = new ArrayList<String>();
		lists.add(goodid);
	}
}
