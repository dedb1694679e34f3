package com.obbedex.services.external.hex;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.obbedex.services.data.bean.LoginInfo;

import java.util.UUID;

public class DeviceInfoProvider {
    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * ANDROID_ID when the system has one, else an id made once and kept in the SDK's preferences.
     */
    public String getDeviceId() {
        String id = Settings.Secure.getString(ResourceUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = ResourceUtils.getContext().getSharedPreferences("mumu_sdk_device", 0);
        id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public LoginInfo getLoginInfo() {
        return LoginManager.getInstance().getLoginInfo();
    }
}
