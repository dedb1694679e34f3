/*
 * Sends one named event with its map of parameters, as a JSON object, to TrackApiImpl.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

import java.util.Map;

public class EventReporter {
    public static void report(String event, Map<String, Object> params) {
        TrackApiImpl.getInstance().track(event, new JSONObject(params));
    }
}
