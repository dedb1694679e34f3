/*
 * Splash screen base. onCreate shows the app's label centered and schedules onSplashEnd on the
 * main looper after SPLASH_MILLIS. Back and onDestroy both remove that pending callback, so
 * onSplashEnd does not run after the user backs out or the activity is destroyed. Subclasses
 * decide what onQuit and onSplashEnd do.
 */
package com.netease.yofun.external;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 闪屏：显示片刻后调用 onSplashEnd；闪屏中按返回调用 onQuit
 */
public abstract class BaseSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable splashEnd = new Runnable() {
        @Override
        public void run() {
            onSplashEnd();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView label = new TextView(this);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(28);
        label.setText(getApplicationInfo().loadLabel(getPackageManager()));
        setContentView(label);
        // Fires 1500 ms later on the main thread unless it is removed first.
        handler.postDelayed(splashEnd, SPLASH_MILLIS);
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(splashEnd);
        onQuit();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(splashEnd);
        super.onDestroy();
    }

    public abstract void onQuit();

    public abstract void onSplashEnd();
}
