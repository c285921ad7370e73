package com.sina.vr.sinavr.utils;

import com.sina.vr.sinavr.utils.storage.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Cache size and cleanup for the settings screen.
 */
public class DataCleanManager {

    /**
     * Deletes everything under dir, subfolders included; dir itself stays.
     */
    public static void cleanCustomCache(String dir) {
        deleteContents(new File(dir));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    public static long getFolderSize(File file) {
        return FileUtils.getFolderSize(file);
    }

    /**
     * One decimal in K, M or G, e.g. 0 gives "0.0K" and 1572864 gives "1.5M".
     */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fM", mb);
        }
        return String.format(Locale.US, "%.1fG", mb / 1024);
    }
}
