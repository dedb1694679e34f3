/*
 * Checks that FzLocalPushManager.schedule, given a trigger time in epoch seconds, sets one alarm,
 * and that firing that alarm posts a notification with the given title and text. Rejected input,
 * such as an empty id or a time already past, must return false and leave the alarm queue empty.
 */
package com.dorratia.cdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FzLocalPushManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's alarm service. getNextScheduledAlarm reads back whatever
     * schedule registered with it.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void scheduledAlarmPostsNotification() throws Exception {
        // This is in epoch seconds, the unit schedule takes. With now = 1000 the alarm must
        // trigger at (1000 + 60) * 1000 = 1,060,000 ms.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(FzLocalPushManager.getInstance().schedule(app, "n1", "签到提醒", "今日奖励可领取", now + 60));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals((now + 60) * 1000, alarm.getTriggerAtMs());

        // Fires the alarm's PendingIntent by hand. The notification only exists after the main
        // looper has run the work this delivery queued, hence the idle below.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("签到提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("今日奖励可领取", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void emptyIdOrPastTimeSetsNoAlarm() {
        long now = System.currentTimeMillis() / 1000;
        assertFalse(FzLocalPushManager.getInstance().schedule(app, "", "t", "c", now + 60));
        // now - 1 is one second in the past, so it counts as a past time and is refused.
        assertFalse(FzLocalPushManager.getInstance().schedule(app, "n2", "t", "c", now - 1));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
