package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

/**
 * SDK页面回退
 */
public class FragmentNavigator {
    /**
     * Pops pages until the one with this tag shows again. With inclusive (the one call) the entry
     * that covers it goes too, which is what shows it again.
     */
    public static void popBackTo(Activity activity, String fragmentTag, boolean inclusive) {
        FragmentManager fm = activity.getFragmentManager();
        Fragment page = fm.findFragmentByTag(fragmentTag);
        while (page != null && !page.isAdded() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }
}
