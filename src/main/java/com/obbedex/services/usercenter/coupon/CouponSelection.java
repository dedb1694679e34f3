/*
 * The states a coupon row can take while the user picks a coupon.
 */
package com.obbedex.services.usercenter.coupon;

/**
 * 优惠券选择状态
 */
public interface CouponSelection {
    enum CouponStatus {
        NONE, SELECT, UN_SELECT, EXPIRED, DISABLE
    }
}
