/*
 * Checks how the rows of CouponSelectFragment's list show coupons from CoinRoutes. Three coupons
 * are added for the signed-in account and the page is opened for a price of 1000. The usable tab's
 * rows are then read for value, expiry and status icon, and the unusable tab's row for the expired
 * coupon's title, icon and reason.
 */
package com.obbedex.services.usercenter.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.app.TestHost;
import com.obbedex.services.external.hex.PayReportHelper;
import com.obbedex.services.external.hex.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CoinRoutes;

@RunWith(RobolectricTestRunner.class)
public class CouponRowTest {
    private static String text(View row, String id) {
        return ((TextView) row.findViewById(ResourceHelper.getIdentifier("id", id))).getText().toString();
    }

    /**
     * Returns the resource id that the status drawable was created from, read through
     * Robolectric's shadow, or 0 when the ImageView has no drawable. The result is compared with
     * getIdentifier("drawable", ...).
     */
    private static int icon(View row) {
        ImageView status = row.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_item_status"));
        return status.getDrawable() == null ? 0 : shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowValueDiscountExpiryAndStatusIcons() throws Exception {
        TestHost.server();
        String uid = TestHost.signIn().getUid();
        // Expiry times are in seconds; this one is a day (86400 s) from now, while the third
        // coupon expired 60 s ago.
        long later = System.currentTimeMillis() / 1000 + 86400;
        CoinRoutes.addCoupon(uid, "五元券", 500, later);
        // The six-argument form sets par 0 and discount 85, which the row shows as 8.5折.
        CoinRoutes.addCoupon(uid, "八五折券", 0, 85, 0, later);
        CoinRoutes.addCoupon(uid, "过期券", 300, System.currentTimeMillis() / 1000 - 60);

        Activity page = TestHost.open(CouponSelectFragment.newInstance(1000, null), "coupon");
        ListView list = page.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_select_list"));
        // Three items means the header at position 0 plus the two usable coupons, so the first
        // coupon is at row 1.
        TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Usable tab, after the header: the face value in yuan, unselected; the discount.
        View five = list.getAdapter().getView(1, null, list);
        // par 500 is in fen, so the row shows it as 5元.
        assertEquals("5元", text(five, "mumu_sdk_uc_coupon_item_value"));
        // formatExpireTime takes milliseconds, so the expiry in seconds is multiplied by 1000.
        assertEquals(PayReportHelper.formatExpireTime(later * 1000), text(five, "mumu_sdk_uc_coupon_item_valid"));
        assertEquals(ResourceHelper.getIdentifier("drawable", "mumu_sdk_coupon_unselect"), icon(five));
        assertEquals("8.5折", text(list.getAdapter().getView(2, null, list), "mumu_sdk_uc_coupon_item_value"));
        // Clicking row 1 selects that coupon, and the row rebuilt afterwards shows the selected
        // drawable.
        list.performItemClick(five, 1, 1);
        assertEquals(ResourceHelper.getIdentifier("drawable", "mumu_sdk_coupon_select"), icon(list.getAdapter().getView(1, null, list)));

        // Unusable tab: the expired coupon with its icon and reason.
        page.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_coupon_can_dis_used")).performClick();
        // After switching tabs, row 1 is the expired coupon, and its info text is the reason 已过期.
        View expired = list.getAdapter().getView(1, null, list);
        assertEquals("过期券", text(expired, "mumu_sdk_uc_coupon_item_title"));
        assertEquals(ResourceHelper.getIdentifier("drawable", "mumu_sdk_coupon_outdated"), icon(expired));
        assertEquals("已过期", text(expired, "mumu_sdk_uc_coupon_item_info"));
        // Pages are closed here because this class has no @After.
        TestHost.closePages();
    }
}
