package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.core.BaseFragment;

/**
 * Base of the pay-password pages: a header, a hint, two input rows (mumu_sdk_edittext_layout_1/_2),
 * a warning line and the confirm button.
 */
public class BasePswFragment extends BaseFragment {
    private View rootView;
    private int headerType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceHelper.getResourceId("layout", "mumu_sdk_pay_psw"), container, false);
        return rootView;
    }

    /** 0: the header shows its back button beside the title. */
    public void setHeaderType(int type) {
        headerType = type;
    }

    /** The title is the "center_title_id" argument when one is given. */
    public void setupHeader() {
        rootView.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_psw_back")).setVisibility(headerType == 0 ? View.VISIBLE : View.GONE);
        int titleId = getArguments() == null ? 0 : getArguments().getInt("center_title_id");
        TextView title = rootView.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_psw_title"));
        title.setText(titleId != 0 ? titleId : ResourceHelper.getResourceId("string", "mumu_sdk_user_center_modify_pay_password"));
    }

    /** Confirm stays disabled until the page's input allows it. */
    public void setupInputArea() {
        rootView.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_input_button")).setEnabled(false);
    }

    public void setHintText(int stringResId) {
        ((TextView) rootView.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_psw_hint"))).setText(stringResId);
    }

    public void setBackListener(View root, View.OnClickListener listener) {
        root.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_psw_back")).setOnClickListener(listener);
    }
}
