package com.obbedex.services.external.hex;

import org.json.JSONArray;

/**
 * The game's side of a matrix order. The cashier sells one item per order and has no role,
 * server, gift cards, coupons or expiry to send, so those getters answer empty.
 */
public class PayParams {
    private final String notifyUrl;
    private final String reserved;

    public PayParams(String notifyUrl, String reserved) {
        this.notifyUrl = notifyUrl;
        this.reserved = reserved;
    }

    public JSONArray getGiftCards() {
        return null;
    }

    public boolean isGiftCardPay() {
        return false;
    }

    public int getProductCount() {
        return 1;
    }

    public String getServerId() {
        return null;
    }

    public String getRoleId() {
        return null;
    }

    public String getReserved() {
        return reserved;
    }

    public String getExtra() {
        return null;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public JSONArray getCoupons() {
        return null;
    }

    public long getExpiredTime() {
        return 0;
    }

    public String getProductType() {
        return null;
    }
}
