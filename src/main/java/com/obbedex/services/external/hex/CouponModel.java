/*
 * Gson answer for the user's coupons, fetched by ApiClient.getCoupons. The list and each Coupon's
 * fields are private, filled by Gson from their @SerializedName keys and read only through
 * getters. getCoupons returns null when the key is absent.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 用户优惠券列表
 */
public class CouponModel extends BaseResponse {
    @SerializedName("coupons") @Expose private ArrayList<Coupon> coupons;

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * 一张用户优惠券；面值单位为分，折扣以十分之一计（85 = 8.5折），到期时间为秒。
     */
    public static class Coupon {
        /**
         * The field names differ from the JSON keys: id comes from user_coupon_id, title from
         * coupon_name and value from coupon_par.
         */
        @SerializedName("user_coupon_id") @Expose private String id;
        @SerializedName("coupon_name") @Expose private String title;
        /**
         * For example, coupon_par 500 is 5 yuan.
         */
        @SerializedName("coupon_par") @Expose private int value;
        @SerializedName("discount") @Expose private int discount;
        /**
         * Because this is in seconds, multiply it by 1000L before comparing it with
         * System.currentTimeMillis().
         */
        @SerializedName("expired_time") @Expose private long expiredTime;
        @SerializedName("type_desc") @Expose private String typeDesc;
        @SerializedName("usable_game") @Expose private String usableGame;
        @SerializedName("mobile_only") @Expose private boolean mobileOnly;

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
