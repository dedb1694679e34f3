package com.obbedex.services.external.hex;

/**
 * 支付挽留信息
 */
public class PayRetentionResponse extends BaseResponse {
    @JsonKey("need_retention") @ExposeField private boolean needRetention;
    @JsonKey("content") @ExposeField private String content;

    public boolean needPayRetention() {
        return getCode() == 0 && needRetention;
    }

    public String getContent() {
        return content;
    }
}
