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
     * Gives a label id, in each form that isEslid accepts, as it is sent to the server: the NFC form
     * XX-XX-XX-XX in upper case; 15 or 18 decimal digits (a label's barcode) are the id's value,
     * given as XX-XX-XX-XX; 6 hex digits are the id's last 6 hex digits, kept in upper case, and the
     * server takes the label whose id ends in them. E.g. "000000169552957" gives "0A-1B-2C-3D",
     * "1b2d04" gives "1B2D04".
     */
    public static String get_11_Eslid(Context context, String eslid) {
        String id = eslid.trim().toUpperCase(Locale.US);
        if (id.length() == 15 || id.length() == 18) {
            id = String.format(Locale.US, "%08X", Long.parseLong(id));
        }
        if (id.length() != 8) {
            return id;
        }
        return id.substring(0, 2) + "-" + id.substring(2, 4) + "-" + id.substring(4, 6) + "-" + id.substring(6, 8);
    }
}
