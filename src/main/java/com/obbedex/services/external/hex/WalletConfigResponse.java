package com.obbedex.services.external.hex;

/**
 * 钱包配置响应：平台币与优惠券两个页签是否显示、是否默认选中、未读数
 */
public class WalletConfigResponse extends BaseResponse {
    @JsonKey("data") @ExposeField public Data data;

    public static class Data {
        @JsonKey("coin") @ExposeField public TabConfig coin;

        @JsonKey("coupon") @ExposeField public TabConfig coupon;
    }

    public static class TabConfig {
        @JsonKey("enabled") @ExposeField public boolean enabled;

        @JsonKey("unread_count") @ExposeField public int unReadCount;

        @JsonKey("is_selected") @ExposeField public boolean isSelected;
    }
}
