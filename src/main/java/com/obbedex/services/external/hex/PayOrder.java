/*
 * Extends QueryOrderRequest, so matrixOrderId sits on the same object as the order answer. The
 * annotated fields have only getters and are filled by JSON parsing. couponOrderInfo and coinOrder
 * are set through setters after the object exists, and coinOrder has no getter in this class.
 * PayOrderDetail holds the order body, with most amounts kept as strings. OrderResponse wraps one
 * PayOrder under data.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One payment: the cashier's order as the back end answers it (the annotated fields), and the
 * matrix order that a pay channel creates for it (the public fields).
 */
public class PayOrder extends QueryOrderRequest {
    public String appOrderId;
    public int code;
    public String msg;
    public String orderInfo;
    /**
     * Both are int, so they fit second-resolution times, not millisecond timestamps.
     */
    public int createTime;
    public int expiredTime;
    public double price;
    public String currency;
    public PayParams payParams;
    public String mwebUrl;

    /**
     * Read from the answer's "order" object. It is null if that key is absent, which getPayParam
     * passes on as null.
     */
    @SerializedName("order") @Expose private PayOrderDetail orderDetail;
    @SerializedName("pay_mode") @Expose private int payMode;
    @SerializedName("pay_channel") @Expose private int payChannel;
    @SerializedName("pay_state") @Expose private int payState;
    /**
     * A missing key leaves it false.
     */
    @SerializedName("data_loaded") @Expose private boolean dataLoaded;
    @SerializedName("gift_card_summary") @Expose private GiftCardSummary giftCardSummary;
    @SerializedName("gift_cards") @Expose private List<GiftCardItem> giftCardItems;
    /**
     * Not annotated, so parsing never sets it. It is written only through setCouponOrderInfo.
     */
    private CouponOrderResponse.OrderInfo couponOrderInfo;
    private CoinOrderResponse.Data coinOrder;

    public PayOrderDetail getOrderDetail() {
        return orderDetail;
    }

    public CouponOrderResponse.OrderInfo getCouponOrderInfo() {
        return couponOrderInfo;
    }

    public void setCouponOrderInfo(CouponOrderResponse.OrderInfo couponOrderInfo) {
        this.couponOrderInfo = couponOrderInfo;
    }

    public void setCoinOrder(CoinOrderResponse.Data coinOrder) {
        this.coinOrder = coinOrder;
    }

    public int getPayMode() {
        return payMode;
    }

    public GiftCardSummary getGiftCardSummary() {
        return giftCardSummary;
    }

    public List<GiftCardItem> getGiftCardItems() {
        return giftCardItems;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public int getPayState() {
        return payState;
    }

    public static class PayOrderDetail {
        @SerializedName("order_no") @Expose public String orderNo;
        @SerializedName("merchant_id") @Expose public String merchantId;
        @SerializedName("app_id") @Expose public String appId;
        @SerializedName("amount") @Expose public String amount;
        @SerializedName("order_id") @Expose public String orderId;
        @SerializedName("currency") @Expose public String currency;
        /**
         * orderPrice and coinAmount are the only int amounts. price and amount arrive as strings.
         */
        @SerializedName("order_price") @Expose public int orderPrice;
        @SerializedName("channel_code") @Expose public String channelCode;
        @SerializedName("subject") @Expose public String subject;
        /**
         * PayRetentionLoader sends this id, or an empty string when it is null.
         */
        @SerializedName("payment_order_id") @Expose public String paymentOrderId;
        @SerializedName("price") @Expose public String price;
        @SerializedName("goods_id") @Expose public String goodsId;
        @SerializedName("goods_name") @Expose public String goodsName;
        @SerializedName("description") @Expose public String description;
        @SerializedName("extra_info") @Expose public String extraInfo;
        @SerializedName("callback_info") @Expose public String callbackInfo;
        @SerializedName("coin_amount") @Expose public int coinAmount;
    }

    // The cashier's order answer.
    public static class OrderResponse extends BaseResponse {
        /**
         * The whole PayOrder is parsed from the answer's data object, so the order body is reached
         * as data.getOrderDetail().
         */
        @SerializedName("data") @Expose public PayOrder data;
    }
}
