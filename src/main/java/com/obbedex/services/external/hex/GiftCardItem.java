/*
 * Gson model of a gift card's details: number, face value and balance as integers, and validity
 * start and end times.
 */
package com.obbedex.services.external.hex;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftCardItem {
    @SerializedName("card_no") @Expose private String cardId;
    @SerializedName("face_value_minor") @Expose private int faceValueMinor;
    /**
     * Filled from balance_minor, on the same integer scale as face_value_minor.
     */
    @SerializedName("balance_minor") @Expose private int cardBalance;
    @SerializedName("valid_start_time") @Expose private String validStartTime;
    @SerializedName("valid_end_time") @Expose private String validEndTime;

    public String getCardId() {
        return cardId;
    }

    public int getFaceValueMinor() {
        return faceValueMinor;
    }

    public int getCardBalanceValue() {
        return cardBalance;
    }

    /**
     * Returns the time string exactly as the JSON gave it; nothing here formats it.
     */
    public String getValidStartTimeFormat() {
        return validStartTime;
    }

    public String getValidEndTimeFormat() {
        return validEndTime;
    }
}
