package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 验证支付密码返回的数据
 */
public class PayPswVerifyResult extends BaseResponse {
    /**
     * 错误次数
     */
    @Expose
    @SerializedName("error_count")
    public int errorCount;
    /**
     * 剩余次数，0代表没有机会了
     */
    @Expose
    @SerializedName("remain_chance")
    public int remainChance;
    /**
     * 凭证，用于修改支付密码的校验
     */
    @Expose
    @SerializedName("ticket")
    public String ticket;
}
