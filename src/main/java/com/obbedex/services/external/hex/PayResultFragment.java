/*
 * Result page built from its arguments. newInstance stores the status and the message.
 * onCreateView shows a title chosen from the status, along with the message. Both the done button
 * and back run PayBaseFragment.finishPay with that status and message, so the cashier receives the
 * result. onBackPressed returns true, consuming the press.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;

/**
 * 支付结果页；完成或返回时把结果交给游戏
 */
public class PayResultFragment extends BaseFragment implements FragmentBackHandler {
    public static PayResultFragment newInstance(int payChannel, PayStatus status, String msg) {
        PayResultFragment fragment = new PayResultFragment();
        Bundle bundle = new Bundle();
        // The enum is stored as a Serializable and read back by identity comparison and a cast,
        // which enum serialization preserves.
        bundle.putSerializable("pay_status", status);
        bundle.putString("pay_msg", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getIdentifier("layout", "mumu_sdk_pay_result"), container, false);
        TextView title = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_result_title"));
        // Any status but SUCCESS, CANCELED included, gets the failure title "支付失败".
        title.setText(getArguments().getSerializable("pay_status") == PayStatus.SUCCESS ? "支付成功" : "支付失败");
        TextView msgView = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_result_msg"));
        msgView.setText(getArguments().getString("pay_msg"));
        view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_result_done")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes done through the same path as back, so both hand over an identical
                // result.
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public boolean onBackPressed() {
        PayBaseFragment.finishPay(mAc, (PayStatus) getArguments().getSerializable("pay_status"),
                getArguments().getString("pay_msg"));
        return true;
    }
}
