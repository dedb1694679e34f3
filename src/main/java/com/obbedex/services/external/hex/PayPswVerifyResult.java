package com.obbedex.services.external.hex;

/**
 * 验证支付密码返回的数据
 */
public class PayPswVerifyResult extends BaseResponse {
    /**
     * 错误次数
     */
    @ExposeField
    @JsonKey("error_count")
    public int errorCount;
    /**
     * 剩余次数，0代表没有机会了
     */
    @ExposeField
    @JsonKey("remain_chance")
    public int remainChance;
    /**
     * 凭证，用于修改支付密码的校验
     */
    @ExposeField
    @JsonKey("ticket")
    public String ticket;
}
