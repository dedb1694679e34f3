/*
 * Builds the list header in code. A label with weight 1 takes the free width, followed by an icon
 * at the end whose drawable setSelect switches. setOnHeaderClickListener makes the whole header
 * clickable and returns the view for chaining.
 */
package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.external.hex.ResourceHelper;

/**
 * 列表头："不使用优惠券"
 */
public class CouponHeaderView extends LinearLayout {
    private final ImageView icon;

    public CouponHeaderView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("不使用优惠券");
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The icon shows nothing until setSelect is first called.
        icon = new ImageView(context);
        addView(icon);
    }

    /**
     * This replaces any click listener set on this view earlier.
     */
    public CouponHeaderView setOnHeaderClickListener(final OnHeaderClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeaderClick();
            }
        });
        return this;
    }

    /**
     * The selector passes true when a coupon is chosen, so "no coupon" is ticked on false.
     */
    public void setSelect(boolean couponChosen) {
        icon.setImageResource(ResourceHelper.getIdentifier("drawable",
                couponChosen ? "mumu_sdk_coupon_unselect" : "mumu_sdk_coupon_select"));
    }

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }
}
