/*
 * Looks up resource ids by type and name against a stored application context. Calling getId
 * before init throws, because the context is still null.
 */
package com.obbedex.services.external.hex;

import android.content.Context;

/**
 * 按名称查找资源 id，使用前需 init 一次应用 Context。
 */
public class ResourceUtils {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the given one, so an activity passed in is not
        // held.
        appContext = context.getApplicationContext();
    }

    static Context getContext() {
        return appContext;
    }

    public static int getId(String type, String name) {
        // Returns 0 when no resource matches, as Resources.getIdentifier does.
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }

    public static int getIdentifier(String type, String name) {
        return getId(type, name);
    }
}
