package com.obbedex.services.external.hex;

public class GiftCard {
    @JsonKey("card_no") @ExposeField private String cardId;
    @JsonKey("rebate") @ExposeField private int cardRebate;

    public String getCardId() {
        return cardId;
    }

    public int getCardRebateInt() {
        return cardRebate;
    }
}
