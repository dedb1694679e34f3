/*
 * A ListView with no added behaviour, usable in layouts under this class name.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * SDK页面的列表
 */
public class MuMuListView extends ListView {
    public MuMuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
