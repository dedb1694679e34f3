/*
 * Base for pay pages. It inflates the shared pay layout with a password field, a submit button and
 * a close button, and gives subclasses helpers to set the hint and the submit action, read the
 * typed password and toggle the button. Pay data and the final result both go through the cashier
 * page found under the tag fragment_tag_goods_info. Close and back both call loadPayRetention,
 * which by default goes straight back to the cashier. onBackPressed returns true, so the press is
 * consumed here.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;

/**
 * 支付页基类：支付密码输入、提交按钮，离开时先问挽留
 */
public class PayBaseFragment extends BaseFragment implements FragmentBackHandler {
    protected int pageType;
    protected TextView submitButton;
    /**
     * While true, resetInputState and showErrorState leave the submit button disabled.
     */
    protected boolean passwordLocked;
    private EditText passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getIdentifier("layout", "mumu_sdk_pay_base"), container, false);
        passwordInput = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_psw_input"));
        submitButton = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_submit"));
        view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPayRetention();
            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        loadPayRetention();
        return true;
    }

    /**
     * Null when mAc is null or no GoodsInfoFragment is found under the cashier tag.
     */
    protected PayOrder getPayData() {
        GoodsInfoFragment cashier = cashier(mAc);
        return cashier != null ? cashier.getPayOrder() : null;
    }

    protected PayOrder.PayOrderDetail getPayParam() {
        // Null whenever getPayData is null or the order has no "order" object.
        PayOrder payData = getPayData();
        return payData != null ? payData.getOrderDetail() : null;
    }

    protected void setupSubmit(String hint, View.OnClickListener onSubmit) {
        passwordInput.setHint(hint);
        submitButton.setOnClickListener(onSubmit);
    }

    protected String getInputPassword() {
        return passwordInput.getText().toString();
    }

    protected void resetInputState() {
        // Clears the typed password so the next attempt starts empty.
        passwordInput.setText("");
        submitButton.setEnabled(!passwordLocked);
    }

    protected void disableSubmit() {
        submitButton.setEnabled(false);
    }

    protected void showErrorState() {
        submitButton.setEnabled(!passwordLocked);
    }

    protected void closePay(PayStatus status) {
        // FAILED gets "支付失败" (payment failed). SUCCESS and CANCELED both get "取消支付" (payment
        // cancelled).
        finishPay(mAc, status, status == PayStatus.FAILED ? "支付失败" : "取消支付");
    }

    // The pay data and the result belong to the cashier page, which stays below the pay pages.
    private static GoodsInfoFragment cashier(Activity activity) {
        Fragment page = activity == null ? null : activity.getFragmentManager().findFragmentByTag("fragment_tag_goods_info");
        return page instanceof GoodsInfoFragment ? (GoodsInfoFragment) page : null;
    }

    // The game's codes: 0 paid, -1 failed, 3 cancelled.
    static void finishPay(Activity activity, PayStatus status, String msg) {
        GoodsInfoFragment cashier = cashier(activity);
        if (cashier != null) {
            // Example: FAILED gives -1 and CANCELED gives 3. If no cashier page is found, nothing
            // is passed on.
            cashier.finishPay(status == PayStatus.SUCCESS ? 0 : status == PayStatus.FAILED ? -1 : 3, msg);
        }
    }

    // Back to the cashier, where another way to pay can be chosen.
    protected void closeDirectly() {
        back();
    }

    protected void backImmediate() {
        // Uses popBackStackImmediate, so the back stack has already changed when this method
        // returns.
        mAc.getFragmentManager().popBackStackImmediate();
    }

    protected void loadPayRetention() {
        closeDirectly();
    }
}
