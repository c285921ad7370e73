/*
 * Stores itself in INSTANCE when Android runs onCreate, before either library is set up;
 * ImageLoader gets the default configuration built from this context.
 */
package com.sina.vr.sinavr.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * 应用入口,初始化xUtils与图片加载
 */
public class VRApp extends Application {

    public static VRApp INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
