/*
 * Builds one JSON object of report properties. Each setter writes a single key, or two for gift
 * cards, through put, which logs a JSONException instead of throwing. toJson hands out that same
 * object, so setters called later still change what a caller already holds.
 */
package com.obbedex.services.external.hex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay report, kept as the properties of the tracking event that sends it.
 */
public class PayReport {
    private final JSONObject properties = new JSONObject();

    public void setReportType(int type) {
        put("report_type", type);
    }

    public void setMerchantId(String merchantId) {
        put("merchant_id", merchantId);
    }

    public void setAppId(String appId) {
        put("app_id", appId);
    }

    public void setOrderNo(String orderNo) {
        put("order_no", orderNo);
    }

    public void setAmount(String amount) {
        put("amount", amount);
    }

    public void setRebateUnit(String unit) {
        put("rebate_unit", unit);
    }

    public void setCouponList(JSONArray couponList) {
        put("coupon_list", couponList);
    }

    public void setGiftCardList(JSONArray giftCardList, boolean fullyCovered) {
        // Both keys are written together. Under org.json rules a null list removes gift_card_list,
        // while gift_card_covered is still set.
        put("gift_card_list", giftCardList);
        put("gift_card_covered", fullyCovered);
    }

    public JSONObject toJson() {
        return properties;
    }

    /**
     * Central write point for every setter, so no setter throws JSONException to its caller.
     */
    private void put(String key, Object value) {
        try {
            properties.put(key, value);
        } catch (JSONException e) {
            LogUtil.error(e);
        }
    }
}
