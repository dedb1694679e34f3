/*
 * Wraps a tracking scene id; of builds a new object on every call.
 */
package com.obbedex.services.external.hex;

/**
 * 打点场景，例如 11 = 隐私协议二次确认弹窗
 */
public class TrackScene {
    final int id;

    private TrackScene(int id) {
        this.id = id;
    }

    public static TrackScene of(int sceneId) {
        return new TrackScene(sceneId);
    }
}
