/*
 * Sends SDK analytics events through the shared TrackApiImpl instance. Each event is built from a
 * property map turned into a JSONObject. A page view carries the page name. A pay result carries
 * the activity's class name, the outcome, the message and whether data had loaded.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SdkTracker {
    public static void trackPage(String pageName) {
        Map<String, Object> props = new HashMap<>();
        props.put("page", pageName);
        TrackApiImpl.getInstance().track("sdk_page_view", new JSONObject(props));
    }

    /**
     * result: 1 success, 0 failure; dataLoaded tells whether the pay page had its data.
     */
    public static void trackPayResult(Activity activity, int result, String msg, boolean dataLoaded) {
        Map<String, Object> props = new HashMap<>();
        // A null activity records an empty page name instead of failing.
        props.put("page", activity != null ? activity.getClass().getSimpleName() : "");
        props.put("result", result);
        props.put("msg", msg);
        props.put("data_loaded", dataLoaded);
        TrackApiImpl.getInstance().track("sdk_pay_result", new JSONObject(props));
    }
}
