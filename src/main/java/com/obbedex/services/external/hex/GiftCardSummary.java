package com.obbedex.services.external.hex;

import java.util.List;

public class GiftCardSummary {
    @JsonKey("cards") @ExposeField private List<GiftCard> giftCardDataList;
    @JsonKey("total_rebate") @ExposeField private int totalRebate;

    public List<GiftCard> getGiftCardDataList() {
        return giftCardDataList;
    }

    public int getTotalRebateInt() {
        return totalRebate;
    }
}
