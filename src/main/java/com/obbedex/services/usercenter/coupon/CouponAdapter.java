/*
 * Feeds a list of coupons to CouponItemView rows. In plain mode each row only shows its coupon. In
 * select mode each row also gets a status, worked out from the unusable reasons and the selected
 * id, plus the reason text. The list, the reasons and the selected id are replaced through
 * setters, and every setter except setUnusableReasons redraws the list.
 */
package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbedex.services.external.hex.CouponListResponse;
import com.obbedex.services.external.hex.CouponModel;
import com.obbedex.services.usercenter.coupon.CouponSelection.CouponStatus;

import java.util.ArrayList;

/**
 * 优惠券列表；选择模式下标出已选的券和不可用的原因
 */
public class CouponAdapter extends BaseAdapter {
    private final Context context;
    private final boolean selectMode;
    private ArrayList<CouponModel.Coupon> coupons = new ArrayList<>();
    private ArrayList<CouponListResponse.UnusableReason> reasons = new ArrayList<>();
    private String selectedId = "";

    public CouponAdapter(Context context, boolean selectMode) {
        this.context = context;
        this.selectMode = selectMode;
    }

    // The wallet starts from an empty list, so an exchanged coupon can be added before its list loads.
    public void init() {
        setCoupons(new ArrayList<CouponModel.Coupon>());
    }

    // An exchanged coupon goes on top.
    public void addCoupon(CouponModel.Coupon coupon) {
        // Inserting at 0 moves every row down one position, and getItemId returns positions, so
        // the ids shift too.
        coupons.add(0, coupon);
        notifyDataSetChanged();
    }

    // The wallet hands on the answer's list as it is, null when the answer has none.
    public void setCoupons(ArrayList<CouponModel.Coupon> coupons) {
        // The given list is kept, not copied, so changes the caller makes later appear after the
        // next redraw.
        this.coupons = coupons != null ? coupons : new ArrayList<CouponModel.Coupon>();
        notifyDataSetChanged();
    }

    public void setUnusableReasons(ArrayList<CouponListResponse.UnusableReason> reasons) {
        this.reasons = reasons != null ? reasons : new ArrayList<CouponListResponse.UnusableReason>();
    }

    public boolean isUnusable(String couponId) {
        return reasonOf(couponId) != null;
    }

    public void setSelectedId(String couponId) {
        selectedId = couponId;
        notifyDataSetChanged();
    }

    public String getSelectedId() {
        return selectedId;
    }

    private String reasonOf(String couponId) {
        for (CouponListResponse.UnusableReason reason : reasons) {
            // The first reason matching the id wins; a null couponId never matches, because equals
            // returns false for null.
            if (reason.getCouponId() != null && reason.getCouponId().equals(couponId)) {
                return reason.getReason();
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a CouponItemView; otherwise a new row is built.
        CouponItemView view = convertView instanceof CouponItemView ? (CouponItemView) convertView : new CouponItemView(context);
        CouponModel.Coupon coupon = coupons.get(position);
        if (!selectMode) {
            view.setCoupon(coupon);
            return view;
        }
        String reason = reasonOf(coupon.getId());
        CouponStatus status;
        if (reason != null) {
            // A coupon with a reason counts as expired once the current time in seconds passes
            // expiredTime, otherwise as disabled. For example, with expiredTime 1000, second 1001
            // gives EXPIRED and second 999 gives DISABLE.
            status = System.currentTimeMillis() / 1000 > coupon.getExpiredTime() ? CouponStatus.EXPIRED : CouponStatus.DISABLE;
        } else {
            // Usable coupons compare their id with selectedId; a coupon with a null id is never
            // selected.
            status = coupon.getId() != null && coupon.getId().equals(selectedId) ? CouponStatus.SELECT : CouponStatus.UN_SELECT;
        }
        view.bindCoupon(coupon, status, reason);
        return view;
    }
}
