package com.dorratia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What every test needs: the stand-in server, and the main looper idled while worker threads answer.
 */
public final class TestHost {
    private TestHost() {
    }

    public static void server() throws Exception {
        StandInServer.start();
        StandInServer.reset();
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
