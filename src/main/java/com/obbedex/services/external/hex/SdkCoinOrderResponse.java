/*
 * Gson maps the answer to a direct platform-coin payment. The order id can come at the top level
 * or inside data, next to the wrong-password count and the chances left.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 平台币直接支付的下单结果；code 2102 为支付密码错误
 */
public class SdkCoinOrderResponse extends BaseResponse {
    @SerializedName("error_count") @Expose public int errorCount;
    @SerializedName("remain_chance") @Expose public int remainChance;
    @SerializedName("order_id") @Expose public String orderId;
    @SerializedName("data") @Expose public Data data;

    public static class Data {
        @SerializedName("order_id") @Expose public String orderId;
    }
}
