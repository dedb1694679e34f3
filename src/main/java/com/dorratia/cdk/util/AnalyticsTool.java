package com.dorratia.cdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorratia.cdk.Constants;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 激活上报：把 OAID 发给清单 meta-data dorratia_host 所指的主机
 */
public class AnalyticsTool {
    private static final String TAG = "ht_analytics";

    public static void reportActive(Context context) {
        final String host;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data block, metaData is null and this throws into the catch. A missing
            // key instead yields null, and the request then goes to the host "null".
            host = info.metaData.getString(Constants.META_HOST);
        } catch (Exception e) {
            Log.e(TAG, "激活上报地址缺失", e);
            return;
        }
        final String packageName = context.getPackageName();
        // The OAID is captured now, not when the thread runs; if it is null, org.json leaves the
        // oaid key out of the body.
        final String oaid = OaidUnion.oaid;
        // Android forbids network access on the main thread, so the request runs on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = new JSONObject().put("oaid", oaid).put("package", packageName)
                            .toString().getBytes(StandardCharsets.UTF_8);
                    HttpURLConnection conn = (HttpURLConnection) new URL("https://" + host + "/cdk/active").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    // getResponseCode sends the request and waits for the status; the response
                    // body is never read.
                    Log.i(TAG, "激活上报: " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    Log.e(TAG, "激活上报失败", e);
                }
            }
        }).start();
    }
}
