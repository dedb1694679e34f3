/*
 * Robolectric tests of the wallet opened from the user center. They cover its tabs, coin balance
 * and recharge levels, paying for a level or a custom amount through the cashier, coupons and
 * exchange codes, and the notice links. Each test signs in a fresh account on the test server,
 * which offers two levels: 6 yuan for 60 coins and 30 yuan for 300. Data seeded there through the
 * route helpers shows up once the wallet's requests answer.
 */
package com.dorratia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.external.hex.ApiClient;
import com.obbedex.services.usercenter.AccountManageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CoinRoutes;
import standin.PayRoutes;
import standin.WalletRoutes;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private String uid;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        uid = TestHost.signIn().getUid();
        WalletRoutes.addLevel(6, 60);
        WalletRoutes.addLevel(30, 300);
    }

    @After
    public void tearDown() {
        TestHost.closePages();
    }

    /** The wallet as the user center's entry opens it, once its config has answered. */
    private static Activity openWallet() throws Exception {
        // Each call opens a new user center page on a fresh plain activity, so a test may open the
        // wallet several times.
        Activity page = TestHost.open(new AccountManageFragment(), "AccountManageFragment");
        page.findViewById(TestHost.id("mumu_sdk_uc_entry_wallet")).performClick();
        // The tab row becomes visible only after the wallet config has answered, so its visibility
        // serves as the readiness signal.
        TestHost.idleUntil(() -> page.findViewById(TestHost.id("mumu_sdk_wallet_tab")) != null
                && page.findViewById(TestHost.id("mumu_sdk_wallet_tab")).getVisibility() == View.VISIBLE);
        return page;
    }

    private static View cell(Activity wallet, int position) throws Exception {
        GridView grid = wallet.findViewById(TestHost.id("mumu_sdk_coin_choices"));
        TestHost.idleUntil(() -> grid.getAdapter() != null);
        // Builds the cell from the adapter with no view to reuse, so its texts can be read without
        // a laid-out grid.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static String text(View root, String name) {
        return ((TextView) root.findViewById(TestHost.id(name))).getText().toString();
    }

    @Test
    public void opensOnTheSelectedTabWithBalanceLevelsAndCustomCell() throws Exception {
        CoinRoutes.setBalance(uid, 25);
        Activity wallet = openWallet();
        // With the default config, the coin tab is selected.
        assertTrue(wallet.findViewById(TestHost.id("mumu_sdk_wallet_tab_coin")).isSelected());
        View first = cell(wallet, 0);
        assertEquals("25", text(root(wallet), "mumu_sdk_coin_balance"));
        assertEquals("6元", text(first, "mumu_sdk_coin_choice_price"));
        assertEquals("60平台币", text(first, "mumu_sdk_coin_choice_coins"));
        // There are three cells: the two levels, plus the custom-amount cell in the last place,
        // position 2.
        assertEquals(3, ((GridView) wallet.findViewById(TestHost.id("mumu_sdk_coin_choices"))).getAdapter().getCount());
        assertEquals(View.VISIBLE, cell(wallet, 2).findViewById(TestHost.id("mumu_sdk_coin_choice_custom")).getVisibility());

        // With the coupon tab marked selected and the coin tab given a count of 2, the wallet
        // opens on coupons, shows the coin tab's red dot and hides the coin panel.
        WalletRoutes.setTab("coin", true, false, 2);
        WalletRoutes.setTab("coupon", true, true, 0);
        wallet = openWallet();
        assertTrue(wallet.findViewById(TestHost.id("mumu_sdk_wallet_tab_coupon")).isSelected());
        assertEquals(View.VISIBLE, wallet.findViewById(TestHost.id("mumu_sdk_wallet_tab_coin_red_dot")).getVisibility());
        assertEquals(View.VISIBLE, wallet.findViewById(TestHost.id("mumu_sdk_display_coupon")).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(TestHost.id("mumu_sdk_display_coin")).getVisibility());

        // Coupons alone, none selected: the coupon tab opens, not the hidden coin tab.
        WalletRoutes.setTab("coin", false, false, 0);
        WalletRoutes.setTab("coupon", true, false, 0);
        wallet = openWallet();
        assertTrue(wallet.findViewById(TestHost.id("mumu_sdk_wallet_tab_coupon")).isSelected());
        assertEquals(View.GONE, wallet.findViewById(TestHost.id("mumu_sdk_display_coin")).getVisibility());
    }

    /** The cashier a recharge opens, once it shows the amount to pay. */
    private static Activity cashier(Activity wallet, String amount) throws Exception {
        // The recharge starts the cashier only after a request, so the helper waits until the
        // wallet has started an activity before building it.
        TestHost.idleUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Activity cashier = TestHost.nextPage(wallet);
        TestHost.idleUntil(() -> amount.equals(text(root(cashier), "mumu_sdk_goods_amount")));
        return cashier;
    }

    @Test
    public void aPaidLevelAddsItsCoinsAndShowsInTheBill() throws Exception {
        Activity wallet = openWallet();
        // Cell 0 is the 6 yuan level.
        cell(wallet, 0).performClick();
        Activity cashier = cashier(wallet, "6元");
        cashier.findViewById(TestHost.id("mumu_sdk_goods_weixin_qr")).performClick();
        // The order exists on the test server only after the QR click's request has gone out;
        // setting status 4 then finishes the cashier.
        TestHost.idleUntil(() -> PayRoutes.lastMatrixOrder() != null);
        PayRoutes.setStatus(PayRoutes.lastMatrixOrder(), 4);
        TestHost.idleUntil(cashier::isFinishing);

        // Tapping the coin tab reloads the balance, which reaches 60 from the level's 60 coins.
        wallet.findViewById(TestHost.id("mumu_sdk_wallet_tab_coin")).performClick();
        TestHost.idleUntil(() -> "60".equals(text(root(wallet), "mumu_sdk_coin_balance")));
        // The title bar's right action: the bill.
        ((ViewGroup) wallet.findViewById(TestHost.id("mumu_sdk_feedback_title_bar_view"))).getChildAt(3).performClick();
        TestHost.idleUntil(() -> wallet.findViewById(TestHost.id("mumu_sdk_wallet_bill_list")) != null
                && ((ListView) wallet.findViewById(TestHost.id("mumu_sdk_wallet_bill_list"))).getAdapter() != null);
        ListAdapter bill = ((ListView) wallet.findViewById(TestHost.id("mumu_sdk_wallet_bill_list"))).getAdapter();
        // There is one bill entry: the 6 yuan recharge, shown as +60 coins.
        assertEquals(1, bill.getCount());
        assertTrue(bill.getItem(0).toString().startsWith("充值  +60平台币"));
    }

    @Test
    public void customAmountOpensTheCashierWithItsPrice() throws Exception {
        Activity wallet = openWallet();
        cell(wallet, 2).performClick();
        // Idling lets the custom-amount input that the cell opens come into place before it is
        // looked up.
        shadowOf(wallet.getMainLooper()).idle();
        EditText amount = wallet.findViewById(TestHost.id("mumu_sdk_custom_coin_amount"));
        amount.setText("12");
        // 12 yuan gives 120 coins, the same ten coins per yuan as the levels, and the label
        // updates as the text changes.
        assertEquals("可获得 120 平台币", text(root(wallet), "mumu_sdk_custom_coin_value"));
        wallet.findViewById(TestHost.id("mumu_sdk_custom_coin_confirm")).performClick();
        cashier(wallet, "12元");
    }

    @Test
    public void couponTabListsCouponsAndExchangesCodes() throws Exception {
        // The expiry is in seconds, one day (86400 s) ahead, so the code is still valid.
        WalletRoutes.addCode("GIFT10", "新人券", 1000, System.currentTimeMillis() / 1000 + 86400);
        Activity wallet = openWallet();
        wallet.findViewById(TestHost.id("mumu_sdk_wallet_tab_coupon")).performClick();
        View placeHolder = wallet.findViewById(TestHost.id("mumu_sdk_uc_coupon_place_holder"));
        ViewGroup list = wallet.findViewById(TestHost.id("mumu_sdk_uc_coupon_list"));
        // A new account has no coupons, so the list's placeholder shows.
        TestHost.idleUntil(() -> placeHolder.getVisibility() == View.VISIBLE);

        EditText code = wallet.findViewById(TestHost.id("mumu_sdk_coupon_exchange_code"));
        code.setText("NOPE");
        wallet.findViewById(TestHost.id("mumu_sdk_coupon_exchange_btn")).performClick();
        // An unknown code is rejected with a toast.
        TestHost.idleUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("GIFT10");
        wallet.findViewById(TestHost.id("mumu_sdk_coupon_exchange_btn")).performClick();
        // The exchanged coupon becomes the list's only row and hides the placeholder.
        TestHost.idleUntil(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, placeHolder.getVisibility());
        assertEquals("新人券", text(list.getChildAt(0), "mumu_sdk_uc_coupon_item_title"));

        // The tab reloads the account's coupons: the exchanged one and one more.
        CoinRoutes.addCoupon(uid, "满减券", 500, System.currentTimeMillis() / 1000 + 86400);
        wallet.findViewById(TestHost.id("mumu_sdk_wallet_tab_coupon")).performClick();
        TestHost.idleUntil(() -> list.getChildCount() == 2);
    }

    @Test
    public void noticeLinksOpenTheIntroAndFaqPages() throws Exception {
        Activity wallet = openWallet();
        // Both notices open ACTION_VIEW intents whose addresses come from ApiClient.
        wallet.findViewById(TestHost.id("mumu_sdk_uc_coin_notice")).performClick();
        Intent intro = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intro.getAction());
        assertEquals(ApiClient.getInstance().getCoinIntroUrl(), intro.getDataString());
        wallet.findViewById(TestHost.id("mumu_sdk_uc_coupon_notice")).performClick();
        assertEquals(ApiClient.getInstance().getCouponFaqUrl(), shadowOf(wallet).getNextStartedActivity().getDataString());
    }
}
