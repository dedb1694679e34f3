/*
 * Horizontal title bar built in code from five children in a fixed order: back, icon, title, right
 * action and close. Every child except the title starts hidden, and each setter shows the piece it
 * configures. The title takes the spare width through its weight of 1.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SDK页面标题栏：返回、图标和标题、右侧操作、关闭
 */
public class TitleBarView extends LinearLayout {
    private final TextView backView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView rightView;
    private final TextView closeView;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = addText("<");
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView);
        titleView = new TextView(context);
        // Zero width with weight 1 lets the title fill whatever the other children leave, which
        // pushes the right action and close to the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightView = addText("");
        closeView = addText("×");
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // This padding is in raw pixels, not dp.
        view.setPadding(16, 8, 16, 8);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void setIconAndTitle(int iconRes, String title) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(VISIBLE);
        titleView.setText(title);
    }

    public void setOnBackClickListener(View.OnClickListener l) {
        backView.setOnClickListener(l);
        backView.setVisibility(VISIBLE);
    }

    /**
     * Shows the back button and replaces the title text, keeping any icon already set.
     */
    public void setOnBackClickListener(View.OnClickListener l, String title) {
        setOnBackClickListener(l);
        titleView.setText(title);
    }

    public void setOnCloseClickListener(View.OnClickListener l) {
        closeView.setOnClickListener(l);
        closeView.setVisibility(VISIBLE);
    }

    public void setBackTextSize(float px) {
        // Sizes the title's text, not the back button's, in pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setRightAction(String text, boolean visible, View.OnClickListener l) {
        rightView.setText(text);
        rightView.setOnClickListener(l);
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }
}
