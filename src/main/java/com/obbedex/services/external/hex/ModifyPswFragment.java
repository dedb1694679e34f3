/*
 * Screen for setting a new pay password. onCreateView builds the header and input area inherited
 * from BasePswFragment, then wires two password fields whose text watchers enable the confirm
 * button only while both are non-empty. Confirm runs submit, which compares the two entries and
 * either shows a mismatch warning or sends the new password with the "ticket" argument through
 * MuMuApi.modifyPayPsw. A code-0 answer pops to AccountManageFragment. Any other answer or an
 * error re-enables the button so the user can retry.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.util.RequestCallback;
import com.obbedex.services.view.MuMuEditTextLayout;
import com.obbedex.services.view.MuMuLoadingButton;

/**
 * 设置新支付密码：新密码输入两次，连同验证原密码得到的凭证（参数 "ticket"）提交
 */
public class ModifyPswFragment extends BasePswFragment {
    private EditText newPswInput;
    private EditText repeatPswInput;
    private MuMuLoadingButton confirmButton;
    private TextView warnView;

    /**
     * Finds a password-styled input inside the named layout and sets its hint. Both fields get a
     * watcher with the same check, so a change in either field re-checks both before the button
     * state is set.
     */
    private EditText setupPswInput(View view, String layoutName, String hint) {
        MuMuEditTextLayout layout = view.findViewById(ResourceHelper.getResourceId("id", layoutName));
        layout.setPasswordStyle();
        EditText input = layout.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_input_edittext"));
        input.setHint(hint);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads both fields through this fragment's members, which onCreateView assigns
                // right after each setup call returns.
                confirmButton.setEnabled(!TextUtils.isEmpty(newPswInput.getText()) && !TextUtils.isEmpty(repeatPswInput.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return input;
    }

    private void submit() {
        String password = newPswInput.getText().toString();
        // Exact string comparison. For example, "123456" against "123465" stops here with the
        // warning, and nothing is sent.
        if (!password.equals(repeatPswInput.getText().toString())) {
            warnView.setText("两次输入的密码不一致");
            warnView.setVisibility(View.VISIBLE);
            return;
        }
        warnView.setVisibility(View.GONE);
        // Disabled for the length of the request so a second tap cannot send it again. A non-zero
        // code and onError both turn it back on.
        confirmButton.setEnabled(false);
        MuMuApi.getInstance().modifyPayPsw(getArguments().getString("ticket"), password, new RequestCallback<SimpleResponse>(mAc) {
            @Override
            public void onSuccess(SimpleResponse response) {
                // The answer can arrive after the fragment has left its activity. In that case
                // views are not touched and nothing is popped.
                if (!isAdded()) {
                    return;
                }
                ToastUtil.show(response.getMsg());
                // Code 0 is the only success. The toast above shows the server message in both
                // cases.
                if (response.getCode() == 0) {
                    pop("AccountManageFragment");
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                ToastUtil.show(msg);
                confirmButton.setEnabled(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setHeaderType(0);
        setupHeader();
        setupInputArea();
        setHintText(ResourceHelper.getResourceId("string", "mumu_sdk_user_center_modify_psw_hint"));
        setBackListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        confirmButton = view.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_input_button"));
        confirmButton.setText(ResourceHelper.getResourceId("string", "mumu_sdk_alert_confirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        warnView = view.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_warn_view"));
        // The hints ask for a 6-digit numeric new pay password and for the same password again.
        newPswInput = setupPswInput(view, "mumu_sdk_edittext_layout_1", "请输入6位数字新支付密码");
        repeatPswInput = setupPswInput(view, "mumu_sdk_edittext_layout_2", "请再次输入新支付密码");
        return view;
    }
}
