package com.mobile.util;

import android.content.Context;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks for addresses, goods numbers and label ids.
 */
public class StringUtil {

    /**
     * An address with or without http:// or https://, a host name or IPv4 address, an optional
     * port and an optional path, e.g. "192.168.1.100:8085/prismart/".
     */
    private static final Pattern WEBHOST = Pattern.compile(
            "^(https?://)?([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*(:[0-9]{1,5})?(/\\S*)?$");

    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean is_webhost(String str) {
        return str != null && WEBHOST.matcher(str).matches();
    }

    /**
     * True when every character is a digit. No number is parsed, so an EAN-13 passes.
     */
    public static boolean isNumeric(String str) {
        return str != null && NUMERIC.matcher(str).matches();
    }

    /**
     * Gives a label id in the 11-character form XX-XX-XX-XX that the NFC read gives: the dashes are
     * dropped, the last 8 characters are kept (a shorter id is padded with leading zeros), upper
     * case, e.g. "a1b2c3" gives "00-A1-B2-C3" and "0a-1b-2c-3d" gives "0A-1B-2C-3D".
     */
    public static String get_11_Eslid(Context context, String eslid) {
        String hex = eslid.trim().replace("-", "").toUpperCase(Locale.US);
        while (hex.length() < 8) {
            hex = "0" + hex;
        }
        hex = hex.substring(hex.length() - 8);
        return hex.substring(0, 2) + "-" + hex.substring(2, 4) + "-" + hex.substring(4, 6) + "-" + hex.substring(6, 8);
    }
}
