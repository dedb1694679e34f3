/*
 * Demo game screen that drives the aggregator. onCreate hands a DorratiaCallback to
 * DorratiaOpenSDK.init, each of six buttons maps by view id to one SDK call, and the back key goes
 * to the SDK as well. Results come back only through the callback, whose methods log the text and
 * put it in resultView; onExit also finishes the activity. DorratiaOpenSDK.onApplicationCreate has
 * to run before onCreate, since init goes to the channel that it creates.
 */
package com.dorratia.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorratia.cdk.DorratiaCallback;
import com.dorratia.cdk.DorratiaOpenSDK;
import com.dorratia.cdk.PayOrder;
import com.dorratia.cdk.RoleInfo;

import org.json.JSONObject;

/**
 * 游戏页面：六个按钮调用聚合SDK，结果显示在顶部文字行
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "GameMain";

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juhe_activity_main);
        resultView = findViewById(getResources().getIdentifier("tv_result", "id", getPackageName()));
        for (int id : new int[]{R.id.btn_login, R.id.btn_pay, R.id.btn_gamePay, R.id.btn_createRole,
                R.id.btn_logout, R.id.btn_exit}) {
            findViewById(id).setOnClickListener(this);
        }
        // Registers the callback that AbstractSDK keeps in a static field. It must happen before
        // any button press, or the null checks there drop the channel's results.
        DorratiaOpenSDK.getInstance().init(this, new DorratiaCallback() {
            @Override
            public void onInitSuccess() {
                show("初始化成功");
            }

            @Override
            public void onLoginSuccess(JSONObject loginData) {
                // optString gives an empty string for a missing key, so a payload without uid or
                // token still prints instead of throwing.
                show("登录成功 uid=" + loginData.optString("uid") + " token=" + loginData.optString("token"));
            }

            @Override
            public void onLoginFail(String msg) {
                show("登录失败: " + msg);
            }

            @Override
            public void onPaySuccess(String msg) {
                show("支付成功: " + msg);
            }

            @Override
            public void onPayFail(String msg) {
                show("支付失败: " + msg);
            }

            @Override
            public void onLogout() {
                show("已注销");
            }

            @Override
            public void onExit() {
                show("退出游戏");
                // The exit result also closes this screen; finish runs after the text is set.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        DorratiaOpenSDK sdk = DorratiaOpenSDK.getInstance();
        int id = v.getId();
        if (id == R.id.btn_login) {
            sdk.login(this);
        } else if (id == R.id.btn_pay) {
            // The order id is "game" plus the current milliseconds, so two orders in one
            // millisecond share it. One unit at 600 fen gives orderPrice 600 in AbstractSDK.pay.
            sdk.pay(this, new PayOrder("game" + System.currentTimeMillis(), "diamond_60", "60钻石", 1, 600, "", ""));
        } else if (id == R.id.btn_gamePay) {
            // Three units at 1200 fen each: AbstractSDK.pay computes orderPrice 3 × 1200 = 3600.
            sdk.pay(this, new PayOrder("game" + System.currentTimeMillis(), "gift_box", "成长礼包", 3, 1200, "", ""));
        } else if (id == R.id.btn_createRole) {
            // Report type 2 goes to the channel as is; rolePower, vipGrade and moneyNum are passed
            // as decimal strings.
            sdk.report(this, 2, new RoleInfo("r1001", "勇者", "1", "s1", "一区", "", "100", "0", "0"));
        } else if (id == R.id.btn_logout) {
            sdk.logout(this);
        } else if (id == R.id.btn_exit) {
            sdk.exit(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity stays open unless the channel closes
        // it.
        DorratiaOpenSDK.getInstance().onBackPressed(this);
    }

    private void show(String text) {
        Log.i(TAG, text);
        resultView.setText(text);
    }
}
