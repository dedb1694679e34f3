/*
 * Base for a channel adapter. Subclasses perform login, logout, exit, reports and payment, and
 * they report back through the protected helpers at the bottom, which forward to the game's
 * DorratiaCallback. init stores that callback in a static field, so every instance shares it and
 * the last init wins. pay is the one concrete operation: it turns a PayOrder into JSON and hands
 * both to toPay. Until init runs, each helper finds a null callback and does nothing.
 */
package com.dorratia.cdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道接入基类：渠道实现各操作，结果经这里的方法交给游戏的 DorratiaCallback
 */
public abstract class AbstractSDK {
    private static final String TAG = "AbstractSDK";

    /**
     * Static, so the init of any instance replaces it for all of them.
     */
    protected static DorratiaCallback dorratiaCallback;

    public void init(Activity activity, DorratiaCallback callback) {
        dorratiaCallback = callback;
    }

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void exit(Activity activity);

    public abstract void report(Activity activity, int reportType, RoleInfo roleInfo);

    public abstract void onBackPressed(Activity activity);

    protected abstract void toPay(Activity activity, JSONObject payInfo, PayOrder payOrder);

    public abstract void gameEventReport(Activity context, String result, String eventName, String eventType);

    /**
     * Builds the pay info that toPay reads; a null order gives a null pay info.
     */
    public void pay(Activity activity, PayOrder payOrder) {
        JSONObject payInfo = null;
        if (payOrder != null) {
            // Int product of unit price and count, e.g. 1200 × 3 = 3600; it wraps past
            // Integer.MAX_VALUE.
            int orderPrice = payOrder.getGoodsPrice() * payOrder.getGoodsCount();
            try {
                // payInfo is assigned only after the whole chain succeeds. actualPrice repeats
                // orderPrice and currency is fixed to CNY; org.json drops a key whose value is
                // null, such as a null notifyUrl.
                payInfo = new JSONObject()
                        .put("gameOrderId", payOrder.getOrderId())
                        .put("goodsId", payOrder.getGoodsId())
                        .put("goodsName", payOrder.getGoodsName())
                        .put("goodsCount", payOrder.getGoodsCount())
                        .put("goodsPrice", payOrder.getGoodsPrice())
                        .put("orderPrice", orderPrice)
                        .put("actualPrice", orderPrice)
                        .put("currency", "CNY")
                        .put("notifyUrl", payOrder.getNotifyUrl())
                        .put("reserved", payOrder.getReserved());
            } catch (JSONException e) {
                // On failure payInfo stays null and toPay still runs.
                Log.e(TAG, "pay info", e);
            }
        }
        // toPay can receive a null payInfo, from a null order or a JSON failure, so
        // implementations must accept it.
        toPay(activity, payInfo, payOrder);
    }

    /**
     * Each helper from here on checks the stored callback, so a result raised before init is
     * silently dropped.
     */
    public void initCallSuc() {
        if (dorratiaCallback != null) {
            dorratiaCallback.onInitSuccess();
        }
    }

    public void loginSuccess(JSONObject loginData) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLoginSuccess(loginData);
        }
    }

    public void loginCallFail(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLoginFail(msg);
        }
    }

    public void payCallSuc(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onPaySuccess(msg);
        }
    }

    public void payCallFail(String msg) {
        if (dorratiaCallback != null) {
            dorratiaCallback.onPayFail(msg);
        }
    }

    public void onLogoutCall() {
        if (dorratiaCallback != null) {
            dorratiaCallback.onLogout();
        }
    }

    public void onExitCall() {
        if (dorratiaCallback != null) {
            dorratiaCallback.onExit();
        }
    }
}
