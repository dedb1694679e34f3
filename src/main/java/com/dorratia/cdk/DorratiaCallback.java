package com.dorratia.cdk;

import org.json.JSONObject;

/**
 * The game's callback for the results of the aggregator's calls.
 */
public interface DorratiaCallback {
    void onInitSuccess();

    void onLoginSuccess(JSONObject loginData);

    void onLoginFail(String msg);

    void onPaySuccess(String msg);

    void onPayFail(String msg);

    void onLogout();

    void onExit();
}
