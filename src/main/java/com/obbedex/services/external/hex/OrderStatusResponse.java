/*
 * Gson answer for a platform-coin order, read as response.data.status. data stays null when the
 * answer has no data object.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 平台币订单状态
 */
public class OrderStatusResponse extends BaseResponse {
    @SerializedName("data") @Expose public Data data;

    public static class Data {
        // 0/1 处理中，2/3 失败，4 成功
        @SerializedName("status") @Expose public int status;
    }
}
