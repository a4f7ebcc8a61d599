/*
 * Copies this install's device id into a hidden file at the root of external storage, so the id
 * can outlive the app's own data. Nothing is written without write permission or mounted storage.
 */
package com.pro.framework.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设备标识的外部存储备份
 */
public class FileUtil {

    private static final String DID_FILE = ".did";

    /**
     * 把 DeviceUuidFactory 的设备标识写到外部存储根目录的 .did 文件，卸载重装后文件仍在。
     * 没有存储权限或外部存储不可用时不写；文件已存在且 overwrite 为 false 时不覆盖。
     */
    public static void saveDid(Context context, boolean overwrite) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), DID_FILE);
        // With overwrite false, an existing file wins, so an id saved before a reinstall is kept
        // rather than replaced by the new install's id.
        if (file.exists() && !overwrite) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(DeviceUuidFactory.getInstance().getDeviceUuid().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
