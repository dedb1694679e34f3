package com.netease.yofun.external;

import android.app.Activity;

import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.hex.LogUtil;

/**
 * 渠道SDK对外接口，各调用转给 MuMuApiImpl
 */
public class Api {
    private static volatile Api INSTANCE;

    public static Api getInstance() {
        if (INSTANCE == null) {
            synchronized (Api.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Api();
                }
            }
        }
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
