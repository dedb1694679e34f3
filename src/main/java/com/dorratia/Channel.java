/*
 * Connects the Dorratia SDK's AbstractSDK calls to the yofun Api singleton. init must run first:
 * it registers one HubActionAdapter listener that turns the channel's asynchronous results, where
 * code 0 means success, into the inherited login, pay, logout and exit callbacks, and then reports
 * init success. login, toPay and exit only start a channel operation, and their outcomes come back
 * later through that listener. report maps role events to GameEventType values and uploads them,
 * and a confirmed quit unregisters the listener.
 */
package com.dorratia;

import android.app.Activity;
import android.util.Log;

import com.dorratia.cdk.AbstractSDK;
import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.GameEventType;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Channel extends AbstractSDK {
    String TAG = "ht_mumu";

    Activity activity;

    //    渠道特有
    private long userId;
    private String mAvatarUrl;
    /**
     * The listener built in init is kept here so onExitCall can unregister that same instance; it
     * stays null until init runs.
     */
    private HubActionAdapter mAction;

    @Override
    public void init(Activity activity, DorratiaCallback dorratiaCallback) {
        super.init(activity, dorratiaCallback);
        Log.d(TAG, "初始化....");
        this.activity = activity;
        // dorratiaCallback is static, so the latest init replaces the callback for every Channel
        // instance.
        Channel.dorratiaCallback = dorratiaCallback;
        Api.getInstance().setDebugMode(DorratiaOpenSDK.isDebug);

        // Each callback checks code 0 for success and passes any other code or message into the
        // failure text, for example "渠道登录失败: code :5".
        mAction = new HubActionAdapter() {
            @Override
            public void onLogin(int code, String msg, UserInfo userInfo) {
                if (code == 0) {
                    Log.d(TAG, "渠道登录成功");
                    // A null userInfo makes getUid throw, and that exception is reported as a
                    // login failure instead of escaping the channel callback.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", userInfo.getUid());
                        jsonObject.put("token", userInfo.getToken());
                        loginSuccess(jsonObject);
                    } catch (Exception e) {
                        Log.d(TAG, "渠道登录异常");
                        loginCallFail("渠道登录异常: UserInfo null");
                    }
                } else {
                    Log.d(TAG, "渠道登录失败");
                    loginCallFail("渠道登录失败: code :" + code);
                }
            }

            @Override
            public void onPay(int code, String msg, PayInfo payInfo) {
                if (code == 0) {
                    Log.d(TAG, "支付成功");
                    payCallSuc("支付成功");
                } else {
                    String payMessage = "渠道支付失败；code：" + code + " ,msg:" + msg;
                    Log.d(TAG, payMessage);
                    payCallFail(payMessage);
                }
            }

            @Override
            public void onLogout(int code) {
                Log.d(TAG, "登出成功, code: " + code);
                onLogoutCall();
            }

            @Override
            public void onQuit(boolean confirm) {
                Log.d(TAG, "退出游戏");
                // Only a confirmed quit goes through onExitCall, which unregisters this listener;
                // if the player cancels, the session and the registration stay as they are.
                if (confirm) {
                    onExitCall();
                }
            }

            @Override
            public void onIsShowingSdkUi(boolean showing) {
                if (showing) {
                    Log.d(TAG, "onIsShowingSdkUi show ui");
                } else {
                    Log.d(TAG, "onIsShowingSdkUi sdk UI 已经隐藏");
                }
            }
        };
        Api.getInstance().register(mAction);
        Log.d(TAG, "渠道初始化完成");
        // Init success is reported right after registering, without waiting for onInit, which the
        // adapter leaves empty.
        initCallSuc();
    }

    @Override
    public void onExitCall() {
        // 注销渠道回调
        if (mAction != null) {
            Api.getInstance().unregister(mAction);
        }
        // The listener is unregistered before the base exit handling runs, so no channel callback
        // arrives after it.
        super.onExitCall();
    }

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "调用渠道登录");
        // The result arrives later in onLogin of the registered listener, not as a return value.
        Api.getInstance().login(activity);
    }

    @Override
    public void report(Activity activity, int reportType, RoleInfo roleInfo) {
        if (roleInfo == null) {
            Log.i(TAG, "调用数据上报的信息是空的");
            return;
        }

        // Report type 3 maps to LOGIN_SUCCESS, 2 to ROLE_CREATE_SUCCESS and 4 to ROLE_UPGRADE; any
        // other type, such as 1, leaves this null, and the method returns without uploading
        // anything.
        GameEventType gameEventType = null;
        if (reportType == 3) {
            gameEventType = GameEventType.LOGIN_SUCCESS;
        } else if (reportType == 2) {
            gameEventType = GameEventType.ROLE_CREATE_SUCCESS;
        } else if (reportType == 4) {
            gameEventType = GameEventType.ROLE_UPGRADE;
        }

        if (null == gameEventType) {
            return;
        }
        // rolePower and moneyNum that are empty or not whole numbers are reported as 0.
        GameEventInfo gameEventInfo = new GameEventInfo.GameEventInfoBuilder()
                .eventType(gameEventType)
                .roleId(roleInfo.getRoleId())
                .roleName(roleInfo.getRoleName())
                .roleLevel(roleInfo.getRoleLevel())
                .serverId(roleInfo.getAreaId())
                .serverName(roleInfo.getAreaName())
                .roleType("")
                .partyName(roleInfo.getFamilyName())
                .powerNum(toLong(roleInfo.getRolePower()))
                .gameVipLevel(roleInfo.getVipGrade())
                .gameMoney(toLong(roleInfo.getMoneyNum()))
                .build();

        Api.getInstance().uploadGameEventInfo(activity, gameEventInfo);
        Log.d(TAG, "上报信息, gameEventType:" + gameEventType + " , roleInfo: " + roleInfo);
        Log.i(TAG, "上报mumu信息 = " + gameEventInfo.toString());
    }

    /**
     * Long.parseLong throws NumberFormatException for null as well, so null, "12.5" and
     * "99999999999999999999", which is beyond the long range, all become 0, while "1200" becomes
     * 1200.
     */
    private static long toLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String encodeUrl(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    @Override
    public void logout(Activity activity) {
        // Logout does not call the channel Api; it fires the same onLogoutCall that the channel's
        // own onLogout callback uses.
        Log.d(TAG, "调用自己得注销");
        onLogoutCall();
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Back presses open the channel quit flow, and the process ends only if onQuit later
        // reports a confirmation.
        exit(activity);
    }

    @Override
    public void exit(Activity activity) {
        Log.d(TAG, "调用渠道退出");
        Api.getInstance().quit(activity);
    }

    @Override
    protected void toPay(Activity activity, JSONObject payInfo, PayOrder payOrder) {
        // A null order fails at once and the channel Api is never called.
        if (payInfo == null) {
            payCallFail("平台参数支付失败");
            return;
        }
        try {
            PayInfo info = new PayInfo();
            // Missing keys fall back to defaults, so {"goodsId":"g1"} gives a count of 1, prices
            // of 0 and empty strings for the rest.
            info.setGameOrderId(payInfo.optString("gameOrderId", ""));
            info.setGoodsId(payInfo.optString("goodsId", ""));
            info.setGoodsName(payInfo.optString("goodsName", ""));
            info.setGoodsCount(payInfo.optInt("goodsCount", 1));
            info.setGoodsPrice(payInfo.optInt("goodsPrice", 0));
            info.setOrderPrice(payInfo.optInt("orderPrice", 0));
            info.setActualPrice(payInfo.optInt("actualPrice", 0));
            info.setCurrency(payInfo.optString("currency", ""));
            info.setNotifyUrl(payInfo.optString("notifyUrl", ""));
            info.setReserved(payInfo.optString("reserved", ""));

            // The pay outcome arrives through onPay; the catch only handles exceptions thrown
            // while the order is being built or submitted.
            Api.getInstance().pay(activity, info);
        } catch (Exception e) {
            payCallFail("支付失败:" + e.getMessage());
        }
    }

    @Override
    public void gameEventReport(Activity context, String result, String eventName, String eventType) {

    }
}
