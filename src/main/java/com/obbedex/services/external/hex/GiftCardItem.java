package com.obbedex.services.external.hex;

public class GiftCardItem {
    @JsonKey("card_no") @ExposeField private String cardId;
    @JsonKey("face_value_minor") @ExposeField private int faceValueMinor;
    @JsonKey("balance_minor") @ExposeField private int cardBalance;
    @JsonKey("valid_start_time") @ExposeField private String validStartTime;
    @JsonKey("valid_end_time") @ExposeField private String validEndTime;

    public String getCardId() {
        return cardId;
    }

    public int getFaceValueMinor() {
        return faceValueMinor;
    }

    public int getCardBalanceValue() {
        return cardBalance;
    }

    public String getValidStartTimeFormat() {
        return validStartTime;
    }

    public String getValidEndTimeFormat() {
        return validEndTime;
    }
}
