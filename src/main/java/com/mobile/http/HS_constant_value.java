/*
 * Holds one shared integer constant named for the goods lookup by ID or barcode.
 */
package com.mobile.http;

/********************
 * 常量类.
 ********************/
public class HS_constant_value {
    public static final int getGoodsByIdOrBarcode = 100;
}
