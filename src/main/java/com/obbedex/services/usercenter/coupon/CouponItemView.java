/*
 * Renders one coupon as a card: the constructor inflates a layout into this FrameLayout and looks
 * up each child view by resource name, and bindCoupon fills them from a coupon model. setCoupon is
 * the simple entry point: it marks the coupon EXPIRED or NONE by comparing its expiry, in seconds,
 * with a timestamp taken when the view was created, then binds it with no info text. Callers that
 * track selection call bindCoupon directly with a status and an optional info line.
 */
package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.external.hex.CouponModel;
import com.obbedex.services.external.hex.PayReportHelper;
import com.obbedex.services.external.hex.ResourceHelper;
import com.obbedex.services.usercenter.coupon.CouponSelection.CouponStatus;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CouponItemView extends FrameLayout {
    /**
     * This formatter is not used by the bindings below. Dates go through
     * PayReportHelper.formatExpireTime.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    /**
     * Current time in whole seconds, taken once when the view is created and not refreshed, so
     * setCoupon judges expiry against creation time even if the view is bound again much later.
     */
    private long now = System.currentTimeMillis()/ 1000;

    private TextView valueView;

    private TextView minChargeView;

    private TextView titleView;

    private TextView usableGameView;

    private TextView validityView;

    private View leftPanel;

    private ImageView statusIcon;

    private TextView infoView;

    private TextView mobileOnlyView;

    public CouponItemView(Context context) {
        this(context, null);
    }

    public CouponItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors both end here. The layout is inflated with this view as its root
     * before any lookup, so every field below is looked up inside that inflated tree.
     */
    public CouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, ResourceHelper.getIdentifier("layout",
                "mumu_sdk_new_coupon_item_normal"), this);
        leftPanel = findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_item_left"));
        titleView = findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_item_title"));
        valueView = findViewById(ResourceHelper.getIdentifier("id",
                "mumu_sdk_uc_coupon_item_value"));
        minChargeView = findViewById(ResourceHelper.getIdentifier("id",
                "mumu_sdk_uc_coupon_item_min_charge"));
        usableGameView = findViewById(ResourceHelper.getIdentifier("id",
                "mumu_sdk_uc_coupon_item_usable_game"));
        validityView = findViewById(ResourceHelper.getIdentifier("id",
                "mumu_sdk_uc_coupon_item_valid"));
        statusIcon = findViewById(ResourceHelper.getIdentifier("id",
                "mumu_sdk_uc_coupon_item_status"));
        infoView = findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_uc_coupon_item_info"));
        mobileOnlyView = findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_uc_coupon_item_mobile_only"));
    }

    /**
     * The score is in tenths: 85 gives 8.5 and returns "8.5", while 80 gives 8.0, which equals its
     * int cast 8, so it returns "8" with no trailing ".0".
     */
    public static String formatDiscount(int score) {
        double discount = score / 10.0;
        int d = (int) discount;
        if (discount == d) {
            return String.valueOf(d);
        } else {
            return String.valueOf(discount);
        }
    }

    public String resolveString(int resId){
        return getContext().getString(resId);
    }

    public void setCoupon(CouponModel.Coupon coupon){
        // The comparison is strict, so a coupon whose expiry equals now is still shown as NONE
        // rather than EXPIRED.
        CouponStatus couponStatus = now > coupon.getExpiredTime() ? CouponStatus.EXPIRED:CouponStatus.NONE;
        bindCoupon(coupon,couponStatus,null);
    }

    public void bindCoupon(CouponModel.Coupon coupon,CouponStatus couponStatus,String info){
        // A positive discount takes priority over the face value, so a coupon with both set shows
        // only the discount.
        if (coupon.getDiscount() > 0) {
            String discount = formatDiscount(coupon.getDiscount());
            String template = resolveString(ResourceHelper.getIdentifier("string",
                    "mumu_sdk_new_coupon_discount_value"));
            valueView.setText(String.format(template, discount));
        } else {
            String template = resolveString(ResourceHelper.getIdentifier("string",
                    "mumu_sdk_new_coupon_par_value"));
            // The value is treated as hundredths and integer division truncates: 1050 shows as 10
            // and 99 shows as 0.
            int value = coupon.getValue() / 100;
            valueView.setText(String.format(template, String.valueOf(value)));
        }
        minChargeView.setText(coupon.getTypeDesc());
        titleView.setText(coupon.getTitle());
        usableGameView.setText(coupon.getUsableGame());
        // The expiry is stored in seconds and the formatter is given milliseconds; the 1000L makes
        // the multiplication use long arithmetic.
        validityView.setText(PayReportHelper.formatExpireTime(coupon.getExpiredTime()*1000L));
        // Only NONE hides the icon. DISABLE keeps it visible but clears its image in the switch
        // below.
        statusIcon.setVisibility(couponStatus == CouponStatus.NONE ? View.GONE : View.VISIBLE);
        switch (couponStatus) {
            case SELECT:
                statusIcon.setImageResource(ResourceHelper.getIdentifier("drawable",
                        "mumu_sdk_coupon_select"));
                break;
            case UN_SELECT:
                statusIcon.setImageResource(ResourceHelper.getIdentifier("drawable",
                        "mumu_sdk_coupon_unselect"));
                break;
            case EXPIRED:
                statusIcon.setImageResource(ResourceHelper.getIdentifier("drawable",
                        "mumu_sdk_coupon_outdated"));
                break;
            case DISABLE:
                statusIcon.setImageBitmap(null);
                break;
            default:
                break;
        }
        // A null or empty info string hides the line. setText still runs, so an older message is
        // replaced either way.
        infoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
        infoView.setText(info);
        mobileOnlyView.setVisibility(coupon.isMobileOnly() ? View.VISIBLE : View.GONE);
    }
}
