/*
 * Schedules and cancels one-shot alarms that broadcast to FzLocalPushReceiver, which then posts
 * the notification. schedule and cancel both get their PendingIntent from buildPendingIntent, so
 * the hash of notifyId is what ties an alarm to its later cancel. Title, content and id travel as
 * Intent extras under the EXTRA_ keys, which the receiver reads back. getInstance hands out one
 * shared instance, which holds no state of its own.
 */
package com.dorratia.cdk.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地提醒管理器
 *
 * 使用 AlarmManager 实现本地提醒，到点后通过 BroadcastReceiver 触发本地通知。
 */
public class FzLocalPushManager {

    private static final String TAG = "FzLocalPushManager";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    public static final String EXTRA_CONTENT = "local_push_content";
    public static final String EXTRA_TITLE = "local_push_title";
    public static final String EXTRA_NOTIFY_ID = "local_push_notify_id";

    /**
     * volatile so the double-checked lock in getInstance never gives another thread a partly built
     * instance.
     */
    private static volatile FzLocalPushManager instance;

    private FzLocalPushManager() {
    }

    public static FzLocalPushManager getInstance() {
        if (instance == null) {
            synchronized (FzLocalPushManager.class) {
                if (instance == null) {
                    instance = new FzLocalPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册本地提醒
     *
     * @param context            上下文
     * @param notifyId           提醒唯一 ID，用于取消
     * @param title              提醒标题
     * @param content            提醒内容
     * @param triggerTimestamp   触发时间戳（秒）
     * @return true 表示注册成功
     */
    public boolean schedule(Context context, String notifyId, String title, String content, long triggerTimestamp) {
        if (context == null) {
            Log.e(TAG, "schedule: context 为空");
            return false;
        }
        if (TextUtils.isEmpty(notifyId)) {
            Log.e(TAG, "schedule: notifyId 为空");
            return false;
        }
        // Either title or content may be empty, but not both; the receiver shows a missing one as
        // an empty string.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            Log.e(TAG, "schedule: 标题和内容不能同时为空");
            return false;
        }

        // The timestamp is in seconds, so 1700000000 becomes 1700000000000 ms. The result is
        // compared with the wall clock, and a time at or before now is refused rather than fired
        // at once.
        long triggerMs = triggerTimestamp * 1000L;
        if (triggerMs <= System.currentTimeMillis()) {
            Log.e(TAG, "schedule: 触发时间已过期");
            return false;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            Log.e(TAG, "schedule: AlarmManager 获取失败");
            return false;
        }

        PendingIntent pendingIntent = buildPendingIntent(context, notifyId, title, content);

        // API 23+ 使用 setAndAllowWhileIdle，可在省电模式下触发
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerMs, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerMs, pendingIntent);
        }

        Log.d(TAG, "schedule 成功: notifyId=" + notifyId + ", 触发时间="
                + new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date(triggerMs)));
        return true;
    }

    /**
     * 取消本地提醒
     *
     * @param context  上下文
     * @param notifyId 提醒唯一 ID
     */
    void cancel(Context context, String notifyId) {
        if (context == null || TextUtils.isEmpty(notifyId)) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        // Title and content can be null here because PendingIntent matching ignores extras; only
        // the receiver component and the request code derived from notifyId must equal those used
        // by schedule.
        PendingIntent pendingIntent = buildPendingIntent(context, notifyId, null, null);
        alarmManager.cancel(pendingIntent);
        // The PendingIntent itself is also cancelled, so a later getBroadcast with this id creates
        // a fresh one.
        pendingIntent.cancel();
        Log.d(TAG, "cancel: notifyId=" + notifyId);
    }

    /**
     * 检查系统通知权限是否可用
     *
     * @param context 上下文
     * @return true 表示已授权通知权限，false 表示未授权
     */
    boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Reports only the app-level notification switch; schedule does not check it, so alarms
        // are set even when their notification would not be shown.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 构建 PendingIntent，用于 AlarmManager 触发 FzLocalPushReceiver
     */
    private PendingIntent buildPendingIntent(Context context, String notifyId, String title, String content) {
        Intent intent = new Intent(context, FzLocalPushReceiver.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_NOTIFY_ID, notifyId);

        // The request code is the hash of notifyId, so "a" gives 97. Scheduling the same id again
        // matches the existing PendingIntent, FLAG_UPDATE_CURRENT rewrites its extras, and the new
        // alarm replaces the old one.
        int requestCode = notifyId.hashCode();
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

}
