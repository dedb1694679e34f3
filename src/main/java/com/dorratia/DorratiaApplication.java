/*
 * Application subclass that lets the channel's base application set up first and then passes
 * itself to the DorratiaOpenSDK singleton in onCreate.
 */
package com.dorratia;

import com.dorratia.cdk.DorratiaOpenSDK;
import com.netease.yofun.external.BaseApplication;

public class DorratiaApplication extends BaseApplication {

    public DorratiaApplication() {
        super();
    }

    @Override
    public void onCreate() {
        // super.onCreate runs before DorratiaOpenSDK receives the application.
        super.onCreate();
        DorratiaOpenSDK.getInstance().onApplicationCreate(this);
    }
}
