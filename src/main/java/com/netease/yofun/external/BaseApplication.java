/*
 * Application that initializes the core SDK in onCreate, once per process start.
 */
package com.netease.yofun.external;

import android.app.Application;

import com.obbedex.services.core.MuMuApiImpl;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MuMuApiImpl.getInstance().init(this);
    }
}
