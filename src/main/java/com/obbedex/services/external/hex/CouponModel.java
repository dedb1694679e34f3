package com.obbedex.services.external.hex;

import java.util.ArrayList;

/**
 * 用户优惠券列表
 */
public class CouponModel extends BaseResponse {
    @JsonKey("coupons") @ExposeField private ArrayList<Coupon> coupons;

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * 一张用户优惠券；面值单位为分，折扣以十分之一计（85 = 8.5折），到期时间为秒。
     */
    public static class Coupon {
        @JsonKey("user_coupon_id") @ExposeField private String id;
        @JsonKey("coupon_name") @ExposeField private String title;
        @JsonKey("coupon_par") @ExposeField private int value;
        @JsonKey("discount") @ExposeField private int discount;
        @JsonKey("expired_time") @ExposeField private long expiredTime;
        @JsonKey("type_desc") @ExposeField private String typeDesc;
        @JsonKey("usable_game") @ExposeField private String usableGame;
        @JsonKey("mobile_only") @ExposeField private boolean mobileOnly;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public int getDiscount() {
            return discount;
        }

        public long getExpiredTime() {
            return expiredTime;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public String getUsableGame() {
            return usableGame;
        }

        public boolean isMobileOnly() {
            return mobileOnly;
        }
    }
}
