/*
 * Gson model of a set of cards with their summed rebate; the list is null when the JSON has no
 * "cards" field.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftCardSummary {
    @SerializedName("cards") @Expose private List<GiftCard> giftCardDataList;
    @SerializedName("total_rebate") @Expose private int totalRebate;

    public List<GiftCard> getGiftCardDataList() {
        return giftCardDataList;
    }

    public int getTotalRebateInt() {
        return totalRebate;
    }
}
