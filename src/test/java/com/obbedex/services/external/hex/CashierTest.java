package com.obbedex.services.external.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorratia.HubActionAdapter;
import com.dorratia.app.TestHost;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.obbedex.services.activity.PayDummyActivity;
import com.obbedex.services.core.MuMuApiImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.PayRoutes;
import standin.TrackRoutes;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    /**
     * Each entry is "code message gameOrderId", for example "0 支付成功 G1" for a paid order whose
     * game order id is G1.
     */
    private final List<String> results = new ArrayList<>();
    private final HubAction action = new HubActionAdapter() {
        @Override
        public void onPay(int code, String msg, PayInfo payInfo) {
            results.add(code + " " + msg + " " + payInfo.getGameOrderId());
        }

        @Override
        public void onIsShowingSdkUi(boolean showing) {
        }
    };

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        Api.getInstance().register(action);
    }

    @After
    public void tearDown() {
        TestHost.closePages();
        Api.getInstance().unregister(action);
    }

    /** The game pays one item; the cashier shows once its order has come. */
    private ActivityController<PayDummyActivity> openCashier() throws Exception {
        ActivityController<PayDummyActivity> page = TestHost.openCashier();
        // The goods name stays empty until the order request answers, so a non-empty name signals
        // that the cashier is ready.
        TestHost.idleUntil(() -> text(page, "mumu_sdk_goods_name").length() > 0);
        assertEquals("钻石", text(page, "mumu_sdk_goods_name"));
        // The item costs 1234 minor units, shown here as yuan with two decimals.
        assertEquals("12.34元", text(page, "mumu_sdk_goods_amount"));
        return page;
    }

    private static String text(ActivityController<PayDummyActivity> page, String id) {
        return ((TextView) page.get().findViewById(ResourceUtils.getId("id", id))).getText().toString();
    }

    /**
     * Clicks a pay method by view id, then waits until the newest dialog is of the expected class
     * and is showing. Checking the class keeps an older dialog from satisfying the wait.
     */
    private static <T extends Dialog> T choose(ActivityController<PayDummyActivity> page, String method, Class<T> dialog)
            throws Exception {
        page.get().findViewById(ResourceUtils.getId("id", method)).performClick();
        TestHost.idleUntil(() -> dialog.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return dialog.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void weixinQrPaysOnceTheStandInMarksTheOrderPaid() throws Exception {
        String uid = TestHost.signIn().getUid();
        ActivityController<PayDummyActivity> page = openCashier();
        QrPayDialog dialog = choose(page, "mumu_sdk_goods_weixin_qr", QrPayDialog.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(ResourceUtils.getId("id", "mumu_sdk_qr_pay_image")))
                .getDrawable()).getBitmap();
        // Copies the QR bitmap's ARGB pixels row by row so zxing can read them as luminance.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String order = PayRoutes.lastMatrixOrder();
        assertEquals(PayRoutes.payUrl(order), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // Status 4 is the value this test treats as paid. The dialog only learns of it by polling,
        // so the wait below covers that poll.
        PayRoutes.setStatus(order, 4);
        TestHost.idleUntil(() -> !results.isEmpty());
        assertEquals("0 支付成功 G1", results.get(0));
        // Success both dismisses the dialog and finishes the cashier.
        assertFalse(dialog.isShowing());
        assertTrue(page.get().isFinishing());
        // The deduction and the pay report follow the paid order.
        TestHost.idleUntil(() -> !PayRoutes.deductions().isEmpty() && !TrackRoutes.events().isEmpty());
        JSONObject deduction = PayRoutes.deductions().get(0);
        assertEquals(uid, deduction.getString("uid"));
        // The deduction carries the amount in minor units: 12.34 yuan is 1234.
        assertEquals(1234, deduction.getInt("order_amount"));
        // The last tracked event is taken as the one sent after the paid order.
        JSONObject report = TrackRoutes.events().get(TrackRoutes.events().size() - 1);
        assertEquals("pay_report", report.getString("event"));
        assertEquals("NO1", report.getJSONObject("properties").getString("order_no"));
    }

    @Test
    public void weixinQrCancelAndSignedOutFail() throws Exception {
        TestHost.signIn();
        // Cancelling the QR dialog gives result code 3.
        choose(openCashier(), "mumu_sdk_goods_weixin_qr", QrPayDialog.class)
                .findViewById(ResourceUtils.getId("id", "mumu_sdk_qr_pay_cancel")).performClick();
        TestHost.idleUntil(() -> !results.isEmpty());
        assertEquals("3 取消支付 G1", results.get(0));

        // After logout the cashier still opens and loads its order, but choosing QR fails with -1
        // and closes the page.
        LoginManager.getInstance().logout();
        ActivityController<PayDummyActivity> page = openCashier();
        page.get().findViewById(ResourceUtils.getId("id", "mumu_sdk_goods_weixin_qr")).performClick();
        TestHost.idleUntil(() -> results.size() == 2);
        assertEquals("-1 没有登陆成功 G1", results.get(1));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void payWithOrderHandsTheQrUrlOverThenQueriesWhileAllowed() throws Exception {
        TestHost.signIn();
        Activity game = TestHost.plainActivity();
        List<String> got = new ArrayList<>();
        // A one-element array lets the lambda count. Its check increments and returns true on
        // every call, so querying is always allowed.
        int[] asked = {0};
        // Pays 6.0 CNY without the cashier page. The callback logs "code extra", and the last
        // argument is asked whether querying may go on.
        MuMuApiImpl.getInstance().getPayChannel().payWithOrder(game, PayType.WEIXINQRPAY, "A1", 6.0, "CNY", "gem", "钻石",
                new PayParams(null, null), (code, msg, extra) -> got.add(code + " " + extra), () -> ++asked[0] > 0);
        TestHost.idleUntil(() -> !got.isEmpty());
        String order = PayRoutes.lastMatrixOrder();
        // Code 4 hands the QR URL to the caller as extra, before any payment has happened.
        assertEquals("4 " + PayRoutes.payUrl(order), got.get(0));
        PayRoutes.setStatus(order, 4);
        TestHost.idleUntil(() -> got.size() == 2);
        assertEquals("1 ", got.get(1));
        // The permission check was asked just once before the paid status was seen.
        assertEquals(1, asked[0]);
    }

    @Test
    public void weixinH5FailsWithoutWechatCancelsOnCloseAndQueriesOnReturn() throws Exception {
        TestHost.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView web = h5(openCashier());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        TestHost.idleUntil(() -> !results.isEmpty());
        assertEquals("-1 未安装微信 G1", results.get(0));

        WeixinDialog closed = choose(openCashier(), "mumu_sdk_goods_weixin_h5", WeixinDialog.class);
        // Closing the weixin dialog gives result code 3.
        closed.findViewById(ResourceUtils.getId("id", "mumu_sdk_weixin_close")).performClick();
        TestHost.idleUntil(() -> results.size() == 2);
        assertEquals("3 支付取消 G1", results.get(1));

        // With WeChat there: the jump leaves the app, which asks for the order on its return.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ActivityController<PayDummyActivity> page = openCashier();
        web = h5(page);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=2");
        Intent jump = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("weixin://wap/pay?prepayid=2", jump.getDataString());
        // The order is marked paid while the app is away. The page only learns of it through the
        // query it makes on coming back.
        PayRoutes.setStatus(PayRoutes.lastMatrixOrder(), 4);
        // Takes the cashier through leaving and returning, which triggers the order query.
        page.pause().stop().restart().start().resume();
        TestHost.idleUntil(() -> results.size() == 3);
        assertEquals("0 支付成功 G1", results.get(2));
    }

    /** Chooses WeChat H5; its dialog loads the order's pay URL. */
    private static WebView h5(ActivityController<PayDummyActivity> page) throws Exception {
        WeixinDialog dialog = choose(page, "mumu_sdk_goods_weixin_h5", WeixinDialog.class);
        WebView web = (WebView) dialog.findViewById(ResourceUtils.getId("id", "mumu_sdk_weixin_web"));
        // getLastLoadedUrl holds the URL passed to loadUrl, so this compares the exact string.
        assertEquals(PayRoutes.payUrl(PayRoutes.lastMatrixOrder()), shadowOf(web).getLastLoadedUrl());
        return web;
    }
}
