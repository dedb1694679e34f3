package com.obbedex.services.external.hex;

import java.util.List;

/**
 * One payment: the cashier's order as the back end answers it (the annotated fields), and the
 * matrix order that a pay channel creates for it (the public fields).
 */
public class PayOrder2 extends QueryOrderRequest {
    public String appOrderId;
    public int code;
    public String msg;
    public String orderInfo;
    public int createTime;
    public int expiredTime;
    public double price;
    public String currency;
    public PayParams payParams;
    public String mwebUrl;

    @JsonKey("order") @ExposeField private PayOrderDetail orderDetail;
    @JsonKey("pay_mode") @ExposeField private int payMode;
    @JsonKey("pay_channel") @ExposeField private int payChannel;
    @JsonKey("pay_state") @ExposeField private int payState;
    @JsonKey("data_loaded") @ExposeField private boolean dataLoaded;
    @JsonKey("gift_card_summary") @ExposeField private GiftCardSummary giftCardSummary;
    @JsonKey("gift_cards") @ExposeField private List<GiftCardItem> giftCardItems;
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
        @JsonKey("order_no") @ExposeField public String orderNo;
        @JsonKey("merchant_id") @ExposeField public String merchantId;
        @JsonKey("app_id") @ExposeField public String appId;
        @JsonKey("amount") @ExposeField public String amount;
        @JsonKey("order_id") @ExposeField public String orderId;
        @JsonKey("currency") @ExposeField public String currency;
        @JsonKey("order_price") @ExposeField public int orderPrice;
        @JsonKey("channel_code") @ExposeField public String channelCode;
        @JsonKey("subject") @ExposeField public String subject;
        @JsonKey("payment_order_id") @ExposeField public String paymentOrderId;
        @JsonKey("price") @ExposeField public String price;
        @JsonKey("goods_id") @ExposeField public String goodsId;
        @JsonKey("goods_name") @ExposeField public String goodsName;
        @JsonKey("description") @ExposeField public String description;
        @JsonKey("extra_info") @ExposeField public String extraInfo;
        @JsonKey("callback_info") @ExposeField public String callbackInfo;
        @JsonKey("coin_amount") @ExposeField public int coinAmount;
    }

    // The cashier's order answer.
    public static class OrderResponse extends BaseResponse {
        @JsonKey("data") @ExposeField public PayOrder2 data;
    }
}
