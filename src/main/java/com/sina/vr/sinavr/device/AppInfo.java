package com.sina.vr.sinavr.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.vr.sinavr.BuildConfig;

/**
 * Version of the installed app, read from the package manager, and its release channel.
 */
public class AppInfo {

    private PackageInfo packageInfo;

    private AppInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public static AppInfo getAppInfo(Context context) {
        try {
            return new AppInfo(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public String getVersionName() {
        return packageInfo.versionName;
    }

    public int getVersionCode() {
        return packageInfo.versionCode;
    }

    public String getChannel() {
        return BuildConfig.FLAVOR;
    }
}
