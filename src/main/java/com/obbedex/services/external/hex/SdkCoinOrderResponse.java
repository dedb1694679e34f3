package com.obbedex.services.external.hex;

/**
 * 平台币直接支付的下单结果；code 2102 为支付密码错误
 */
public class SdkCoinOrderResponse extends BaseResponse {
    @JsonKey("error_count") @ExposeField public int errorCount;
    @JsonKey("remain_chance") @ExposeField public int remainChance;
    @JsonKey("order_id") @ExposeField public String orderId;
    @JsonKey("data") @ExposeField public Data data;

    public static class Data {
        @JsonKey("order_id") @ExposeField public String orderId;
    }
}
