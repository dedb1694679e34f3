/*
 * Gson model of a coupon list reply. It holds the usable coupons and, for coupons that can't be
 * used, pairs each user coupon ID with its reason. Either list is null when the JSON lacks its
 * key.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 优惠券列表响应
 */
public class CouponListResponse extends BaseResponse {
    /**
     * 优惠券列表
     */
    @SerializedName("coupons") @Expose private ArrayList<CouponModel.Coupon> coupons;

    /**
     * 不可用优惠券及原因列表
     */
    @SerializedName("unusable_reasons") @Expose private ArrayList<UnusableReason> reasons;

    public ArrayList<CouponModel.Coupon> getCoupons() {
        return coupons;
    }

    public ArrayList<UnusableReason> getReasons() {
        return reasons;
    }

    public void setCoupons(ArrayList<CouponModel.Coupon> couponList) {
        this.coupons = couponList;
    }

    public void setReasons(ArrayList<UnusableReason> unableReasonList) {
        this.reasons = unableReasonList;
    }


    /**
     * 不可用优惠券信息
     */
    public static class UnusableReason {
        /**
         * 用户优惠券ID
         */
        @SerializedName("user_coupon_id") @Expose private String couponId;

        /**
         * 不可用原因
         */
        @SerializedName("reason") @Expose private String reason;

        /**
         * Read from user_coupon_id, the same key OrderInfo uses for its coupon ID, so a reason can
         * be matched to a coupon by this value.
         */
        public String getCouponId() {
            return couponId;
        }

        public String getReason() {
            return reason;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
