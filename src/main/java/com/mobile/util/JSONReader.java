/*
 * Converts between org.json values and plain Java objects, and declares readJSON and sendFile
 * entry points that take a server URL and request data. The shorter readJSON and sendFile
 * overloads forward with zero i_type and r_type, and the shortest readJSON also passes isCache
 * false. The reflection helpers jsonToObject and ObjectTojson walk the fields declared on the
 * object's own runtime class. They match each field to a JSON key of the same name and choose a
 * conversion from the simple name of the field's type. jsonToMap and jsonToListObject copy
 * top-level entries into a map or a list.
 */
package com.mobile.util;

import android.content.Context;

import com.mobile.http.NetworkManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONReader {
    @SuppressWarnings("unused")
    private static final String TAG = "JSONReader";

    public static JSONObject readJSON(Context context, String server_url, String strReqData) throws Exception {
        return readJSON(context, server_url, strReqData, 0, 0, false);
    }


    public static JSONObject readJSON(Context context, String server_url, String strReqData, boolean isCache) throws Exception {
        return readJSON(context, server_url, strReqData, 0, 0,isCache);
    }

    public static JSONObject sendFile(Context context, String server_url, String
            strReqData, ArrayList<Map<String, String>> fileList) throws Exception {
        return sendFile(context, server_url, strReqData, fileList, 0, 0);
    }

    /**
     * 通过HTTP请求获取JSON
     *
     * @param context     上下文
     * @param server_url  请求服务端地址
     * @param strReqData  请求数据
     * @param i_type      数据校验方式
     * @param r_type      数据返回方式
     * @param isCache     是否缓存
     * @return JSON对象
     * @throws Exception
     */
    public static JSONObject readJSON(Context context, String server_url, String
            strReqData, int i_type, int r_type, boolean isCache) throws Exception {
        new NetworkManager(context);
        String response = null;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            return jsonResponse;
        } catch (Exception e) {
            throw e;
        }
    }


    public static JSONObject sendFile(Context context, String server_url, String
            strReqData, ArrayList<Map<String, String>> fileList, int i_type, int r_type) throws Exception {
        new NetworkManager(context);
        String response = null;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            return jsonResponse;
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * json转对象
     *
     * @param json 源JSON对象
     * @param o    要填充的对象
     */
    public static void jsonToObject(JSONObject json, Object o) {
        // getDeclaredFields covers only fields of o's exact class, so inherited fields are never
        // filled.
        Field[] ff = o.getClass().getDeclaredFields();
        for (int i = 0; i < ff.length; i++) {
            try {
                String pName = ff[i].getName();
                // Fields with no matching key keep their current value.
                if (json.has(pName)) {
                    ff[i].setAccessible(true);
                    String typeName = ff[i].getType().getSimpleName();
                    Object pValue = json.get(pName);
                    if ("String".equals(typeName)) {
                        // A JSON null reads back as the text null, so such a value, or the string
                        // null in any letter case, leaves the field unchanged.
                        if (!"null".equalsIgnoreCase(pValue.toString().trim())) {
                            ff[i].set(o, pValue.toString());
                        }
                    } else if ("int".equals(typeName) || "Integer".equals(typeName)) {
                        // Numbers go through their text form: 3 becomes 3, but 3.5 into an int
                        // field throws NumberFormatException, which the catch below prints,
                        // leaving that field as it was and moving on.
                        ff[i].set(o, Integer.parseInt(pValue.toString()));
                    } else if ("float".equals(typeName) || "Float".equals(typeName)) {
                        ff[i].set(o, Float.parseFloat(pValue.toString()));
                    } else if ("double".equals(typeName) || "Double".equals(typeName)) {
                        ff[i].set(o, Double.parseDouble(pValue.toString()));
                    } else if ("boolean".equals(typeName) || "Boolean".equals(typeName)) {
                        // parseBoolean yields true only for the text true in any letter case;
                        // every other value, such as 1, sets false.
                        ff[i].set(o, Boolean.parseBoolean(pValue.toString()));
                    } else if ("long".equals(typeName) || "Long".equals(typeName)) {
                        ff[i].set(o, Long.parseLong(pValue.toString()));
                    } else {
                        // Fields of any other type, such as a nested object or list, are set to
                        // null rather than converted.
                        ff[i].set(o, null);
                    }
                    ff[i].setAccessible(false);
                }
            } catch (Exception e) {
                // Any failure affects only the current field; the loop continues with the next
                // one.
                e.printStackTrace();
            }
        }
    }

    public static FHashMap jsonToMap(JSONObject obj) {
        Iterator<?> it = obj.keys();
        FHashMap map = new FHashMap();
        while (it.hasNext()) {
            String key = (String) it.next();
            Object pValue = null;
            try {
                // The key comes from the object's own iterator, and if get still fails the key is
                // stored with a null value.
                pValue = obj.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(key, pValue);
        }
        return map;
    }

    public static List<Object> jsonToListObject(JSONArray obj) {
        List<Object> list = new ArrayList<>();
        // A null array yields an empty list rather than null.
        if (obj == null) {
            return list;
        }
        try {
            for (int i = 0; i < obj.length(); i++) {
                // opt keeps element order; JSON nulls arrive as JSONObject.NULL, not Java null.
                list.add(obj.opt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 对象转json
     * *
     */
    public static void ObjectTojson(JSONObject json, Object o) {
        Field[] fields = o.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            String pName = fields[i].getName();           // 字段名称
            String type = fields[i].getType().getSimpleName();
            try {
                fields[i].setAccessible(true);  // 设置字段私有属性可访问性
                if (fields[i].get(o) != null) {
                    String pValue = (fields[i].get(o)).toString();
                    // 判断字段类型并执行相应属性字段值类型的set方法
                    if ("String".equals(type)) {
                        json.put(pName, pValue);
                    } else if ("int".equals(type) || "Integer".equals(type)) {
                        // An empty text becomes 0 before parsing, so the key is still written as a
                        // number.
                        if ("".equals(pValue)) {
                            pValue = "0";
                        }
                        json.put(pName, Integer.parseInt(pValue));
                    } else if ("float".equals(type) || "Float".equals(type)) {
                        if ("".equals(pValue)) {
                            pValue = "0";
                        }
                        json.put(pName, Float.parseFloat(pValue));
                    } else if ("double".equals(type) || "Double".equals(type)) {
                        if ("".equals(pValue)) {
                            pValue = "0";
                        }
                        json.put(pName, Double.parseDouble(pValue));
                    } else if ("boolean".equals(type) || "Boolean".equals(type)) {
                        json.put(pName, Boolean.parseBoolean(pValue));
                    } else if ("long".equals(type) || "Long".equals(type)) {
                        if ("".equals(pValue)) {
                            pValue = "0";
                        }
                        json.put(pName, Long.parseLong(pValue));
                    } else {
                        // Other field types are not serialized; putting null makes Android's
                        // JSONObject remove the key, so it is absent from the output.
                        json.put(pName, null);
                    }
                } else {
                    // Null fields likewise leave the key absent, and any value already stored
                    // under it in json is removed.
                    json.put(pName, null);
                }

                fields[i].setAccessible(false);
            } catch (IllegalArgumentException | JSONException | IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }
    }
}
