package com.obbedex.services.core;

import android.app.Activity;
import android.app.Application;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.obbedex.services.external.hex.DeviceUtil;
import com.obbedex.services.external.hex.LoginManager;
import com.obbedex.services.external.hex.PageRouter;
import com.obbedex.services.external.hex.PayLauncher;
import com.obbedex.services.external.hex.PaymentService;
import com.obbedex.services.external.hex.QuitFragment;
import com.obbedex.services.external.hex.ResourceUtils;
import com.obbedex.services.external.hex.SdkConfig;
import com.obbedex.services.external.hex.TrackApiImpl;
import com.obbedex.services.external.hex.TrackProperties;
import com.obbedex.services.external.hex.UserSession;
import com.obbedex.services.external.hex.WeixinPayChannel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 核心实现
 */
public class MuMuApiImpl {
    private static final MuMuApiImpl INSTANCE = new MuMuApiImpl();

    private HubAction action;
    private PaymentService payChannel;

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
        track.setUserId(UserSession.userId, TrackProperties.V3_BOTH);
        Map<String, Object> common = new HashMap<>();
        common.put("app_id", config.getAppId());
        common.put("sdk_version", config.getSdkVersion());
        common.put("device_name", DeviceUtil.getDeviceName());
        track.registerStaticSuperProperties(new JSONObject(common));

        payChannel = new WeixinPayChannel();
        payChannel.initConfig(config);
        // Its init result needs an activity to arrive on; nothing here waits for it.
        payChannel.onPayInit(application, null);
    }

    public void register(HubAction action) {
        this.action = action;
        action.onInit(0, "初始化成功");
    }

    public void unregister(HubAction action) {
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

    public PaymentService getPayChannel() {
        return payChannel;
    }

    public void pay(Activity activity, PayInfo payInfo) {
        PayLauncher.startPay(activity, payInfo.getGameOrderId(), payInfo.getGoodsId(), payInfo.getGoodsName(),
                String.valueOf(payInfo.getOrderPrice()), payInfo.getNotifyUrl(), payInfo, payInfo.getReserved(), "", 1);
    }

    public void quit(Activity activity) {
        PageRouter.getInstance().open(activity, QuitFragment.newInstance(), "QuitFragment");
    }

    public interface SdkEventHandler {
        void onIsShowingSdkPage(boolean showing);

        void onQuit(boolean confirm);

        void onLogin(int code, String msg, UserInfo user);

        void onPay(int code, String msg, PayInfo payInfo);

        void onLogout(int code);
    }
}
