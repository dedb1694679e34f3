package com.obbedex.services.core;

import android.app.Application;

import com.obbedex.services.external.hex.DeviceUtil;
import com.obbedex.services.external.hex.LoginManager;
import com.obbedex.services.external.hex.ResourceUtils;
import com.obbedex.services.external.hex.SdkConfig;
import com.obbedex.services.external.hex.TrackApiImpl;
import com.obbedex.services.external.hex.TrackProperties;
import com.obbedex.services.external.hex.UserSession;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 核心实现
 */
public class MuMuApiImpl {
    private static final MuMuApiImpl INSTANCE = new MuMuApiImpl();

    public static MuMuApiImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Runs on every application start. Singletons outlive an Application (Robolectric makes one
     * per test), so each part takes the new context here.
     */
    public void init(Application application) {
        ResourceUtils.init(application);
        SdkConfig config = SdkConfig.getInstance();
        config.init(application);
        LoginManager.getInstance().init(application);

        TrackApiImpl track = TrackApiImpl.getInstance();
        track.init(application);
        track.setChannel(config.getAppChannel());
        // an account saved by an earlier run is still signed in
        track.setUserId(UserSession.userId, TrackProperties.V3_BOTH);
        Map<String, Object> common = new HashMap<>();
        common.put("app_id", config.getAppId());
        common.put("sdk_version", config.getSdkVersion());
        common.put("device_name", DeviceUtil.getDeviceName());
        track.registerStaticSuperProperties(new JSONObject(common));
    }
}
