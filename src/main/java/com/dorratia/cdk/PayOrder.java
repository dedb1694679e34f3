/*
 * Immutable order that the game passes to DorratiaOpenSDK.pay. AbstractSDK.pay reads every getter
 * to build the pay JSON, keeping goodsPrice per unit and deriving orderPrice as goodsPrice ×
 * goodsCount.
 */
package com.dorratia.cdk;

/**
 * 游戏订单，价格单位为分
 */
public class PayOrder {
    private final String orderId;
    private final String goodsId;
    private final String goodsName;
    private final int goodsCount;
    /**
     * Per unit, in fen; e.g. 600 means 6.00 yuan.
     */
    private final int goodsPrice;
    private final String notifyUrl;
    /**
     * Copied unchanged into the reserved field of the pay JSON.
     */
    private final String reserved;

    public PayOrder(String orderId, String goodsId, String goodsName, int goodsCount, int goodsPrice,
                    String notifyUrl, String reserved) {
        this.orderId = orderId;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsCount = goodsCount;
        this.goodsPrice = goodsPrice;
        this.notifyUrl = notifyUrl;
        this.reserved = reserved;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getReserved() {
        return reserved;
    }
}
