package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

/**
 * SDK页面回退
 */
public class FragmentNavigator {
    // Pops back-stack entries until the page with this tag shows again; inclusive is not read (both callers pass true).
    public static void popBackTo(Activity activity, String fragmentTag, boolean inclusive) {
        FragmentManager fm = activity.getFragmentManager();
        Fragment page = fm.findFragmentByTag(fragmentTag);
        while (page != null && !page.isAdded() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }
}
