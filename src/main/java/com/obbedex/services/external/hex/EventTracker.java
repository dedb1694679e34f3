/*
 * Forwards events to TrackApiImpl: a bare name through trackEvent, or a name with a parameter map
 * turned into a JSON object.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

import java.util.Map;

public class EventTracker {
    public static void track(String event) {
        TrackApiImpl.getInstance().trackEvent(event);
    }

    public static void trackWithParams(String event, Map<String, Object> params) {
        TrackApiImpl.getInstance().track(event, new JSONObject(params));
    }
}
