/*
 * Game listener for core SDK results: register calls onInit at once, and login, pay, logout, quit
 * and UI-visibility results follow.
 */
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public interface HubAction {
    void onInit(int code, String msg);

    void onLogin(int code, String msg, UserInfo user);

    void onPay(int code, String msg, PayInfo payInfo);

    void onLogout(int code);

    void onQuit(boolean confirm);

    void onSplash();

    void onIsShowingSdkUi(boolean showing);
}
