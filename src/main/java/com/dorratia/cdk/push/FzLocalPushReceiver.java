/*
 * Posts a system notification when an alarm set by FzLocalPushManager delivers its broadcast.
 * onReceive reads the title, content and id extras and passes them to showNotification.
 * showNotification ensures the channel exists, builds a tap action that opens the app's launch
 * activity, and gets the large icon through getAppIconBitmap and drawableToBitmap. The notifyId
 * hash is both the PendingIntent request code and the notification id, so a second alarm with the
 * same id replaces the shown notification rather than adding one.
 */
package com.dorratia.cdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * 本地提醒广播接收器
 *
 * AlarmManager 到点后触发此 Receiver，发送系统通知。
 */
public class FzLocalPushReceiver extends BroadcastReceiver {

    private static final String TAG = "FzLocalPushReceiver";

    /**
     * The channel id and name are fixed, so every reminder goes to one channel; the name is the
     * label users see in system settings.
     */
    private static final String CHANNEL_ID = "fz_local_push_channel";
    private static final String CHANNEL_NAME = "本地提醒";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String title = intent.getStringExtra(FzLocalPushManager.EXTRA_TITLE);
        String content = intent.getStringExtra(FzLocalPushManager.EXTRA_CONTENT);
        String notifyId = intent.getStringExtra(FzLocalPushManager.EXTRA_NOTIFY_ID);

        Log.d(TAG, "onReceive: title=" + title + ", content=" + content + ", notifyId=" + notifyId);

        showNotification(context, notifyId, title, content);
    }

    private void showNotification(Context context, String notifyId, String title, String content) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // 创建通知渠道（API 26+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every delivery; creating a channel whose id already exists keeps the
            // importance the user may have changed, so repeating it is harmless.
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.enableLights(true);
            notificationManager.createNotificationChannel(channel);
        }

        // 点击通知打开应用
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // A missing notifyId falls back to 0, so all such notifications share id 0 and replace one
        // another.
        int requestCode = (notifyId != null) ? notifyId.hashCode() : 0;
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, requestCode, launchIntent, flags);

        // 系统默认通知声音
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The result is null when the icon cannot be loaded, and the notification then has no
        // large icon.
        Bitmap largeIcon = getAppIconBitmap(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setLargeIcon(largeIcon)
                .setContentTitle(title != null ? title : "")
                .setContentText(content != null ? content : "")
                .setSound(defaultSoundUri)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        notificationManager.notify(requestCode, builder.build());
    }

    private Bitmap getAppIconBitmap(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Drawable drawable = packageManager.getApplicationIcon(context.getApplicationInfo());
            return drawableToBitmap(drawable);
        } catch (Exception e) {
            Log.e(TAG, "getAppIconBitmap 失败: " + e.getMessage());
            return null;
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable already wraps a bitmap, so that bitmap is returned directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as a plain color that reports -1, would make
        // createBitmap throw, so a 96 x 96 pixel bitmap is used instead.
        if (width <= 0 || height <= 0) {
            width = 96;
            height = 96;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so they are stretched to the whole canvas
        // before drawing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
