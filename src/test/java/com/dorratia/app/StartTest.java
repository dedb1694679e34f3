/*
 * Robolectric check of the launch path from the splash to the game screen. The splash waits before
 * starting the game, so the test idles the main looper for two seconds. It then builds
 * MainActivity from the started intent and checks its six buttons and the init message.
 */
package com.dorratia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorratia.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start, as the README runs it: prints what the game screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheGameScreenWhoseInitSucceeds() throws Exception {
        TestHost.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started while the splash is still showing.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        assertEquals("Dorratia", splash.getString(com.valsalin.lysy.R$string.app_name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.dorratia.app.GAME", game.getAction());
        assertTrue(splash.isFinishing());
        // The GAME action must resolve to MainActivity through the manifest, as it would on a real
        // launch.
        assertEquals(MainActivity.class.getName(),
                splash.getPackageManager().resolveActivity(game, 0).activityInfo.name);

        // The screen is built from the splash's own intent, and its initialisation has already
        // finished when setup returns.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.btn_login, R.id.btn_pay, R.id.btn_gamePay, R.id.btn_createRole,
                R.id.btn_logout, R.id.btn_exit}) {
            View button = screen.findViewById(id);
            // isShown requires the button and every one of its parents to be visible.
            assertTrue(button.isShown());
            shown.append(" [").append(((TextView) button).getText()).append(']');
        }
        assertEquals("初始化成功", TestHost.shown(screen));
        System.out.println("游戏页面: " + TestHost.shown(screen) + "\n按钮:" + shown);
    }
}
