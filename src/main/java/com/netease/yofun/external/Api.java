package com.netease.yofun.external;

import android.app.Activity;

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

    public void quit(Activity activity) {
        MuMuApiImpl.getInstance().quit(activity);
    }
}
