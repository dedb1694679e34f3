/*
 * Singleton that opens SDK pages inside PayDummyActivity. open parks the fragment in a map under a
 * new integer key, then starts the activity with that key and a tag as extras. takePage removes
 * and returns the fragment for a key, so each parked page can be taken once.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.obbedex.services.activity.PayDummyActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 在 PayDummyActivity 中打开SDK页面
 */
public class PageRouter {
    private static final PageRouter INSTANCE = new PageRouter();

    // A fragment can't travel in an Intent: it waits here under the key the Intent carries.
    private final Map<Integer, Fragment> pendingPages = new HashMap<>();
    private int lastKey;

    public static PageRouter getInstance() {
        return INSTANCE;
    }

    public synchronized void open(Activity from, Fragment page, String tag) {
        // Keys start at 1 and only grow, so no two pending pages share one. Both methods
        // synchronize on the router around the map and counter.
        lastKey++;
        pendingPages.put(lastKey, page);
        Intent intent = new Intent(from, PayDummyActivity.class);
        intent.putExtra(PayDummyActivity.EXTRA_PAGE_KEY, lastKey);
        intent.putExtra(PayDummyActivity.EXTRA_PAGE_TAG, tag);
        from.startActivity(intent);
    }

    public synchronized Fragment takePage(int key) {
        return pendingPages.remove(key);
    }

    /**
     * Returns null for any activity that does not implement SdkPage.
     */
    public SdkPage getPage(Activity activity) {
        return activity instanceof SdkPage ? (SdkPage) activity : null;
    }
}
