/*
 * Retention page. newInstance keeps the response content and the amount still to pay. onCreateView
 * shows them with a line giving the platform coins still to pay. Two buttons decide the outcome:
 * stay calls back(), and leave pops the stack to the cashier tag with the flag true.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.data.bean.LoginInfo;

/**
 * 离开支付页时的挽留页，盖在支付页上：继续支付回到支付页，放弃回到收银台
 */
public class PayRetentionFragment extends BaseFragment {
    public static PayRetentionFragment newInstance(PayRetentionResponse response, LoginInfo loginInfo, int payType,
                                                   int shouldPayAmount, String fromFragmentClassName) {
        PayRetentionFragment fragment = new PayRetentionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", response.getContent());
        // The amount is stored as an int and shown as plain digits, with no unit conversion.
        bundle.putInt("should_pay", shouldPayAmount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getIdentifier("layout", "mumu_sdk_pay_retention"), container, false);
        TextView content = view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_retention_content"));
        // Example: content "A" with should_pay 30 shows "A", a line break, then "还需支付 30 平台币". A
        // null content prints as "null".
        content.setText(getArguments().getString("content") + "\n还需支付 " + getArguments().getInt("should_pay") + " 平台币");
        view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_retention_stay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        view.findViewById(ResourceUtils.getIdentifier("id", "mumu_sdk_pay_retention_leave")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same tag that PageRouter opened the cashier under, so the pop stops at
                // the cashier page.
                FragmentNavigator.popBackTo(mAc, "fragment_tag_goods_info", true);
            }
        });
        return view;
    }
}
