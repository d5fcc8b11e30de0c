/*
 * Each getter first checks the key with has, which treats a null object, an absent key and a JSON
 * null alike, then falls back to its default. parse returns null for bad text, so the String
 * overloads reach the same default. Each String overload parses the text again, so reading several
 * keys parses it several times.
 */
package com.zallenix.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 取值不抛异常：对象或文本为null、文本不是JSON、没有这个键或值为null时都返回默认值。
 * String参数的重载先把文本解析成JSONObject。
 */
public class JsonUtils {

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean has(JSONObject object, String key) {
        // isNull is true both for a missing key and for a JSON null value.
        return object != null && !object.isNull(key);
    }

    public static String getString(JSONObject object, String key, String def) {
        // optString converts non-string values to text, so a number 5 comes back as "5".
        return has(object, key) ? object.optString(key, def) : def;
    }

    public static String getString(String json, String key, String def) {
        return getString(parse(json), key, def);
    }

    public static int getInt(JSONObject object, String key, int def) {
        // optInt coerces: the text "12" gives 12, 3.9 gives 3, and "abc" gives def.
        return has(object, key) ? object.optInt(key, def) : def;
    }

    public static int getInt(String json, String key, int def) {
        return getInt(parse(json), key, def);
    }

    public static boolean getBoolean(JSONObject object, String key, boolean def) {
        // optBoolean accepts true and false, and the strings "true" and "false" in any case;
        // anything else gives def.
        return has(object, key) ? object.optBoolean(key, def) : def;
    }

    public static boolean getBoolean(String json, String key, boolean def) {
        return getBoolean(parse(json), key, def);
    }

    public static double getDouble(JSONObject object, String key, double def) {
        return has(object, key) ? object.optDouble(key, def) : def;
    }

    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject def) {
        // No has check is needed here: optJSONObject returns null for a missing key, a JSON null
        // or a non-object value.
        JSONObject value = object == null ? null : object.optJSONObject(key);
        return value == null ? def : value;
    }

    public static JSONObject getJSONObject(String json, String key, JSONObject def) {
        return getJSONObject(parse(json), key, def);
    }

    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray def) {
        JSONArray value = object == null ? null : object.optJSONArray(key);
        return value == null ? def : value;
    }

    public static JSONArray getJSONArray(String json, String key, JSONArray def) {
        return getJSONArray(parse(json), key, def);
    }

    /**
     * 数组的每个元素转成文本，对象元素即为其JSON文本
     */
    public static List<String> getStringList(String json, String key, List<String> def) {
        JSONArray array = getJSONArray(json, key, null);
        if (array == null) {
            return def;
        }
        List<String> list = new ArrayList<>();
        // Elements are read by index, so the list keeps the array's order and length.
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static String[] getStringArray(String json, String key, String[] def) {
        List<String> list = getStringList(json, key, null);
        // A missing or non-array key gives def, not an empty array.
        return list == null ? def : list.toArray(new String[list.size()]);
    }

    /**
     * 每个值转成文本（嵌套的对象和数组为其JSON文本，null值为null）；object为null时返回null
     */
    public static HashMap<String, String> toMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // isNull keeps a JSON null as a Java null in the map.
            map.put(key, object.isNull(key) ? null : object.optString(key));
        }
        return map;
    }

    public static HashMap<String, String> toMap(String json) {
        return toMap(parse(json));
    }

    /**
     * null变为空对象
     */
    public static JSONObject normalize(JSONObject object) {
        // Lets callers read from the result without a null check.
        return object == null ? new JSONObject() : object;
    }
}
