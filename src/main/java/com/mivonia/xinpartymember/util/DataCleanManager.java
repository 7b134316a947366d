/*
 * Measures and empties the app's internal cache directory and, while external storage is mounted,
 * its external cache directory. getFolderSize sums file lengths recursively, deleteDirContent
 * removes children depth-first, and getFormatSize turns the byte total into a two-decimal string.
 */
package com.mivonia.xinpartymember.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理：内部缓存目录和外部缓存目录
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如"1.25MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, which getFolderSize counts as 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清空缓存目录下的所有内容
     */
    public static void clearAllCache(Context context) {
        deleteDirContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContent(context.getExternalCacheDir());
        }
    }

    private static void deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory is emptied before its own delete, since deleting a non-empty
                // directory fails; the top directory itself is kept, and failed deletes are not
                // reported.
                deleteDirContent(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        // Each step divides by 1024: 1310720 bytes gives 1280 KB and then 1.25 MB, while exactly
        // 1024 bytes is not below 1 KB and reads "1.00KB".
        if (kb < 1) {
            return size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
