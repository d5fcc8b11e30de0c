/*
 * Reads and writes one set of goods ids under a single cache key.
 */
package com.valsadex.homepage.goodsDetail;

import android.content.Context;

import com.zallenix.utils.CacheUtils;

import java.util.Collection;
import java.util.HashSet;

/**
 * Ids of the goods shared on this device to unlock buying them, kept in the cache.
 */
public class ShareRecord {
    private static final String KEY = "share_records";

    @SuppressWarnings("unchecked")
    public static Collection<String> getRecords(Context context) {
        return (Collection<String>) CacheUtils.get(KEY, new HashSet<String>());
    }

    public static void add(String goodsId) {
        // The stored records are copied into a new set before adding, so a repeated id is kept
        // only once.
        HashSet<String> records = new HashSet<>(getRecords(null));
        records.add(goodsId);
        CacheUtils.put(KEY, records);
    }
}
