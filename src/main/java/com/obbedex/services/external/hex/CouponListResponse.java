package com.obbedex.services.external.hex;

import java.util.ArrayList;

/**
 * 优惠券列表响应
 */
public class CouponListResponse extends BaseResponse {
    /**
     * 优惠券列表
     */
    @JsonKey("coupons") @ExposeField private ArrayList<CouponModel.Coupon> coupons;

    /**
     * 不可用优惠券及原因列表
     */
    @JsonKey("unusable_reasons") @ExposeField private ArrayList<UnusableReason> reasons;

    /**
     * Getters return the stored lists themselves, so changes made by callers show up in this
     * response.
     */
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
        @JsonKey("user_coupon_id") @ExposeField private String couponId;

        /**
         * 不可用原因
         */
        @JsonKey("reason") @ExposeField private String reason;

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
