/*
 * Lays out one row per adapter item in a vertical LinearLayout, so the list takes its full height
 * and never scrolls by itself.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Non-scrolling list: one child row per adapter item, for lists inside a scrolling panel.
 */
public class MuMuLinearListView extends LinearLayout {
    private ListAdapter adapter;

    public MuMuLinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        refreshViews();
    }

    /**
     * Rebuilds every row with no view reuse; call it again after the adapter's data changes,
     * because setAdapter registers no data observer.
     */
    public void refreshViews() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
