package com.dorratia.cdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.dorratia.app.TestHost;
import com.dorratia.cdk.Constants;
import com.dorratia.cdk.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.LoginRoutes;

@RunWith(RobolectricTestRunner.class)
public class OaidUnionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Counts listener calls across the whole test. resolve compares against the value read before
     * its own call, so earlier calls don't matter.
     */
    private final AtomicInteger ready = new AtomicInteger();

    private String cached() {
        return String.valueOf(SharedPreferencesUtil.getInstance(app).getSharedPreference(Constants.OAID_PARM, ""));
    }

    /** Resolves the OAID with the device setting holding value, and waits for its activation report. */
    private String resolve(String value, int reportsOfIt) throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "oaid", value);
        int before = ready.get();
        OaidUnion.getInstance().getOaid(app, ready::incrementAndGet, 0);
        TestHost.idleUntil(() -> ready.get() == before + 1);
        // Read only after the listener has fired, since the static field is set by then.
        String oaid = OaidUnion.oaid;
        TestHost.idleUntil(() -> LoginRoutes.activations().stream()
                .filter(a -> oaid.equals(a.optString("oaid"))).count() == reportsOfIt);
        return oaid;
    }

    @Test
    public void deviceOaidOrMadeUuidIsCachedAndReported() throws Exception {
        TestHost.server();
        // The application's start resolves one already: let it end, then start from no cache.
        TestHost.idleUntil(() -> !cached().isEmpty());
        // Emptying the cached value makes the next getOaid behave as on a first run.
        SharedPreferencesUtil.getInstance(app).put(Constants.OAID_PARM, "");

        assertEquals("A1B2C3D4-oaid", resolve("A1B2C3D4-oaid", 1));
        assertEquals("A1B2C3D4-oaid", cached());
        // The device now says other-oaid, yet the cached id is returned and a second activation
        // report is sent with it.
        assertEquals("A1B2C3D4-oaid", resolve("other-oaid", 2));

        for (String invalid : new String[]{"NA", null}) {
            SharedPreferencesUtil.getInstance(app).put(Constants.OAID_PARM, "");
            String made = resolve(invalid, 1);
            // Both invalid inputs are replaced by 32 lowercase hex digits. That made id is then
            // cached and wins over a later device value, just like a real id.
            assertTrue(made.matches("[0-9a-f]{32}"));
            assertEquals(made, cached());
            assertEquals(made, resolve("later-oaid", 2));
        }
        assertEquals("com.dorratia.app", LoginRoutes.activations().get(0).getString("package"));

        // A listener with a timeout is called once: its answer came, so the timeout adds no call.
        SharedPreferencesUtil.getInstance(app).put(Constants.OAID_PARM, "");
        int before = ready.get();
        OaidUnion.getInstance().getOaid(app, ready::incrementAndGet, 100);
        TestHost.idleUntil(() -> ready.get() == before + 1);
        // Runs 200 ms of looper time, past the 100 ms timeout, so a late second listener call
        // would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(before + 1, ready.get());
    }
}
