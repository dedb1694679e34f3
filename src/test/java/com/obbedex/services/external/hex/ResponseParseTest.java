/*
 * Checks that BaseResponse.parse maps JSON answers onto three response types: a coupon list with
 * its unusable reasons, a coupon chosen for an order, and a pay-password check result.
 */
package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParseTest {

    @Test
    public void couponAndPasswordAnswersAreRead() throws Exception {
        // The JSON keys differ from the getter names. user_coupon_id feeds getId, coupon_name
        // feeds getTitle and coupon_par feeds getValue, so this test pins that mapping. The second
        // coupon has no coupon_par and carries discount 85 instead.
        CouponListResponse list = BaseResponse.parse("{\"code\":0,\"msg\":\"ok\",\"coupons\":["
                + "{\"user_coupon_id\":\"c1\",\"coupon_name\":\"满10减2\",\"coupon_par\":200,\"expired_time\":1900000000,\"mobile_only\":true},"
                + "{\"user_coupon_id\":\"c2\",\"coupon_name\":\"8.5折\",\"discount\":85}],"
                + "\"unusable_reasons\":[{\"user_coupon_id\":\"c2\",\"reason\":\"未满足使用门槛\"}]}", CouponListResponse.class);
        assertEquals(2, list.getCoupons().size());
        CouponModel.Coupon first = list.getCoupons().get(0);
        assertEquals("c1", first.getId());
        assertEquals("满10减2", first.getTitle());
        assertEquals(200, first.getValue());
        assertEquals(1900000000L, first.getExpiredTime());
        assertTrue(first.isMobileOnly());
        assertEquals(85, list.getCoupons().get(1).getDiscount());
        // Reasons come back as a separate list keyed by user_coupon_id rather than attached to
        // each coupon, so a caller has to match them to coupons by id.
        assertEquals("c2", list.getReasons().get(0).getCouponId());
        assertEquals("未满足使用门槛", list.getReasons().get(0).getReason());

        // coupon_rebate (200) surfaces as getDeductPrice. should_pay 800 equals order_price 1000
        // less that rebate, but the test only checks that each value is read as given.
        CouponOrderResponse order = BaseResponse.parse("{\"code\":0,\"usable_coupon_cnt\":2,\"order_info\":{"
                + "\"user_coupon_id\":\"c1\",\"coupon_name\":\"满10减2\",\"coupon_par\":200,\"coupon_rebate\":200,"
                + "\"order_price\":1000,\"should_pay\":800}}", CouponOrderResponse.class);
        assertEquals(2, order.getUsableCount());
        assertEquals("c1", order.getOrderInfo().getCouponId());
        assertEquals(200, order.getOrderInfo().getDeductPrice());
        assertEquals(1000, order.getOrderInfo().getOrderPrice());
        assertEquals(800, order.getOrderInfo().getShouldPay());

        // A nonzero code such as 2102 is still parsed into a result rather than failing.
        // errorCount, remainChance and ticket are read directly as fields, filled from
        // error_count, remain_chance and ticket.
        PayPswVerifyResult psw = BaseResponse.parse("{\"code\":2102,\"msg\":\"密码错误\",\"error_count\":2,"
                + "\"remain_chance\":3,\"ticket\":\"t-9\"}", PayPswVerifyResult.class);
        assertEquals(2102, psw.getCode());
        assertEquals("密码错误", psw.getMsg());
        assertEquals(2, psw.errorCount);
        assertEquals(3, psw.remainChance);
        assertEquals("t-9", psw.ticket);
    }
}
