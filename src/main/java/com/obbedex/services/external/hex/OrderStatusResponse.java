package com.obbedex.services.external.hex;

/**
 * 平台币订单状态
 */
public class OrderStatusResponse extends BaseResponse {
    @JsonKey("data") @ExposeField public Data data;

    public static class Data {
        // 0/1 处理中，2/3 失败，4 成功
        @JsonKey("status") @ExposeField public int status;
    }
}
