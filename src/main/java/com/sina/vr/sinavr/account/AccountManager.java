/*
 * Keeps one lazily created AccountManager: getInstance builds it through init on the first call,
 * and init creates the instance and then runs initAccountInfo. Calling init again replaces the
 * shared instance.
 */
package com.sina.vr.sinavr.account;

import android.content.Context;

import com.sina.vr.sinavr.app.VRApp;

public class AccountManager {

    private static AccountManager manager;
    private AccountInfo info;
    private String phone;
    /**
     * Read from VRApp.INSTANCE when the instance is built, so it is null if the application object
     * is not yet set.
     */
    private Context context = VRApp.INSTANCE;

    private AccountManager(){

    }

    public synchronized static AccountManager getInstance(){
        if(manager == null){
            init();
        }
        return manager;
    }

    public static void init(){
        manager = new AccountManager();
        initAccountInfo();
    }

    public static void initAccountInfo(){

    }

    public void setAccountInfo(){

    }

    public void saveToPreference(){

    }
}
