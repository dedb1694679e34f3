package com.dorratia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.hex.LoginManager;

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

    /** Signs a test account in at the stand-in and keeps it as the app's signed-in account. */
    public static LoginInfo signIn() {
        String[] account = StandInServer.signUp("test-device");
        LoginInfo info = new LoginInfo();
        info.setUid(account[0]);
        info.setToken(account[1]);
        LoginManager.getInstance().saveLoginInfo(info);
        return info;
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
