package com.mobile.util;

import java.util.HashMap;

/**
 * The map JSONReader.jsonToMap fills from a JSON object.
 */
public class FHashMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
