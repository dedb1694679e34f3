/*
 * Three fixed targets for tracking events; no constant carries any data.
 */
package com.obbedex.services.external.hex;

/**
 * 打点发往哪个后端
 */
public enum TrackProperties {
    V1_SENSOR_ONLY,
    V2_FCOUNT_ONLY,
    V3_BOTH
}
