/*
 * Frame-based title bar that adds a back button at the start edge and a close button at the end
 * edge, alongside the children its layout supplies. Both buttons are visible until a setter hides
 * them.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标题栏：标题由布局给出，左侧返回、右侧关闭按钮在这里加上
 */
public class NewTitleBarView extends FrameLayout {
    private final TextView leftButton;
    private final TextView rightButton;

    public NewTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftButton = button(context, "返回", Gravity.START | Gravity.CENTER_VERTICAL);
        rightButton = button(context, "关闭", Gravity.END | Gravity.CENTER_VERTICAL);
    }

    private TextView button(Context context, String text, int gravity) {
        TextView button = new TextView(context);
        button.setText(text);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /**
     * Passing false uses GONE, so the button takes no space; the listener is set either way.
     */
    public void setLeftButton(boolean visible, View.OnClickListener l) {
        leftButton.setVisibility(visible ? VISIBLE : GONE);
        leftButton.setOnClickListener(l);
    }

    public void setRightButton(boolean visible, View.OnClickListener l) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
        rightButton.setOnClickListener(l);
    }
}
