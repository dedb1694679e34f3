/*
 * Sends an "sdk_click" track event whose properties are the given name and the scene's id; scene
 * must not be null.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ClickTracker {
    public static void report(String name, TrackScene scene) {
        Map<String, Object> props = new HashMap<>();
        props.put("name", name);
        props.put("scene", scene.id);
        TrackApiImpl.getInstance().track("sdk_click", new JSONObject(props));
    }
}
