/*
 * Measures and clears the app's internal and external cache directories. getFolderSize walks each
 * tree recursively and adds up file lengths, and getFormatSize turns the byte total into a string
 * with two decimals. deleteContents removes everything beneath a directory depth-first but keeps
 * the directory itself.
 */
package com.pro.framework.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部与外部 cache 目录）的大小统计与清理
 */
public class CleanDataUtils {

    /**
     * 缓存总大小，格式见 getFormatSize，没有缓存时为 "0KB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * 字节数格式化为 KB/MB/GB/TB，保留两位小数，如 1536 → "1.50KB"；不足 1KB 为 "0KB"
     */
    public static String getFormatSize(long size) {
        double kb = size / 1024d;
        if (kb < 1) return "0KB";
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or TB is reached: 3,145,728 bytes is 3072
        // KB, which becomes "3.00MB".
        while (kb >= 1024 && unit < units.length - 1) {
            kb /= 1024;
            unit++;
        }
        return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    private static long getFolderSize(File file) {
        // getExternalCacheDir can return null when external storage is unavailable; that counts as
        // 0 bytes.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // A directory's children are removed first because File.delete does not remove a
            // directory that still has entries.
            if (child.isDirectory()) deleteContents(child);
            child.delete();
        }
    }
}
