/*
 * Gives the SDK a lasting per-install device id and the current login, which it reads through
 * LoginManager.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obbedex.services.data.bean.LoginInfo;

import java.util.UUID;

public class DeviceInfoProvider {
    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    public static DeviceInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Made once and kept in the SDK's preferences, so the device signs in as the same guest.
     */
    public String getDeviceId() {
        SharedPreferences sp = ResourceUtils.getContext().getSharedPreferences("mumu_sdk_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        // An empty or absent value both count as no id yet, so a new random UUID is made and
        // written back; apply saves it in the background.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Reads the saved account from LoginManager's database on each call.
     */
    public LoginInfo getLoginInfo() {
        return LoginManager.getInstance().getLoginInfo();
    }
}
