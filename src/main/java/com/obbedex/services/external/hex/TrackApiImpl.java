/*
 * Singleton that forwards each tracking call to a delegate TrackApi when one is set, or else to
 * the FCountTracker instance. Each method reads the volatile delegate once, so the null test and
 * the call use the same object even if the field changes meanwhile. Calls run inside runSafely, so
 * an exception from either target is logged and never reaches the caller. On the tracker path,
 * V2_FCOUNT_ONLY and V3_BOTH pass, V1_SENSOR_ONLY is dropped, and null counts as V3_BOTH.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * 数据打点接口实现类
 */
public final class TrackApiImpl extends TrackApi {

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile TrackApiImpl INSTANCE;

    private final FCountTracker fcountApi;

    /**
     * When non-null, it receives every call instead of the tracker; volatile so a change is seen
     * by all threads.
     */
    private volatile TrackApi delegate;

    private TrackApiImpl() {
        fcountApi = FCountTracker.getInstance();
    }

    /**
     * Catches Throwable, errors included, so a tracking failure can't crash the caller. The tag
     * names the target and method that failed in the log.
     */
    private static void runSafely(Runnable task, String tag) {
        try {
            task.run();
        } catch (Throwable t) {
            Log.e("TrackApiImpl", tag + " threw: " + t.getMessage(), t);
        }
    }

    public static TrackApiImpl getInstance() {
        // The outer check skips the lock once the instance exists; the inner one, under the lock,
        // stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (TrackApiImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TrackApiImpl();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void destroy() {
        final TrackApi d = delegate;
        // The same null test picks both the method reference and its log tag.
        runSafely(d != null ? d::destroy : fcountApi::destroy, d != null ? "interceptor.destroy" : "fcount.destroy");
    }

    @Override
    public void init(Context context) {
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.init(context), "interceptor.init");
        } else {
            runSafely(() -> fcountApi.init(context), "fcount.init");
        }
    }

    @Override
    public void registerDynamicSuperProperties(SuperPropertiesProvider provider, TrackProperties properties) {
        final TrackApi d = delegate;
        if (d != null) {
            // The delegate gets the version as passed, possibly null; only the tracker path
            // applies the V3_BOTH default.
            runSafely(() -> d.registerDynamicSuperProperties(provider, properties), "interceptor.registerDynamicSuperProperties");
            return;
        }
        TrackProperties p = properties != null ? properties : TrackProperties.V3_BOTH;
        if (p == TrackProperties.V2_FCOUNT_ONLY || p == TrackProperties.V3_BOTH) {
            // The tracker's registration takes no version, so the check above is the only filter.
            runSafely(() -> fcountApi.registerDynamicSuperProperties(provider), "fcount.registerDynamicSuperProperties");
        }
    }

    @Override
    public void setUserId(String accountId, TrackProperties properties) {
        // The default is applied before the delegate check, so unlike the super-property methods,
        // the delegate never sees null here.
        TrackProperties p = properties != null ? properties : TrackProperties.V3_BOTH;
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.setUserId(accountId, p), "interceptor.setUserId");
            return;
        }
        if (p == TrackProperties.V2_FCOUNT_ONLY || p == TrackProperties.V3_BOTH) {
            runSafely(() -> fcountApi.setUserId(accountId), "fcount.setUserId");
        }
    }

    @Override
    public void track(String eventName, JSONObject properties, TrackProperties trackProperties) {
        TrackProperties p = trackProperties != null ? trackProperties : TrackProperties.V3_BOTH;
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.track(eventName, properties, p), "interceptor.track");
            return;
        }
        if (p == TrackProperties.V1_SENSOR_ONLY) {
            // Logged only at debug level, so dropped V1 events leave no warning in release logs.
            Log.d("TrackApiImpl", "V1 event dropped (sensors retired): " + eventName);
            return;
        }
        // Events are not queued: one tracked before the tracker is ready is logged and lost. For
        // example, track("open", props, null) with no delegate becomes V3_BOTH and reaches fcount
        // only if isReady is true.
        if (fcountApi.isReady()) {
            runSafely(() -> fcountApi.track(eventName, properties, p), "fcount.track");
        } else {
            Log.w("TrackApiImpl", "event dropped (fcount not ready): " + eventName);
        }
    }

    @Override
    public void appendUserProperty(JSONObject properties) {
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.appendUserProperty(properties), "interceptor.appendUserProperty");
            return;
        }
        // User-property calls carry no version, so with no delegate they always reach the tracker.
        runSafely(() -> fcountApi.appendUserProperty(properties), "fcount.appendUserProperty");
    }

    @Override
    public void registerStaticSuperProperties(JSONObject properties, TrackProperties trackProperties) {
        final TrackApi d = delegate;
        if (d != null) {
            // As with dynamic properties, a null version reaches the delegate unchanged.
            runSafely(() -> d.registerStaticSuperProperties(properties, trackProperties), "interceptor.registerStaticSuperProperties");
            return;
        }
        TrackProperties p = trackProperties != null ? trackProperties : TrackProperties.V3_BOTH;
        if (p == TrackProperties.V2_FCOUNT_ONLY || p == TrackProperties.V3_BOTH) {
            runSafely(() -> fcountApi.registerStaticSuperProperties(properties), "fcount.registerStaticSuperProperties");
        }
    }

    @Override
    public void setReportingEnabled(boolean enabled) {
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.setReportingEnabled(enabled), "interceptor.setReportingEnabled");
        } else {
            runSafely(() -> fcountApi.setReportingEnabled(enabled), "fcount.setReportingEnabled");
        }
    }

    @Override
    public void logout() {
        final TrackApi d = delegate;
        runSafely(d != null ? d::logout : fcountApi::logout, d != null ? "interceptor.logout" : "fcount.logout");
    }

    @Override
    public void setChannel(String channel) {
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.setChannel(channel), "interceptor.setChannel");
            return;
        }
        runSafely(() -> fcountApi.setChannel(channel), "fcount.setChannel");
    }

    @Override
    public void increaseUserProperty(JSONObject properties) {
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.increaseUserProperty(properties), "interceptor.increaseUserProperty");
            return;
        }
        runSafely(() -> fcountApi.increaseUserProperty(properties), "fcount.increaseUserProperty");
    }

    @Override
    public void setOaid(String oaid) {
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.setOaid(oaid), "interceptor.setOaid");
            return;
        }
        runSafely(() -> fcountApi.setOaid(oaid), "fcount.setOaid");
    }

    @Override
    public void setUserProperty(JSONObject properties) {
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.setUserProperty(properties), "interceptor.setUserProperty");
            return;
        }
        runSafely(() -> fcountApi.setUserProperty(properties), "fcount.setUserProperty");
    }

    @Override
    public void setUserPropertyOnce(JSONObject properties) {
        final TrackApi d = delegate;
        if (d != null) {
            runSafely(() -> d.setUserPropertyOnce(properties), "interceptor.setUserPropertyOnce");
            return;
        }
        runSafely(() -> fcountApi.setUserPropertyOnce(properties), "fcount.setUserPropertyOnce");
    }
}
