/*
 * Base type for event tracking: subclasses must supply the core track and user-property calls,
 * while most other hooks default to doing nothing. Overloads without a TrackProperties argument
 * forward to the three-argument forms and fill in V3_BOTH, except the one-argument track, which
 * uses V1_SENSOR_ONLY. TrackApiImpl extends it and can forward each call to another TrackApi.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 数据打点接口（SDK 内部用）。
 */
public abstract class TrackApi {

    /**
     * 注册动态属性提供者（回调），默认使用 {@link TrackProperties#V3_BOTH}。
     */
    public void registerDynamicSuperProperties(SuperPropertiesProvider provider) {
        // A subclass that overrides only the two-argument form still receives calls made through
        // this one.
        registerDynamicSuperProperties(provider, TrackProperties.V3_BOTH);
    }

    /**
     * 在 WebView 上初始化打点，默认不做处理。
     */
    public void initWebView(Context context, WebView webView, boolean interceptRequest) {
    }

    /**
     * 注册动态属性提供者（回调），仅作用于指定版本，默认不做处理。
     */
    public void registerDynamicSuperProperties(SuperPropertiesProvider provider, TrackProperties properties) {
    }

    /**
     * 以 {@link TrackProperties#V1_SENSOR_ONLY} 打点（不带属性）
     */
    public void track(String event) {
        // V1_SENSOR_ONLY events reach a delegate only; with no delegate TrackApiImpl drops them.
        track(event, null, TrackProperties.V1_SENSOR_ONLY);
    }

    /**
     * 设置用户ID
     */
    public void setUserId(String userId, TrackProperties properties) {
    }

    /**
     * 用户打点（带属性），默认使用 {@link TrackProperties#V3_BOTH}
     */
    public void track(String event, JSONObject properties) {
        // Uses the same default as trackEvent, but with properties attached.
        track(event, properties, TrackProperties.V3_BOTH);
    }

    /**
     * 用户打点（带属性）
     */
    public abstract void track(String event, JSONObject properties, TrackProperties trackProperties);

    /**
     * 追加用户属性
     */
    public abstract void appendUserProperty(JSONObject properties);

    /**
     * 注册SDK公共属性，仅作用于指定版本，默认不做处理。
     */
    public void registerStaticSuperProperties(JSONObject properties, TrackProperties trackProperties) {
    }

    /**
     * 注册SDK公共属性，默认使用 {@link TrackProperties#V3_BOTH}
     */
    public void registerStaticSuperProperties(JSONObject properties) {
        registerStaticSuperProperties(properties, TrackProperties.V3_BOTH);
    }

    /**
     * 全局启用或禁用SDK数据收集
     */
    public abstract void setReportingEnabled(boolean enabled);

    /**
     * 用户登出，默认不做处理
     */
    public void logout() {
    }

    /**
     * 初始化
     */
    public abstract void init(Context context);

    /**
     * 附加初始化，默认不做处理
     */
    public void initAfterContext(Context context) {
        // no-op default
    }

    /**
     * Takes no TrackProperties, and by default it discards the event. TrackApiImpl does not
     * override it.
     */
    public void trackWithExtras(String eventName, JSONObject properties) {
        // no-op default
    }

    /**
     * 设置渠道号
     */
    public abstract void setChannel(String channel);

    /**
     * 统计数值
     */
    public abstract void increaseUserProperty(JSONObject properties);

    /**
     * 设置 OAID
     */
    public abstract void setOaid(String oaid);

    public abstract void setUserProperty(JSONObject properties);

    public abstract void setUserPropertyOnce(JSONObject properties);

    /**
     * 不带属性的用户打点，使用 {@link TrackProperties#V3_BOTH}
     */
    public void trackEvent(String eventName) {
        // Differs from the one-argument track only in the version it sends: with no delegate set,
        // this event can reach the tracker, while track(event) does not.
        track(eventName, null, TrackProperties.V3_BOTH);
    }

    /**
     * 设置 distinct_id，默认不做处理
     */
    public void setDistinctId(String distinctId) {
    }

    /**
     * 设置账号，默认不做处理
     */
    public void setAccount(String accountId) {
    }
    /**
     * 释放资源，默认不做处理
     */
    public void destroy() {
    }

    /**
     * Supplies properties computed when asked rather than a fixed JSONObject; the implementation
     * that holds it decides when it is queried.
     */
    public interface SuperPropertiesProvider {
        JSONObject getDynamicSuperProperties();
    }
}
