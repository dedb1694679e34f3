/*
 * Inflates a code field and a button into this layout; the button calls exchange. exchange trims
 * the code and shows the hint toast if nothing is left; otherwise it asks ApiClient to exchange
 * the code. An answer with code 0 and a coupon clears the field and passes the coupon to the
 * listener, if one is set. Any other answer, or a failed request, only shows its message.
 */
package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obbedex.services.external.hex.ApiClient;
import com.obbedex.services.external.hex.BaseResponse;
import com.obbedex.services.external.hex.CouponModel;
import com.obbedex.services.external.hex.ResourceHelper;
import com.obbedex.services.external.hex.ToastUtil;
import com.obbedex.services.util.RequestCallback;

/**
 * Coupon code input with an exchange button; a code the server accepts yields one coupon.
 */
public class CouponExchangeView extends LinearLayout {
    private EditText codeInput;

    private OnExchangeListener listener;

    public CouponExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, ResourceHelper.getIdentifier("layout", "mumu_sdk_coupon_exchange"), this);
        codeInput = findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_coupon_exchange_code"));
        findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_coupon_exchange_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null stops notifications.
     */
    public void setOnExchangeListener(OnExchangeListener l) {
        listener = l;
    }

    private void exchange() {
        // Because of the trim, a code made only of spaces counts as empty.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getContext().getString(ResourceHelper.getIdentifier("string", "mumu_sdk_coupon_exchange_hint")));
            return;
        }
        ApiClient.getInstance().exchangeCoupon(code, new RequestCallback<ExchangeResponse>(getContext()) {
            @Override
            public void onSuccess(ExchangeResponse response) {
                // A refused code keeps the typed text, so the user can correct it and try again.
                if (response.getCode() != 0 || response.coupon == null) {
                    ToastUtil.show(response.getMsg());
                    return;
                }
                codeInput.setText("");
                if (listener != null) {
                    listener.onExchanged(response.coupon);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    public interface OnExchangeListener {
        void onExchanged(CouponModel.Coupon coupon);
    }

    /**
     * Gson fills coupon from the answer's coupon key; it stays null when that key is absent.
     */
    public static class ExchangeResponse extends BaseResponse {
        @SerializedName("coupon") @Expose public CouponModel.Coupon coupon;
    }
}
