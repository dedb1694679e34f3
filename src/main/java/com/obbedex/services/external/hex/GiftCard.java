/*
 * Gson model of one card in a rebate summary: its number and its rebate as an integer, filled from
 * the exposed JSON fields.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftCard {
    @SerializedName("card_no") @Expose private String cardId;
    @SerializedName("rebate") @Expose private int cardRebate;

    public String getCardId() {
        return cardId;
    }

    public int getCardRebateInt() {
        return cardRebate;
    }
}
