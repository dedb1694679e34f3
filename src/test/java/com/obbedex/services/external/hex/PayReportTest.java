/*
 * Checks PayReportHelper's money formatting and the coupon and gift card parts of the pay report.
 * giftCardOrder parses a fixed JSON response into a PayOrder. Its gift card summary rebates 1000
 * in total over c2 and c1, and its gift card list also holds one card not in the summary and one
 * entry without a card number.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbedex.services.activity.PayDummyActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayReportTest {
    /**
     * Only order_price varies, so the same rebates can be checked against a price they cover and
     * one they don't.
     */
    private static PayOrder giftCardOrder(int orderPrice) throws Exception {
        return BaseResponse.parse("{\"data\":{\"pay_mode\":3,\"order\":{\"order_price\":" + orderPrice + "},"
                + "\"gift_card_summary\":{\"total_rebate\":1000,\"cards\":[{\"card_no\":\"c2\",\"rebate\":600},"
                + "{\"card_no\":\"c1\",\"rebate\":400}]},\"gift_cards\":[{\"card_no\":\"c1\",\"face_value_minor\":500},"
                + "{\"card_no\":\"c9\"},{\"face_value_minor\":1},{\"card_no\":\"c2\",\"balance_minor\":800}]}}",
                PayOrder.OrderResponse.class).data;
    }

    @Test
    public void moneyCouponAndGiftCardRules() throws Exception {
        assertEquals("12.34", PayReportHelper.formatMoney(1234));
        // A whole amount such as 1200 is formatted without a decimal part.
        assertEquals("12", PayReportHelper.formatMoney(1200));
        // Negative minor units keep the sign: -5 becomes -0.05.
        assertEquals("-0.05", PayReportHelper.formatMoney(-5));

        PayDummyActivity.PayResultParams coupon = new PayDummyActivity.PayResultParams();
        coupon.couponId = "7";
        coupon.couponRebate = 300;
        JSONObject report = PayReportHelper.buildPayReport(coupon).toJson();
        // One coupon becomes a one-entry list holding its id and rebate.
        assertEquals("[{\"user_coupon_id\":\"7\",\"coupon_rebate\":300}]", report.getJSONArray("coupon_list").toString());
        // Paid in points: no list.
        coupon.payCode = 2;
        // The same params, now with payCode 2, report the rebate unit as point.
        assertEquals("point", PayReportHelper.buildPayReport(coupon).toJson().getString("rebate_unit"));
        assertFalse(PayReportHelper.buildPayReport(coupon).toJson().has("coupon_list"));

        // gift_card_list keeps the summary's card order, c2 then c1.
        report = PayReportHelper.buildPayReportDirect(1, PayType.WEIXINQRPAY, giftCardOrder(1000)).toJson();
        assertEquals("[{\"card_no\":\"c2\",\"rebate\":600},{\"card_no\":\"c1\",\"rebate\":400}]",
                report.getJSONArray("gift_card_list").toString());
        // A total rebate of 1000 covers an order price of 1000.
        assertTrue(report.getBoolean("gift_card_covered"));
        // At 1001 the same rebates no longer cover the order. In the matched items checked next,
        // c9 and the entry without card_no are dropped, and a missing face or balance value comes
        // out as 0.
        assertFalse(PayReportHelper.buildPayReportDirect(1, PayType.WEIXINQRPAY, giftCardOrder(1001)).toJson()
                .getBoolean("gift_card_covered"));

        // The matched items, in the order's item order.
        assertEquals("[{\"card_no\":\"c1\",\"face_value_minor\":500,\"balance_minor\":0},"
                        + "{\"card_no\":\"c2\",\"face_value_minor\":0,\"balance_minor\":800}]",
                PayReportHelper.buildGiftCardJson(giftCardOrder(1000)).toString());
    }
}
