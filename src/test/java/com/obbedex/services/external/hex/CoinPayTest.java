package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorratia.HubActionAdapter;
import com.dorratia.app.TestHost;
import com.obbedex.services.activity.PayDummyActivity;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.CoinRoutes;
import standin.PayRoutes;
import standin.UserCenterRoutes;

@RunWith(RobolectricTestRunner.class)
public class CoinPayTest {
    /**
     * Each onPay result is logged as "code message". The coin flow is expected to report a single
     * result.
     */
    private final List<String> results = new ArrayList<>();
    private final HubAction action = new HubActionAdapter() {
        @Override
        public void onPay(int code, String msg, PayInfo payInfo) {
            results.add(code + " " + msg);
        }

        @Override
        public void onIsShowingSdkUi(boolean showing) {
        }
    };
    private ActivityController<PayDummyActivity> cashier;
    private Activity page;
    /**
     * Uid of the account signed in by setUp. The balance, password and coupons are all set on this
     * uid.
     */
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        Api.getInstance().register(action);
        uid = TestHost.signIn().getUid();
        // Every test starts with pay password 123456 on this account.
        UserCenterRoutes.setPayPassword(uid, "123456");
    }

    @After
    public void tearDown() {
        TestHost.closePages();
        Api.getInstance().unregister(action);
    }

    /** The game pays an item of 12.34 yuan (124 coins); the cashier shows once its order has come. */
    private void openCashier() throws Exception {
        cashier = TestHost.openCashier();
        page = cashier.get();
        // Waits for the order's amount to be shown, which is the sign that the cashier is ready.
        TestHost.idleUntil(() -> text("mumu_sdk_goods_amount").equals("12.34元"));
    }

    private View view(String id) {
        return page.findViewById(ResourceUtils.getId("id", id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Fragment shown(String tag) {
        Fragment fragment = page.getFragmentManager().findFragmentByTag(tag);
        // A fragment that is found by tag but is not added is treated as not shown.
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    private void click(String id) throws Exception {
        view(id).performClick();
        // Idles with an always-true condition so main-thread work queued by the click runs before
        // the next check.
        TestHost.idleUntil(() -> true);
    }

    private void payWithCoins(String password) throws Exception {
        ((EditText) view("mumu_sdk_pay_psw_input")).setText(password);
        click("mumu_sdk_pay_submit");
    }

    @Test
    public void coinsPayWhenEnoughAndThePasswordIsRight() throws Exception {
        CoinRoutes.setBalance(uid, 100);
        openCashier();
        click("mumu_sdk_goods_coin");
        // 12.34 yuan shows as 124 coins, which matches 123.4 rounded up at ten coins per yuan. The
        // shown value ends with a space.
        assertEquals("124 ", text("mumu_sdk_should_pay_value"));
        assertEquals("钻石", text("mumu_sdk_should_goods_name"));

        payWithCoins("000000");
        TestHost.idleUntil(() -> view("mumu_sdk_commit_sdk_pay_pws_fail_tips").getVisibility() == View.VISIBLE);
        // The first wrong try leaves two chances.
        assertEquals("支付密码错误，你还有2次输入机会！", text("mumu_sdk_commit_sdk_pay_pws_fail_tips"));

        payWithCoins("123456");
        TestHost.idleUntil(() -> "平台币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, CoinRoutes.balanceOf(uid));

        // Leaving the app while the order is polled: the poll goes on once the page is back.
        CoinRoutes.setBalance(uid, 1000);
        ((EditText) view("mumu_sdk_pay_psw_input")).setText("123456");
        view("mumu_sdk_pay_submit").performClick();
        // Stopped right after submit, so the result arrives while the page is in the background.
        cashier.pause().stop();
        TestHost.idleUntil(() -> CoinRoutes.balanceOf(uid) == 876);
        // About a second of real time with idling in between. If the page showed results while
        // stopped, the result fragment would be there by now.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(500);
            TestHost.idleUntil(() -> true);
        }
        assertTrue(shown("PayResultFragment") == null);
        // Bringing the page back resumes the poll, which then shows the result.
        cashier.restart().start().resume();
        TestHost.idleUntil(() -> shown("PayResultFragment") != null);
        assertEquals("支付成功", text("mumu_sdk_pay_result_title"));
        click("mumu_sdk_pay_result_done");
        // Exactly one success is reported to the game, and only after done is clicked.
        assertEquals("[0 支付成功]", results.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void noChancesLeftDisablesSubmit() throws Exception {
        openCashier();
        click("mumu_sdk_goods_coin");
        // Three wrong tries count the chances down 2, 1, 0. The tip is rebuilt each round because
        // it changes.
        for (int i = 2; i >= 0; i--) {
            payWithCoins("000000");
            String tip = "支付密码错误，你还有" + i + "次输入机会！";
            TestHost.idleUntil(() -> text("mumu_sdk_commit_sdk_pay_pws_fail_tips").equals(tip));
        }
        // With no chances left, the submit button is disabled.
        assertFalse(view("mumu_sdk_pay_submit").isEnabled());
    }

    @Test
    public void leavingTheCoinPageShowsTheRetentionOfferWhenThereIsOne() throws Exception {
        CoinRoutes.setRetention("首单立减1元");
        openCashier();
        click("mumu_sdk_goods_coin");
        // Back on the coin page with an offer set opens the retention fragment instead of leaving.
        page.onBackPressed();
        TestHost.idleUntil(() -> shown("PayRetentionFragment") != null);
        assertTrue(text("mumu_sdk_pay_retention_content").startsWith("首单立减1元"));
        // Stay closes the offer and returns to the coin page.
        click("mumu_sdk_pay_retention_stay");
        assertTrue(shown("PayRetentionFragment") == null && shown("CoinPayFragment") != null);

        CoinRoutes.setRetention(null);
        // Without an offer, closing the coin page goes straight back to the goods page, and
        // nothing is reported to the game.
        click("mumu_sdk_pay_close");
        TestHost.idleUntil(() -> shown("fragment_tag_goods_info") != null);
        assertTrue(shown("CoinPayFragment") == null && results.isEmpty());
    }

    /**
     * Opens the coupon list and picks a row. A position above 0 goes through the list's item
     * click, while position 0 clicks the row's own view. Confirm is pressed only when asked, and
     * either way the helper waits until the goods page is back.
     */
    private void chooseCoupon(int position, boolean confirm) throws Exception {
        click("mumu_sdk_goods_coupon");
        ListView list = (ListView) view("mumu_sdk_uc_coupon_select_list");
        TestHost.idleUntil(() -> view("mumu_sdk_uc_coupon_select_loading").getVisibility() == View.GONE);
        if (position > 0) {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        } else {
            list.getAdapter().getView(0, null, list).performClick();
        }
        if (confirm) {
            click("mumu_sdk_coupon_set_btn");
        }
        TestHost.idleUntil(() -> shown("fragment_tag_goods_info") != null);
    }

    @Test
    public void aChosenCouponLowersTheAmountAndGoesWithThePaidOrder() throws Exception {
        // A time one day ahead in epoch seconds, passed to both coupons.
        long later = System.currentTimeMillis() / 1000 + 86400;
        // 500 minor units, i.e. 5 yuan off.
        String five = CoinRoutes.addCoupon(uid, "五元券", 500, later).getString("user_coupon_id");
        CoinRoutes.addCoupon(uid, "满百减十", 1000, 0, 10000, later);
        CoinRoutes.setBalance(uid, 1000);
        openCashier();

        // The unusable tab holds the coupon below its minimum charge, with the reason.
        click("mumu_sdk_goods_coupon");
        ListView list = (ListView) view("mumu_sdk_uc_coupon_select_list");
        // Waits until both coupons are in the list before switching tabs.
        TestHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Switches to the unusable tab, where row 1 is the coupon that this 12.34 order falls
        // short of.
        click("mumu_sdk_coupon_can_dis_used");
        View unusable = list.getAdapter().getView(1, null, list);
        assertEquals("满百减十", ((TextView) unusable.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_coupon_item_title"))).getText());
        assertEquals("未达到最低消费金额", ((TextView) unusable.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_coupon_item_info"))).getText());
        page.onBackPressed();
        TestHost.idleUntil(() -> shown("fragment_tag_goods_info") != null);

        chooseCoupon(1, true);
        // 12.34 - 5.00 = 7.34 yuan.
        assertEquals("7.34元", text("mumu_sdk_goods_amount"));
        assertEquals("五元券", text("mumu_sdk_goods_coupon"));
        // Picking the chosen coupon again and confirming clears it, so the full amount returns.
        chooseCoupon(1, true);
        assertEquals("12.34元", text("mumu_sdk_goods_amount"));
        chooseCoupon(1, true);
        // Clicking row 0 without confirm returns to the goods page with no coupon applied.
        chooseCoupon(0, false);
        assertEquals("12.34元", text("mumu_sdk_goods_amount"));

        chooseCoupon(1, true);
        click("mumu_sdk_goods_coin");
        // 7.34 yuan is 74 coins, again 73.4 rounded up.
        assertEquals("74 ", text("mumu_sdk_should_pay_value"));
        payWithCoins("123456");
        TestHost.idleUntil(() -> shown("PayResultFragment") != null);
        click("mumu_sdk_pay_result_done");
        TestHost.idleUntil(() -> !PayRoutes.deductions().isEmpty());
        assertEquals(Integer.parseInt(five), PayRoutes.deductions().get(0).getInt("coupon_id"));
        // 1000 - 74 = 926 coins left.
        assertEquals(926, CoinRoutes.balanceOf(uid));

        // The used coupon is gone: the next order's usable tab is empty, the unusable one still lists 满百减十.
        openCashier();
        click("mumu_sdk_goods_coupon");
        TestHost.idleUntil(() -> view("mumu_sdk_uc_coupon_select_loading").getVisibility() == View.GONE);
        // With no usable coupon left the list is hidden. On the unusable tab it is shown again for
        // the remaining coupon.
        assertEquals(View.GONE, view("mumu_sdk_uc_coupon_select_list").getVisibility());
        click("mumu_sdk_coupon_can_dis_used");
        assertEquals(View.VISIBLE, view("mumu_sdk_uc_coupon_select_list").getVisibility());
    }
}
