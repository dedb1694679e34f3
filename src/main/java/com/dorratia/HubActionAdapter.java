/*
 * Gives the HubAction callbacks declared here empty bodies, so a listener such as the one in
 * Channel.init overrides only the events it handles; onInit and onSplash stay no-ops there.
 */
package com.dorratia;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public abstract class HubActionAdapter implements HubAction{

    @Override
    public void onInit(int code, String msg) {

    }

    @Override
    public void onLogin(int code, String msg, UserInfo user) {

    }

    @Override
    public void onPay(int code, String msg, PayInfo payInfo) {

    }

    @Override
    public void onLogout(int code) {

    }

    @Override
    public void onQuit(boolean confirm) {

    }

    @Override
    public void onSplash() {

    }
}
