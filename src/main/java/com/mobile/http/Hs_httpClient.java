package com.mobile.http;

/********************
 * 常量类.
 ********************/
public class Hs_httpClient {
    // 按ID或条码查询商品的接口路径
    public static final String getGood = "getGoodsByIdOrBarcode?id=";

    //更新地址
    public static String appUpdate = "http://203.0.113.233:7800/pro_apps/temp/app_100.apk";
}
