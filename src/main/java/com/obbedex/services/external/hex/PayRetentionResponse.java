/*
 * Gson answer for retention info. needPayRetention is true only when the code is 0 and
 * need_retention is true, so any error code yields false whatever need_retention holds.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 支付挽留信息
 */
public class PayRetentionResponse extends BaseResponse {
    @SerializedName("need_retention") @Expose private boolean needRetention;
    @SerializedName("content") @Expose private String content;

    public boolean needPayRetention() {
        return getCode() == 0 && needRetention;
    }

    public String getContent() {
        return content;
    }
}
