package com.sina.vr.sinavr.utils;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * Size of the external storage volume.
 */
public class StorageSpaceUtils {

    private static StatFs getExternalStatFs() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getTotalExternalMemorySize() {
        StatFs stat = getExternalStatFs();
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableExternalMemorySize() {
        StatFs stat = getExternalStatFs();
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Bytes in B, KB, MB or GB with two decimals, or none when shorter is true; e.g. 1536 gives
     * "1.50KB".
     */
    public static String formatFileSize(long size, boolean shorter) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, shorter ? "%.0f%s" : "%.2f%s", value, units[unit]);
    }
}
