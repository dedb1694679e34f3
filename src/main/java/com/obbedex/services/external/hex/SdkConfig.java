/*
 * Holds the SDK's host, app id, secret and channel in one shared instance, read from the
 * application's manifest meta-data. Every field is empty until init runs, so callers must call
 * init with a context before using the getters. Calling init again reads the manifest again and
 * overwrites every field.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's settings, read from the manifest's meta-data.
 */
public class SdkConfig {
    private static final String SDK_VERSION = "3.2.0";
    private static final SdkConfig INSTANCE = new SdkConfig();

    private String host = "";
    private String appId = "";
    private String appSecret = "";
    private String appChannel = "";

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data, an empty bundle is used, so every key below falls
            // back to its default.
            metaData = info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
        host = metaData.getString("mumu_sdk_host", "");
        // Using get with String.valueOf also accepts a numeric meta-data value, such as an app id
        // written as digits. When the key is absent, the stored text is "null".
        appId = String.valueOf(metaData.get("mumu_sdk_app_id"));
        appSecret = metaData.getString("mumu_sdk_app_secret", "");
        appChannel = metaData.getString("mumu_sdk_channel", "");
    }

    public String getHost() {
        return host;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    @Override
    public String toString() {
        // appSecret is left out of this text.
        return "SdkConfig{host=" + host + ", appId=" + appId + ", channel=" + appChannel
                + ", sdkVersion=" + SDK_VERSION + "}";
    }
}
