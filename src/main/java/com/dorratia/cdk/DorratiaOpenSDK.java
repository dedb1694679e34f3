/*
 * Process-wide entry point that forwards every game call to one AbstractSDK channel.
 * onApplicationCreate builds that channel as a Channel and starts the OAID lookup. It must run
 * before any other method, because until then channel is null and each forwarding call would throw
 * NullPointerException.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.app.Application;

import com.dorratia.Channel;
import com.dorratia.cdk.util.OaidUnion;

/**
 * 聚合SDK入口，各调用转给渠道
 */
public class DorratiaOpenSDK {
    public static boolean isDebug;

    private static final DorratiaOpenSDK INSTANCE = new DorratiaOpenSDK();

    /**
     * Set only in onApplicationCreate; a second call replaces it, while the callback stays in
     * AbstractSDK's static field.
     */
    private AbstractSDK channel;

    public static DorratiaOpenSDK getInstance() {
        return INSTANCE;
    }

    public void onApplicationCreate(Application application) {
        channel = new Channel();
        OaidUnion.getInstance().getOaid(application);
    }

    public void init(Activity activity, DorratiaCallback callback) {
        channel.init(activity, callback);
    }

    public void login(Activity activity) {
        channel.login(activity);
    }

    public void pay(Activity activity, PayOrder payOrder) {
        channel.pay(activity, payOrder);
    }

    public void report(Activity activity, int reportType, RoleInfo roleInfo) {
        channel.report(activity, reportType, roleInfo);
    }

    public void logout(Activity activity) {
        channel.logout(activity);
    }

    public void exit(Activity activity) {
        channel.exit(activity);
    }

    public void onBackPressed(Activity activity) {
        channel.onBackPressed(activity);
    }
}
