package com.pro.framework.util;

import java.util.UUID;

/** A random id made on first use and kept in preferences, so it stays the same for this install. */
public class DeviceUuidFactory {

    private static final String KEY = "device_uuid";
    private static DeviceUuidFactory instance;

    public static synchronized DeviceUuidFactory getInstance() {
        if (instance == null) {
            instance = new DeviceUuidFactory();
        }
        return instance;
    }

    public synchronized String getDeviceUuid() {
        String uuid = PreferencesUtils.getStringPreferences(KEY, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            PreferencesUtils.setStringPreferences(KEY, uuid);
        }
        return uuid;
    }
}
