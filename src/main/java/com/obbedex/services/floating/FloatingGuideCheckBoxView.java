/*
 * A plain CheckBox that can be inflated from XML through its two-argument constructor. It adds no
 * behaviour of its own.
 */
package com.obbedex.services.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 悬浮球隐藏提示中的“不再显示”勾选框
 */
public class FloatingGuideCheckBoxView extends CheckBox {
    public FloatingGuideCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
