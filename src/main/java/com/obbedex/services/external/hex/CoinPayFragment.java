/*
 * Runs a coin payment page. It reads login info and pay type from its arguments and the current
 * order from PayOrder, shows the amount and goods name, and on submit takes one of two paths
 * chosen by payState. With payState 2 it verifies the entered password, then creates a coin order,
 * stores it on the PayOrder and goes back. With payState 1 it creates an SDK coin order with the
 * password, then polls that order's status through statusPoller on a main-thread Handler until it
 * gets a success or failure status. orderId, isStarted and the handler are shared by the poller
 * and by onStart/onStop, which pause and resume polling.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.core.Const;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.RequestCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Password-protected coin payment page. Response code 2102 on either submit path routes to
 * showRemainingChances, and zero chances left locks submit through the inherited passwordLocked
 * flag.
 */
public class CoinPayFragment extends PayBaseFragment {
    /**
     * Bound to the main looper, so statusPoller and its 500 ms re-posts run on the UI thread,
     * where the views it touches live; onStop removes pending posts from this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from the SDK coin order response and read by statusPoller. Failure paths clear it, so
     * onStart does not resume polling for an order that has already ended.
     */
    private String orderId;
    private TextView pwsFailTips;
    private View changePwsButton;
    /**
     * Coin amount taken from the pay param's coinAmount in initPayData; it is shown on the page,
     * sent as the SDK coin order amount and passed to the retention page.
     */
    private int shouldPayAmount;
    private int payType;
    /**
     * Starts true so that a poll posted before the first onStart is not dropped; onStart and
     * onStop flip it.
     */
    private boolean isStarted = true;
    private String goodsName;
    private LoginInfo loginInfo = null;
    private int payChannel;
    /**
     * Copied from PayOrder in initPayData and read by the submit handler: 2 means verify then
     * createOrder, 1 means createSdkCoinOrder, and any other value, including the default 0 when
     * no PayOrder was found, cancels the payment.
     */
    private int payState;
    /**
     * Copied from PayOrder and passed to every pay-result tracking call; when true,
     * loadPayRetention closes without asking for a retention offer.
     */
    private boolean dataLoaded;

    //订单状态轮循
    private Runnable statusPoller = new Runnable() {

        // Polls the order created by the submit handler. Status 4 is success, and 2 and 3 are
        // failures. Status 0, 1 or any unknown value polls again after 500 ms. A null response or
        // null data, or a request error, ends polling; a page stopped while it keeps an order id
        // polls again once it starts.
        @Override
        public void run() {
            // With no order id there is nothing to poll, so the page goes straight to the error
            // state without a request.
            if (TextUtils.isEmpty(orderId)) {
                showErrorMessage(getString(ResourceUtils.getIdentifier("string", "mumu_sdk_alert_confirm")));
                return;
            }

            ApiClient.getInstance().queryOrderStatus(orderId, new RequestCallback<OrderStatusResponse>(mAc) {
                @Override
                public void onSuccess(OrderStatusResponse statusResponse) {
                    if (!isAdded()) {
                        return;
                    }
                    // Returning here also skips the re-post below; onStart posts the poll again.
                    if (!isStarted) {
                        return;
                    }

                    if (statusResponse != null && statusResponse.data != null) {
                        switch (statusResponse.data.status) {
                            case 4:
                                //支付成功并关闭界面
                                SdkTracker.trackPayResult(mAc,1,"",dataLoaded);
                                // The payment_order_id key is added only when the pay param has a
                                // non-empty id; otherwise the success event is reported with empty
                                // params.
                                HashMap<String, Object> params = new HashMap<>();
                                PayOrder.PayOrderDetail orderDetail = getPayParam();
                                if (orderDetail != null && !TextUtils.isEmpty(orderDetail.paymentOrderId)) {
                                    params.put("payment_order_id", orderDetail.paymentOrderId);
                                }
                                EventReporter.report("funds_with_coin_pay_success", params);
                                // Pops the top back-stack entry at once, before entering the
                                // result page, so the pop does not run after the new page is
                                // added.
                                Activity activity = getActivityContext();
                                if (activity != null) {
                                    activity.getFragmentManager().popBackStackImmediate();
                                }
                                entry(PayResultFragment.newInstance(Const.PayChannel.SDK_COIN, PayStatus.SUCCESS, statusResponse.getMsg()));

                                break;
                            case 3:
                            case 2:
                                ToastUtil.show(statusResponse.getMsg());
                                // Clearing the id means a later onStart finds it empty and does
                                // not post the poller again for this failed order.
                                orderId = null;
                                showErrorMessage(getString(ResourceUtils.getIdentifier("string", "mumu_sdk_alert_confirm")));
                                SdkTracker.trackPayResult(mAc,0,statusResponse.getMsg(),dataLoaded);
                                break;
                            case 1:
                            case 0:
                            default:
                                handler.postDelayed(statusPoller, 500);
                                break;
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (!isAdded()) {
                        return;
                    }
                    SdkTracker.trackPayResult(mAc,0,msg,dataLoaded);

                    ToastUtil.show(msg);
                    // Same as the failure statuses: clearing orderId stops onStart from restarting
                    // the poll after an error.
                    orderId = null;
                    showErrorMessage(getString(ResourceUtils.getIdentifier("string", "mumu_sdk_alert_confirm")));
                }
            });
        }
    };

    /**
     * pageType is a field inherited from PayBaseFragment; this page sets it to 1.
     */
    public CoinPayFragment() {
        pageType = 1;
    }

    /**
     * The "extra_login_info" and "PAY_TYPE" keys must match the ones initPayData reads back; the
     * login info travels as a Serializable.
     */
    public static CoinPayFragment newInstance(LoginInfo loginInfo, int payType) {
        CoinPayFragment fragment = new CoinPayFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_login_info", loginInfo);
        bundle.putInt("PAY_TYPE", payType);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * errorCount is not read here, only remainingChances. A negative count only resets input and
     * button text, with no tip and no tracking. From 0 up it shows the formatted tip. For example,
     * 3 shows the tip with 3 and leaves submit enabled, while 0 also sets passwordLocked and
     * disables submit.
     */
    private void showRemainingChances(int errorCount, int remainingChances) {
        resetInputState();
        submitButton.setText(mAc.getResources().getString(ResourceUtils.getIdentifier("string", "mumu_sdk_pay_page_btn_content")));

        if (remainingChances >= 0) {
            pwsFailTips.setVisibility(View.VISIBLE);
            pwsFailTips.setText(Html.fromHtml(
                    mAc.getResources()
                            .getString(ResourceUtils.getIdentifier("string", "mumu_sdk_commit_pay_pws_fial_tips"),
                                    remainingChances)));
            if (remainingChances==0){
                passwordLocked=true;
                disableSubmit();
            }

            // The tracker gets the tip as plain text, because toString on the Html.fromHtml result
            // drops the markup; an empty tip falls back to a fixed failure message.
            if (pwsFailTips.getText()!=null){
                String failTip = pwsFailTips.getText().toString();
                if (!TextUtils.isEmpty(failTip)){
                    SdkTracker.trackPayResult(mAc,0,failTip,dataLoaded);
                } else {
                    SdkTracker.trackPayResult(mAc,0,"平台币支付失败",dataLoaded);
                }
            }
        }

    }

    /**
     * A null response, or one that does not need retention, closes the page. Otherwise it opens
     * the retention page with this page's login info, pay type, amount and class name.
     */
    private void handlePayRetention(PayRetentionResponse response) {
        if (response == null || !response.needPayRetention()) {
            closeDirectly();
        } else {
            show(PayRetentionFragment.newInstance(response, loginInfo, payType, shouldPayAmount, CoinPayFragment.class.getName()));
        }
    }

    /**
     * Submit is disabled while the request runs, and the button itself doubles as the progress
     * label.
     */
    private void showProcessing(String msg) {
        disableSubmit();
        submitButton.setText(msg);
    }

    /**
     * The price must be a decimal string. It is converted to the order amount in hundredths:
     * "6.99" × 100 gives 699, and intValue drops any fraction left, so "0.005" gives 0. The second
     * argument is userCoinAmount - payAmount; the submit path passes shouldPayAmount and 0, so it
     * equals shouldPayAmount. On success the new coin order is put on the PayOrder before
     * backImmediate. A missing order id or a request error closes as FAILED, and a missing pay
     * param closes as CANCELED.
     */
    private void createOrder(String pwd, int userCoinAmount, final int payAmount) {
        PayOrder.PayOrderDetail orderDetail = getPayParam();
        if (orderDetail != null) {
            int orderAmount = new BigDecimal(orderDetail.price).multiply(new BigDecimal(100)).intValue();
            ApiClient.getInstance().createCoinOrder(orderAmount,
                    userCoinAmount - payAmount,
                    orderDetail.paymentOrderId,
                    orderDetail.goodsId,
                    orderDetail.goodsName, 1,
                    new BigDecimal(orderDetail.price).floatValue(),
                    orderDetail.description,
                    orderDetail.extraInfo,
                    orderDetail.callbackInfo,
                    "",
                    pwd, new RequestCallback<CoinOrderResponse>(mAc) {
                        @Override
                        public void onSuccess(CoinOrderResponse createCoinOrderResponse) {
                            if (!isAdded()) {
                                return;
                            }
                            if (createCoinOrderResponse != null &&
                                    createCoinOrderResponse.data != null &&
                                    !TextUtils.isEmpty(createCoinOrderResponse.data.orderId)) {
                                PayOrder payOrder = getPayData();
                                if (payOrder != null) {
                                    payOrder.setCoinOrder(createCoinOrderResponse.data);
                                }
                                backImmediate();
                            } else {
                                closePay(PayStatus.FAILED);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (!isAdded()) {
                                return;
                            }
                            ToastUtil.show(msg);
                            closePay(PayStatus.FAILED);
                        }
                    });
        } else {
            closePay(PayStatus.CANCELED);
        }
    }

    /**
     * The payState parameter is not read. Code 2102 shows the remaining chances; any other
     * non-null result goes on to createOrder with the same password. A null result changes
     * nothing, so the button keeps whatever state it had.
     */
    private void verifyPassword(final String pwd, final int userCoinAmount, final int payAmount, final int payState) {
        ApiClient.getInstance()
                .verifyPayPassword(pwd, "pay_psw_change", new RequestCallback<PayPswVerifyResult>(mAc) {
                    @Override
                    public void onSuccess(PayPswVerifyResult payPswVerifyResponse) {
                        if (!isAdded()) {
                            return;
                        }
                        if (payPswVerifyResponse != null) {
                            if (payPswVerifyResponse.getCode() == 2102) {
                                showRemainingChances(payPswVerifyResponse.errorCount, payPswVerifyResponse.remainChance);
                                resetInputState();
                            } else {
                                createOrder(pwd, userCoinAmount, payAmount);
                            }
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtil.show(msg);
                        resetInputState();
                        showErrorMessage(getString(ResourceUtils.getIdentifier("string", "mumu_sdk_alert_confirm")));
                    }
                });
    }

    /**
     * Every failure path in this class passes the same alert_confirm string, so the submit button
     * shows the error text in the error state.
     */
    private void showErrorMessage(String message) {
        showErrorState();
        submitButton.setText(message);
    }


    /**
     * Must run before the views are filled in onCreateView, because shouldPayAmount and goodsName
     * are read there. Missing arguments leave loginInfo null and payType 0, since getInt returns 0
     * for an absent key. A null mAc or PayOrder leaves payState at 0, which makes submit cancel.
     */
    private void initPayData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            Serializable object = bundle.getSerializable("extra_login_info");
            if (object instanceof LoginInfo) {
                loginInfo = (LoginInfo) object;
            }
            payType = bundle.getInt("PAY_TYPE");
        }

        if(mAc != null) {
            PayOrder data = getPayData();
            if(data != null) {
                dataLoaded = data.isDataLoaded();
                payChannel = data.getPayChannel();
                payState = data.getPayState();

                PayOrder.PayOrderDetail payOrderDetail = getPayParam();
                if(payOrderDetail != null) {
                    shouldPayAmount = payOrderDetail.coinAmount;
                    goodsName = payOrderDetail.goodsName;
                }
            }
        }
    }

    private void showChangePwsButton(){
        changePwsButton.setVisibility(View.VISIBLE);
    }

    /**
     * Falls back to getActivity when mAc is null. The retention request is made only when an
     * activity exists and dataLoaded is false; otherwise, and on any request error, the page
     * closes directly.
     */
    @Override
    protected void loadPayRetention() {
        Activity activity = mAc != null ? mAc : getActivity();
        if(activity != null && !dataLoaded) {
            PayRetentionLoader.load(getPayData(), payType, new RequestCallback<PayRetentionResponse>(activity) {
                @Override
                public void onError(int code, String msg) {
                    closeDirectly();
                }

                @Override
                public void onSuccess(PayRetentionResponse response) {
                    handlePayRetention(response);
                }
            });
        } else {
            closeDirectly();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is resized before the base view is created, and initPayData then runs
        // before any field is displayed.
        int width = getResources().getDimensionPixelOffset(ResourceUtils.getIdentifier("dimen", "mumu_sdk_pay_fragment_width"));
        int height = getResources().getDimensionPixelOffset(ResourceUtils.getIdentifier("dimen", "mumu_sdk_pay_fragment_height"));
        resizeFragmentContainer(width, height);

        View view = super.onCreateView(inflater, container, savedInstanceState);
        initPayData();

        changePwsButton = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_chage_pws_btn"));
        pwsFailTips = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_commit_sdk_pay_pws_fail_tips"));
        showChangePwsButton();

        // A lock kept from an earlier attempt is shown again as zero chances, which disables
        // submit at once; the 5 passed as errorCount is ignored by showRemainingChances.
        if (passwordLocked){
            showRemainingChances(5, 0);
        }

        changePwsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popBackTo(mAc,"fragment_tag_goods_info",true);

            }
        });

        // The click does nothing unless both the PayOrder and its pay param are present.
        setupSubmit(mAc.getResources()
                        .getString(ResourceUtils.getIdentifier("string",
                                "mumu_sdk_sdk_coin_commit_sdk_pay_psw_tips")),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayOrder payData = getPayData();
                        PayOrder.PayOrderDetail payOrderDetail = getPayParam();
                        if (payData != null && payOrderDetail != null) {
                            // Verify-then-create path: userCoinAmount is shouldPayAmount and
                            // payAmount is 0, so createOrder receives shouldPayAmount as its
                            // balance argument.
                            if (payState == 2) {
                                verifyPassword(getInputPassword(), shouldPayAmount, 0, payState);
                            } else if (payState == 1) {
                                showProcessing(mAc.getResources()
                                        .getString(ResourceUtils.getIdentifier("string", "mumu_sdk_sdk_coin_paying")));
                                ApiClient.getInstance()
                                        .createSdkCoinOrder(shouldPayAmount,
                                                getInputPassword(),
                                                payOrderDetail.paymentOrderId,
                                                payOrderDetail.goodsId,
                                                payOrderDetail.goodsName, 1,
                                                new BigDecimal(payOrderDetail.price).floatValue(),
                                                payOrderDetail.description,
                                                payOrderDetail.extraInfo,
                                                payOrderDetail.callbackInfo,
                                                null,
                                                new RequestCallback<SdkCoinOrderResponse>(mAc) {
                                                    @Override
                                                    public void onSuccess(SdkCoinOrderResponse createSdkCoinOrderResponse) {
                                                        if (!isAdded()) {
                                                            return;
                                                        }
                                                        if (createSdkCoinOrderResponse != null) {
                                                            if (createSdkCoinOrderResponse.getCode() == 2102) {
                                                                showRemainingChances(createSdkCoinOrderResponse.errorCount, createSdkCoinOrderResponse.remainChance);
                                                                resetInputState();
                                                            } else {
                                                                // Prefers data.orderId and falls back to the
                                                                // top-level orderId. If both are empty, the first
                                                                // poll finds no id and shows the error state.
                                                                orderId = createSdkCoinOrderResponse.data != null && !TextUtils.isEmpty(createSdkCoinOrderResponse.data.orderId) ?
                                                                        createSdkCoinOrderResponse.data.orderId :
                                                                        createSdkCoinOrderResponse.orderId;
                                                                // Posted rather than run inline, so the first status
                                                                // query goes through the same handler that onStop
                                                                // clears.
                                                                handler.post(statusPoller);
                                                            }
                                                        }

                                                    }

                                                    @Override
                                                    public void onError(int code, String msg) {
                                                        if (!isAdded()) {
                                                            return;
                                                        }
                                                        ToastUtil.show(msg);
                                                        resetInputState();
                                                        showErrorMessage(getString(ResourceUtils.getIdentifier("string", "mumu_sdk_alert_confirm")));

                                                    }
                                                });
                            } else {
                                // Any payState other than 1 or 2 cancels the payment.
                                Logger.d("GoodsInfoFragment", "sdk coin pay pwd success, but payState is not right");
                                closePay(PayStatus.CANCELED);
                            }
                        }

                    }
                });
        //调整view
        ViewGroup.LayoutParams params = submitButton.getLayoutParams();
        // Runs after setupSubmit, so this height and label replace what setup applied;
        // showRemainingChances restores the same label later.
        params.height = getResources().getDimensionPixelSize(ResourceUtils.getIdentifier("dimen", "mumu_sdk_new_px_52"));
        submitButton.setLayoutParams(params);
        submitButton.setText(mAc.getResources().getString(ResourceUtils.getIdentifier("string", "mumu_sdk_pay_page_btn_content")));

        TextView shouldPayTextView = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_should_pay_value"));
        shouldPayTextView.setVisibility(View.VISIBLE);
        // The number is shown followed by a space, for example 60 becomes "60 ".
        String shouldPay = shouldPayAmount + " ";
        shouldPayTextView.setText(shouldPay);
        TextView goodsNameTextView = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_should_goods_name"));
        goodsNameTextView.setVisibility(View.VISIBLE);
        goodsNameTextView.setText(goodsName);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A poll that onStop cut off starts again: orderId is cleared once polling ends.
        isStarted = true;
        if (!TextUtils.isEmpty(orderId)) {
            handler.post(statusPoller);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        // Cancels the pending poll. A request already in flight still returns, and the isStarted
        // check drops its result.
        handler.removeCallbacks(statusPoller);
    }
}
