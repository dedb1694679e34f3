/*
 * Keeps a process-wide list of the SDK's open activities and tells the MuMuApiImpl handler when
 * SDK pages start and stop showing. addActivity reports true once the list holds one entry, and
 * removeActivity reports false once the list is empty, so an activity should call them in pairs
 * across its lifecycle. finishOneActivity finishes and drops one entry by class name but sends no
 * notice to the handler.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;

import com.obbedex.services.core.MuMuApiImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity集合
 */
public class ActivityCollector {
    /**
     * Shared by every caller, and public, so other code can read or change it directly.
     */
    public static final List<Activity> activities = new ArrayList<>();

    /**
     * 添加Activity到集合
     *
     * @param activity Activity
     */
    public static void addActivity(Activity activity) {
        LogUtil.debug("ActivityCollector", "addActivity: " + activity.getClass().getSimpleName());
        try {
            // The contains check keeps an activity from being listed twice when it registers
            // again.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
            LogUtil.debug("ActivityCollector", "addActivity: size = " + activities.size());
            // Fires on any add that leaves exactly one entry, including a repeat add of the only
            // activity. A null handler skips the notice, and exceptions are logged rather than
            // thrown.
            if (activities.size() == 1 && MuMuApiImpl.getInstance().getHandler() != null) {
                MuMuApiImpl.getInstance().getHandler().onIsShowingSdkPage(true);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

    /**
     * 关闭Activity
     *
     * @param activityName Activity名称
     */
    public static void finishOneActivity(String activityName) {
        LogUtil.debug("ActivityCollector", "finishOneActivity: ");
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next();
            // Compares against the fully qualified class name, so "com.x.PayActivity" matches but
            // "PayActivity" does not. Only the first match is handled.
            if (activity.getClass().getName().equals(activityName)) {
                if (activity.isFinishing()) {
                    LogUtil.debug("ActivityCollector", "finishOneActivity: isFinishing");
                } else {
                    activity.finish();
                }
                LogUtil.debug("ActivityCollector", "finishOneActivity: remove");
                // Removing through the iterator avoids a ConcurrentModificationException from
                // changing the list mid-loop. The entry is removed even if it was already
                // finishing.
                iterator.remove();
                return;
            }
        }
    }

    /**
     * 从集合中移除Activity
     *
     * @param activity Activity
     */
    public static void removeActivity(Activity activity) {
        LogUtil.debug("ActivityCollector", "removeActivity: " + activity.getClass().getSimpleName());
        try {
            activities.remove(activity);
            LogUtil.debug("ActivityCollector", "removeActivity: size " + activities.size());
            // Removing an activity that isn't listed leaves the list unchanged, but false is still
            // sent if the list is empty.
            if (activities.isEmpty() && MuMuApiImpl.getInstance().getHandler() != null) {
                MuMuApiImpl.getInstance().getHandler().onIsShowingSdkPage(false);
            }
        } catch (Exception e) {
            LogUtil.error(e);
        }
    }

}
