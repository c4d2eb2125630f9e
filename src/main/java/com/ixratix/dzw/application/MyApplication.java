package com.ixratix.dzw.application;

import android.app.Application;
import android.content.Context;

import com.ixratix.dzw.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the logged-in user and the application context, and sets up the image loader.
 */
public class MyApplication extends Application {

    // 当前登录用户,未登录时为null
    public static UserInfoEntity user;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }
}
