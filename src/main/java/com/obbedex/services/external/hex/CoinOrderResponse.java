package com.obbedex.services.external.hex;

/**
 * 平台币下单结果
 */
public class CoinOrderResponse extends BaseResponse {
    @JsonKey("data") @ExposeField public Data data;

    public static class Data {
        @JsonKey("order_id") @ExposeField public String orderId;
        @JsonKey("product_id") @ExposeField public int productId;
        @JsonKey("product_name") @ExposeField public String productName;
        @JsonKey("product_price") @ExposeField public int productPrice;
        @JsonKey("notify_url") @ExposeField public String notify_url;
    }
}
