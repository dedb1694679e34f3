/*
 * Gson answer to a coin order: data holds the new order's id, its product fields and its notify
 * url, and stays null when the answer has no data object, which CustomCoinFragment treats as a
 * refusal.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 平台币下单结果
 */
public class CoinOrderResponse extends BaseResponse {
    @SerializedName("data") @Expose public Data data;

    public static class Data {
        @SerializedName("order_id") @Expose public String orderId;
        @SerializedName("product_id") @Expose public int productId;
        @SerializedName("product_name") @Expose public String productName;
        @SerializedName("product_price") @Expose public int productPrice;
        @SerializedName("notify_url") @Expose public String notifyUrl;
    }
}
