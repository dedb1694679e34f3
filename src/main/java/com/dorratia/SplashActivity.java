/*
 * Splash screen on the channel's base class. When the splash ends it starts the activity for the
 * action "<package>.GAME" and finishes itself, and a quit request ends the whole process.
 */
package com.dorratia;

import android.content.Intent;
import android.os.Bundle;

import com.netease.yofun.external.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onQuit() {
        System.exit(0);
    }

    @Override
    public void onSplashEnd() {
        openGameActivity();
    }

    /**
     * 打开游戏页面
     */
    public void openGameActivity() {
        Intent intent = new Intent();
        // For the package "com.example" the action is "com.example.GAME"; startActivity throws if
        // no activity matches it.
        intent.setAction(getPackageName() + ".GAME");
        startActivity(intent);
        this.finish();
    }
}
