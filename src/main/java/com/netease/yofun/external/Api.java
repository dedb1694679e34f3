/*
 * Public singleton facade of the channel SDK. register, login, pay, quit and event upload each
 * forward to the core implementation singleton, which holds all state. setDebugMode only logs the
 * flag, and uploadGameEventInfo ignores its activity.
 */
package com.netease.yofun.external;

import android.app.Activity;

import com.netease.yofun.external.data.PayInfo;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.hex.LogUtil;

/**
 * 渠道SDK对外接口，各调用转给 MuMuApiImpl
 */
public class Api {
    private static final Api INSTANCE = new Api();

    public static Api getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
        LogUtil.debug("Api", "setDebugMode: " + debug);
    }

    public void register(HubAction action) {
        MuMuApiImpl.getInstance().register(action);
    }

    public void unregister(HubAction action) {
        MuMuApiImpl.getInstance().unregister(action);
    }

    public void login(Activity activity) {
        MuMuApiImpl.getInstance().login(activity);
    }

    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        MuMuApiImpl.getInstance().uploadGameEventInfo(info);
    }

    public void pay(Activity activity, PayInfo payInfo) {
        MuMuApiImpl.getInstance().pay(activity, payInfo);
    }

    public void quit(Activity activity) {
        MuMuApiImpl.getInstance().quit(activity);
    }
}
