/*
 * Gson fills data with one TabConfig for the coin tab and one for the coupon tab. A tab absent
 * from the JSON stays null.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 钱包配置响应：平台币与优惠券两个页签是否显示、是否默认选中、未读数
 */
public class WalletConfigResponse extends BaseResponse {
    @SerializedName("data") @Expose public Data data;

    public static class Data {
        @SerializedName("coin") @Expose public TabConfig coin;

        @SerializedName("coupon") @Expose public TabConfig coupon;
    }

    public static class TabConfig {
        /**
         * An absent flag reads as false, and an absent count reads as 0.
         */
        @SerializedName("enabled") @Expose public boolean enabled;

        @SerializedName("unread_count") @Expose public int unReadCount;

        @SerializedName("is_selected") @Expose public boolean isSelected;
    }
}
