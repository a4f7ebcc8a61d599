/*
 * Static wrapper that passes string reads, key and default unchanged, to PreferencesUtils.
 */
package com.pro.framework.storage;

import com.pro.framework.util.PreferencesUtils;

/**
 * 简单键值存储，读写默认的偏好文件（与 PreferencesUtils 不带类型的重载相同）。
 */
public class SpUtils {

    public static String getString(String key, String defValue) {
        return PreferencesUtils.getStringPreferences(key, defValue);
    }
}
