/*
 * Checks that TrackApiImpl delivers events to the collector route set up by TestHost.server(),
 * read back through TrackRoutes.events(). The first test sets a user id, an OAID, user properties
 * and a dynamic super property, then expects all of them merged into the single event that
 * arrives. The second expects that an event sent with V1_SENSOR_ONLY, and one tracked while
 * reporting is disabled, are not delivered.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;

import com.dorratia.app.TestHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.TrackRoutes;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Before
    public void setUp() throws Exception {
        TestHost.server();
    }

    @Test
    public void eventReachesCollectorWithSuperProperties() throws Exception {
        TrackApiImpl track = TrackApiImpl.getInstance();
        // V3_BOTH is passed along with the user id; the event body is later expected to carry that
        // user_id.
        track.setUserId("10001", TrackProperties.V3_BOTH);
        track.setOaid("oaid-1");
        track.setUserProperty(new JSONObject().put("vip", 1));
        // The tracker calls this supplier, and its "page" value lands inside properties beside the
        // event's own "level".
        track.registerDynamicSuperProperties(() -> new JSONObject(Collections.singletonMap("page", "钱包")));
        track.track("e1", new JSONObject().put("level", 3));
        // Delivery is asynchronous, so the test idles until the first event has been recorded.
        TestHost.idleUntil(() -> !TrackRoutes.events().isEmpty());

        JSONObject event = TrackRoutes.events().get(0);
        JSONObject props = event.getJSONObject("properties");
        assertEquals("e1", event.getString("event"));
        assertEquals(3, props.getInt("level"));
        assertEquals("钱包", props.getString("page"));
        // The test never sets app_id, sdk_version or channel; the tracker adds them to every event
        // on its own.
        assertEquals("dorratia", props.getString("app_id"));
        assertEquals(SdkConfig.getInstance().getSdkVersion(), props.getString("sdk_version"));
        assertEquals("dorratia_channel", event.getString("channel"));
        // user_id and oaid sit at the top level of the event, not inside properties.
        assertEquals("10001", event.getString("user_id"));
        assertEquals("oaid-1", event.getString("oaid"));
        assertEquals(1, event.getJSONObject("user_properties").getInt("vip"));
    }

    @Test
    public void sensorOnlyAndDisabledEventsNeverArrive() throws Exception {
        TrackApiImpl track = TrackApiImpl.getInstance();
        track.track("v1", new JSONObject(), TrackProperties.V1_SENSOR_ONLY);
        // Toggling around "off" checks that an event tracked while reporting is disabled is not
        // sent later, once reporting is enabled again.
        track.setReportingEnabled(false);
        track.trackEvent("off");
        track.setReportingEnabled(true);
        track.trackEvent("on");
        TestHost.idleUntil(() -> !TrackRoutes.events().isEmpty());
        // Waiting for the first event is not enough on its own. The extra 200 ms gives a late "v1"
        // or "off" event the chance to arrive and break the count of one.
        Thread.sleep(200);
        assertEquals(1, TrackRoutes.events().size());
        assertEquals("on", TrackRoutes.events().get(0).getString("event"));
    }
}
