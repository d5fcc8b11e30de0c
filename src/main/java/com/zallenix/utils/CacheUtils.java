/*
 * One in-memory map guarded by the class lock; init replaces it with the file's table, and every
 * put rewrites the whole file.
 */
package com.zallenix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * 键值缓存：值保持原来的Java类型（Long仍是Long），整张表用Java序列化存到应用files目录下，
 * 所以值必须是Serializable。init时读入文件中的表。
 */
public class CacheUtils {

    private static File cacheFile;
    private static HashMap<String, Object> values = new HashMap<>();

    public static synchronized void init(Context context) {
        cacheFile = new File(context.getFilesDir(), "cache_utils.dat");
        // Reset first, so a missing or unreadable file leaves an empty map instead of earlier
        // entries.
        values = new HashMap<>();
        if (!cacheFile.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cacheFile))) {
            values = (HashMap<String, Object>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * key为null时不保存
     */
    public static synchronized void put(String key, Object value) {
        if (key == null) {
            return;
        }
        values.put(key, value);
        // Before init there is no file, so puts stay in memory only and are lost when init
        // replaces the map.
        if (cacheFile == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile))) {
            out.writeObject(values);
        } catch (Exception e) {
            // A write failure is only logged; the map keeps the new value, so memory and file can
            // differ until a later put succeeds.
            e.printStackTrace();
        }
    }

    public static Object get(String key) {
        return get(key, null);
    }

    /**
     * 没有存过或存的是null时返回def
     */
    public static synchronized Object get(String key, Object def) {
        Object value = values.get(key);
        return value == null ? def : value;
    }
}
