/*
 * Resolves one app directory per type, preferring the app-specific external files directory and
 * falling back to internal storage. It also offers helpers for free-space checks and apk file
 * names. The singleton holds no state; each call rebuilds the path and creates it if missing.
 */
package com.pro.framework.util;

import android.content.Context;
import android.os.StatFs;

import com.pro.framework.FApplication;

import java.io.File;

/**
 * 应用文件目录
 */
public class FileUtils {

    /**
     * 目录类型，每种对应一个子目录
     */
    public enum FilePathType {
        /**
         * 下载的游戏与更新安装包
         */
        APK("apk");

        private final String dirName;

        FilePathType(String dirName) {
            this.dirName = dirName;
        }
    }

    private static FileUtils instance;

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /**
     * 目录的绝对路径：优先在应用外部文件目录（Android/data/包名/files/）下，
     * 外部存储不可用时在内部 files 目录下；不存在时创建。
     */
    public String getDesFilePath(FilePathType type) {
        Context context = FApplication.getFApplication();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and that null is
        // what selects the internal files directory.
        if (root == null) root = context.getFilesDir();
        File dir = new File(root, type.dirName);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * path 所在分区的可用空间是否不少于 needBytes
     */
    public static boolean checkFreeSpace(String path, long needBytes) {
        // Counts only space available to the app: a 100 MB download on a partition with 80 MB
        // available gives false.
        return new StatFs(path).getAvailableBytes() >= needBytes;
    }

    /**
     * 安装包文件名：name + ".apk"（不含目录，下载器把它放进 APK 目录）
     */
    public static String createApkPath(String name) {
        return name + ".apk";
    }
}
