/*
 * Builds and uploads analytics events for one process-wide tracker. init resets all state and
 * marks it ready; the register and set methods then fill the shared static properties, dynamic
 * provider, user properties, user id, channel and OAID under the object's lock. Each track call
 * merges these into a fresh JSON event and posts it on the "FCount" HTTP client, so the network
 * work runs off the caller's thread. logout clears only the user id and user properties.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * fcount 打点：每个事件带上公共属性、用户属性、渠道、用户 id 和 OAID，以 JSON 发往采集接口。
 */
public class FCountTracker {
    private static final FCountTracker INSTANCE = new FCountTracker();

    /**
     * Volatile so isReady can read it without the lock; init sets it and destroy clears it.
     */
    private volatile boolean ready;
    /**
     * Checked by track: false drops events before any JSON is built.
     */
    private boolean enabled;
    private JSONObject staticProperties;
    private TrackApi.SuperPropertiesProvider dynamicProvider;
    private JSONObject userProperties;
    private String userId;
    private String channel;
    private String oaid;

    public static FCountTracker getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Starts from a clean state each time; the app's start registers its properties afterwards.
     */
    public synchronized void init(Context context) {
        enabled = true;
        staticProperties = new JSONObject();
        dynamicProvider = null;
        userProperties = new JSONObject();
        userId = "";
        channel = "";
        oaid = "";
        ready = true;
    }

    public void destroy() {
        ready = false;
    }

    public synchronized void logout() {
        userId = "";
        userProperties = new JSONObject();
    }

    public synchronized void registerDynamicSuperProperties(TrackApi.SuperPropertiesProvider provider) {
        dynamicProvider = provider;
    }

    public synchronized void registerStaticSuperProperties(JSONObject properties) {
        merge(staticProperties, properties);
    }

    public synchronized void setUserId(String accountId) {
        userId = accountId != null ? accountId : "";
    }

    public synchronized void track(String eventName, JSONObject properties, TrackProperties trackProperties) {
        if (!enabled) {
            return;
        }
        // Later merges win on a shared key: static {"a":1}, dynamic {"a":2} and event {"a":3} give
        // a=3.
        JSONObject all = new JSONObject();
        merge(all, staticProperties);
        if (dynamicProvider != null) {
            merge(all, dynamicProvider.getDynamicSuperProperties());
        }
        merge(all, properties);
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("properties", all);
            // Copied through a string so the event keeps a snapshot even if user properties change
            // before the upload runs.
            event.put("user_properties", new JSONObject(userProperties.toString()));
            event.put("channel", channel);
            event.put("user_id", userId);
            event.put("oaid", oaid);
        } catch (JSONException e) {
            LogUtil.error(e);
            return;
        }
        upload(event);
    }

    /**
     * Adds each value to the list kept under its key.
     */
    public synchronized void appendUserProperty(JSONObject properties) {
        // A key holding a non-array value, for example one set by setUserProperty, starts a fresh
        // list: "x" then append "b" gives ["b"], while ["a"] then "b" gives ["a","b"].
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray list = userProperties.optJSONArray(key);
            if (list == null) {
                list = new JSONArray();
            }
            list.put(properties.opt(key));
            putQuietly(userProperties, key, list);
        }
    }

    public synchronized void setReportingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel != null ? channel : "";
    }

    public synchronized void increaseUserProperty(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Missing or non-numeric values count as 0 and the sum is stored as a double: 2 plus 3
            // gives 5.0.
            putQuietly(userProperties, key, userProperties.optDouble(key, 0) + properties.optDouble(key, 0));
        }
    }

    public synchronized void setOaid(String oaid) {
        this.oaid = oaid != null ? oaid : "";
    }

    public synchronized void setUserProperty(JSONObject properties) {
        merge(userProperties, properties);
    }

    public synchronized void setUserPropertyOnce(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys already present keep their value, whatever it is.
            if (!userProperties.has(key)) {
                putQuietly(userProperties, key, properties.opt(key));
            }
        }
    }

    private void upload(JSONObject event) {
        HttpClient.HttpRequestBuilder builder = HttpClient.builder();
        builder.method = "POST";
        builder.url = ApiClient.url("/sdk/api/collect");
        // One retry, so at most two attempts before the handler sees a null body.
        builder.retryCount = 1;
        builder.tag = "FCOUNT_TRACK";
        builder.body(event.toString());
        builder.responseHandler = new HttpResponseHandler() {
            @Override
            public boolean onResponse(String response, String url) {
                // A null body (all attempts failed) or an empty one is only logged.
                if (TextUtils.isEmpty(response)) {
                    SdkLog.w("track upload failed: " + url);
                }
                return false;
            }
        };
        HttpClient.forName("FCount").execute(builder);
    }

    private static void merge(JSONObject target, JSONObject source) {
        // A null source adds nothing, which also covers a provider returning null.
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            putQuietly(target, key, source.opt(key));
        }
    }

    /**
     * A put that throws JSONException is logged and that key skipped, so one bad value does not
     * stop the rest.
     */
    private static void putQuietly(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            LogUtil.error(e);
        }
    }
}
