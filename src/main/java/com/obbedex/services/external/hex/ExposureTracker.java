/*
 * Reports that a scene was shown as an "sdk_exposure" event carrying the caller's id and the
 * scene's own id.
 */
package com.obbedex.services.external.hex;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ExposureTracker {
    public static void report(int sceneId, TrackScene scene) {
        Map<String, Object> props = new HashMap<>();
        props.put("id", sceneId);
        props.put("scene", scene.id);
        TrackApiImpl.getInstance().track("sdk_exposure", new JSONObject(props));
    }
}
