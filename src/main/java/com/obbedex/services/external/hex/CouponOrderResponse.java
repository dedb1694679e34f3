/*
 * Gson model of the reply to placing an order with a coupon: how many coupons are usable, plus an
 * OrderInfo with the chosen coupon and the order's prices. OrderInfo is Serializable so it can
 * travel through Java serialization, such as intent extras. Its update method lets a held instance
 * take on the values of a newer reply in place. PayReportHelper reads its coupon ID and deduct
 * price when it builds pay results.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券下单响应
 */
public class CouponOrderResponse extends BaseResponse {
    /**
     * 下单信息
     */
    @SerializedName("order_info") @Expose private OrderInfo orderInfo;

    /**
     * 可用优惠券数量
     */
    @SerializedName("usable_coupon_cnt") @Expose private int usableCount;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * Is 0 when the reply omits usable_coupon_cnt, since Gson leaves the int at its default.
     */
    public int getUsableCount() {
        return usableCount;
    }

    /**
     * 下单信息
     */
    public static class OrderInfo implements Serializable {
        /**
         * 用户优惠券ID
         */
        @SerializedName("user_coupon_id") @Expose private String couponId;

        /**
         * 优惠券名称
         */
        @SerializedName("coupon_name") @Expose private String couponName;

        /**
         * 优惠券面值
         */
        @SerializedName("coupon_par") @Expose private int couponPar;

        /**
         * 优惠券抵扣金额
         */
        @SerializedName("coupon_rebate") @Expose private int deductPrice;

        /**
         * 订单金额
         */
        @SerializedName("order_price") @Expose private int orderPrice;

        /**
         * 应付金额
         */
        @SerializedName("should_pay") @Expose private int shouldPay;

        public String getCouponId() {
            return couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public int getCouponPar() {
            return couponPar;
        }

        /**
         * Read from coupon_rebate. buildPayResult copies it into couponRebate, and the same number
         * goes out as coupon_rebate in the report's coupon list.
         */
        public int getDeductPrice() {
            return deductPrice;
        }

        public int getOrderPrice() {
            return orderPrice;
        }

        public int getShouldPay() {
            return shouldPay;
        }

        /**
         * 设置用户优惠券ID
         *
         * @param couponId 用户优惠券ID
         */
        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        /**
         * 设置优惠券名称
         *
         * @param couponName 优惠券名称
         */
        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        /**
         * 设置优惠券面值
         *
         * @param couponPar 优惠券面值
         */
        public void setCouponPar(int couponPar) {
            this.couponPar = couponPar;
        }

        /**
         * 设置优惠券抵扣金额
         *
         * @param deductPrice 优惠券抵扣金额
         */
        public void setDeductPrice(int deductPrice) {
            this.deductPrice = deductPrice;
        }

        /**
         * 设置订单金额
         *
         * @param orderPrice 订单金额
         */
        public void setOrderPrice(int orderPrice) {
            this.orderPrice = orderPrice;
        }

        /**
         * 设置应付金额
         *
         * @param shouldPay 应付金额
         */
        public void setShouldPay(int shouldPay) {
            this.shouldPay = shouldPay;
        }

        /**
         * Copies all six fields, nulls and zeros included, so the target ends up equal to newInfo;
         * a null newInfo leaves this one untouched. Updating in place keeps every reference to
         * this object pointing at current values.
         */
        public void update(OrderInfo newInfo) {
            if (newInfo == null) {
                return;
            }

            this.setCouponId(newInfo.getCouponId());
            this.setCouponName(newInfo.getCouponName());
            this.setCouponPar(newInfo.getCouponPar());
            this.setDeductPrice(newInfo.getDeductPrice());
            this.setOrderPrice(newInfo.getOrderPrice());
            this.setShouldPay(newInfo.getShouldPay());
        }
    }
}
