/*
 * Core of the channel SDK as one singleton. init runs from the Application and wires resources,
 * config, login storage, tracking with common event properties, and the pay channel. register then
 * stores the game's HubAction and reports init success at once. login asks for privacy consent on
 * first use, then signs in as a guest with the device id and reports the result to the action; pay
 * and quit hand off to SDK pages. Pages reach the game through the SdkEventHandler, which forwards
 * each event to the action registered at that moment.
 */
package com.obbedex.services.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.netease.yofun.external.GameEventInfo;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.hex.ApiClient;
import com.obbedex.services.external.hex.DeviceInfoProvider;
import com.obbedex.services.external.hex.DeviceUtil;
import com.obbedex.services.external.hex.GuestLoginResponse;
import com.obbedex.services.external.hex.LogUtil;
import com.obbedex.services.external.hex.LoginTipDialog;
import com.obbedex.services.external.hex.LoginManager;
import com.obbedex.services.external.hex.PageRouter;
import com.obbedex.services.external.hex.PayLauncher;
import com.obbedex.services.external.hex.PaymentService;
import com.obbedex.services.external.hex.PrivacyCallback;
import com.obbedex.services.external.hex.QuitFragment;
import com.obbedex.services.external.hex.ResourceUtils;
import com.obbedex.services.external.hex.SdkConfig;
import com.obbedex.services.external.hex.TrackApiImpl;
import com.obbedex.services.external.hex.TrackProperties;
import com.obbedex.services.external.hex.UserSession;
import com.obbedex.services.external.hex.WeixinPayChannel;
import com.obbedex.services.floating.FloatingView;
import com.obbedex.services.util.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 核心实现
 */
public class MuMuApiImpl {
    private static final MuMuApiImpl INSTANCE = new MuMuApiImpl();

    /**
     * Boolean consent flag, kept in the preferences file mumu_sdk_login.
     */
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    /**
     * One listener at a time: register replaces it, and it is null before register or after
     * unregister. The login paths check it before use.
     */
    private HubAction action;
    private PaymentService payChannel;

    /**
     * Forwards to whatever action is current when an event fires; onIsShowingSdkPage becomes
     * onIsShowingSdkUi.
     */
    private final SdkEventHandler handler = new SdkEventHandler() {
        @Override
        public void onIsShowingSdkPage(boolean showing) {
            action.onIsShowingSdkUi(showing);
        }

        @Override
        public void onQuit(boolean confirm) {
            action.onQuit(confirm);
        }

        @Override
        public void onLogin(int code, String msg, UserInfo user) {
            action.onLogin(code, msg, user);
        }

        @Override
        public void onPay(int code, String msg, PayInfo payInfo) {
            action.onPay(code, msg, payInfo);
        }

        @Override
        public void onLogout(int code) {
            action.onLogout(code);
        }
    };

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
        // Until a guest sign-in succeeds, tracking uses the id held in UserSession.userId;
        // guestLogin replaces it with the new uid.
        track.setUserId(UserSession.userId, TrackProperties.V3_BOTH);
        // app_id, sdk_version and device_name are registered once, as the tracker's static super
        // properties.
        Map<String, Object> common = new HashMap<>();
        common.put("app_id", config.getAppId());
        common.put("sdk_version", config.getSdkVersion());
        common.put("device_name", DeviceUtil.getDeviceName());
        track.registerStaticSuperProperties(new JSONObject(common));

        // Every init builds a fresh pay channel and configures it from the same SdkConfig.
        payChannel = new WeixinPayChannel();
        payChannel.initConfig(config);
        // Its init result needs an activity to arrive on; nothing here waits for it.
        payChannel.onPayInit(application, null);
    }

    public void register(HubAction action) {
        this.action = action;
        // onInit fires synchronously inside register, so the action must be ready before it is
        // passed in.
        action.onInit(0, "初始化成功");
    }

    public void unregister(HubAction action) {
        // Only the registered instance clears the field; unregistering an older action leaves a
        // newer one in place.
        if (this.action == action) {
            this.action = null;
        }
    }

    public HubAction getAction() {
        return action;
    }

    /**
     * The SDK's events for the registered action, or null when none is registered.
     */
    public SdkEventHandler getHandler() {
        return action == null ? null : handler;
    }

    /**
     * Guest sign-in with the device id, after the privacy consent that the first sign-in asks for.
     */
    public void login(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("mumu_sdk_login", Context.MODE_PRIVATE);
        // Consent is already stored, so the dialog is skipped.
        if (prefs.getBoolean(KEY_PRIVACY_AGREED, false)) {
            guestLogin(activity);
            return;
        }
        LoginTipDialog dialog = LoginTipDialog.showPrivacyConfirm(activity, new PrivacyCallback() {
            @Override
            public void onResult(boolean agreed) {
                // Stores the answer and goes on to the guest sign-in.
                prefs.edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
                guestLogin(activity);
            }
        }, null);
        // If showPrivacyConfirm returns null, no dismiss listener is set, so no decline result can
        // be reported.
        if (dialog != null) {
            // Closing the dialog in any other way than agreeing declines the sign-in.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Code 1 is reported only while the stored flag is still false; a dismissal
                    // after consent was saved reports nothing.
                    if (!prefs.getBoolean(KEY_PRIVACY_AGREED, false) && action != null) {
                        action.onLogin(1, "未同意隐私协议", null);
                    }
                }
            });
        }
    }

    private void guestLogin(final Activity activity) {
        ApiClient.getInstance().guestLogin(DeviceInfoProvider.getInstance().getDeviceId(),
                new RequestCallback<GuestLoginResponse>(activity) {
                    @Override
                    public void onSuccess(GuestLoginResponse response) {
                        // A reply with a non-zero code counts as a failure: its code and message
                        // reach the action as a login result with a null user.
                        if (response.getCode() != 0) {
                            onError(response.getCode(), response.getMsg());
                            return;
                        }
                        // On success the order is: save the login, switch tracking to the new uid,
                        // show the floating view, then report code 0 with a UserInfo holding the
                        // same uid and token.
                        LoginInfo info = new LoginInfo();
                        info.setUid(response.data.uid);
                        info.setToken(response.data.token);
                        LoginManager.getInstance().saveLoginInfo(info);
                        TrackApiImpl.getInstance().setUserId(info.getUid(), TrackProperties.V3_BOTH);
                        FloatingView.show(activity);
                        if (action != null) {
                            action.onLogin(0, "登录成功", new UserInfo(info.getUid(), info.getToken()));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (action != null) {
                            action.onLogin(code, msg, null);
                        }
                    }
                });
    }

    public void uploadGameEventInfo(GameEventInfo info) {
        try {
            // Sent under the event name game_event; a JSONException is only logged, and nothing is
            // tracked.
            TrackApiImpl.getInstance().track("game_event", info.toJson());
        } catch (JSONException e) {
            LogUtil.error(e);
        }
    }

    public PaymentService getPayChannel() {
        return payChannel;
    }

    public void pay(Activity activity, PayInfo payInfo) {
        // orderPrice goes out as a decimal string, e.g. 3600 becomes "3600", and the whole PayInfo
        // is passed along too; a null payInfo throws here.
        PayLauncher.startPay(activity, payInfo.getGameOrderId(), payInfo.getGoodsId(), payInfo.getGoodsName(),
                String.valueOf(payInfo.getOrderPrice()), payInfo.getNotifyUrl(), payInfo, payInfo.getReserved(), "", 1);
    }

    public void quit(Activity activity) {
        // Opens QuitFragment as an SDK page under the tag QuitFragment.
        PageRouter.getInstance().open(activity, QuitFragment.newInstance(), "QuitFragment");
    }

    /**
     * How SDK pages report to the game. The handler field is its only implementation here, and it
     * maps each method to the HubAction.
     */
    public interface SdkEventHandler {
        void onIsShowingSdkPage(boolean showing);

        void onQuit(boolean confirm);

        void onLogin(int code, String msg, UserInfo user);

        void onPay(int code, String msg, PayInfo payInfo);

        void onLogout(int code);
    }
}
