/*
 * Cache directory lookup and recursive deletion.
 */
package com.zallenix.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * 删除文件，目录则连同其中所有内容一起删除
     */
    public static void deleteFile(File file) {
        // listFiles is null for a plain file, which ends the recursion; children go first because
        // a directory is deleted only once empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
