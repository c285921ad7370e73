/*
 * Static helpers built on Android system services: network state, whether a package is present,
 * hiding the keyboard. A last helper cuts a page name out of a context's string form.
 */
package com.sina.vr.sinavr.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Small device checks shared across the app.
 */
public class CommonUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and both callers below test
        // for that.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkCanUse(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Being connected alone is not enough, since mobile data also counts as connected; the
        // type check limits this to Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isInstalled(Activity activity, String packageName) {
        try {
            // Flag 0 asks for no extra package data; only whether the lookup throws matters.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void hideSoftInput(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Page name from a context's toString, e.g. "com.sina.vr.sinavr.activity.MainActivity@1a2b"
     * gives "MainActivity".
     */
    public static String getStrPage(String context) {
        // With no '@' the whole string is kept; with no '.', lastIndexOf gives -1, so substring(0)
        // returns the whole name.
        String name = context.split("@")[0];
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
