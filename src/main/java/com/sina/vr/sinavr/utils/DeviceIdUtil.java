package com.sina.vr.sinavr.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device id: ANDROID_ID, or when the system gives none, a random UUID kept in preferences so it
 * stays the same on later calls.
 */
public class DeviceIdUtil {

    private static DeviceIdUtil instance = new DeviceIdUtil();

    private DeviceIdUtil() {
    }

    public static DeviceIdUtil getInstance() {
        return instance;
    }

    public String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PreferenceUtils.getUUID(context);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferenceUtils.setUUID(context, id);
            }
        }
        return id;
    }
}
