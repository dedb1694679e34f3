/*
 * Verifies the user's current payment password before letting it be changed. onCreateView reads
 * the previous page tag from the arguments, then initViews hides the first input row, sets up the
 * second as a password field, and enables the confirm button only while text is present and
 * chances remain. Pressing confirm sends the text to the server. A response code of 2102 shows the
 * remaining chances, any other code opens ModifyPswFragment with the returned ticket, and an error
 * clears the field and shows the reason. Back navigation depends on the stored previous page tag.
 */
package com.obbedex.services.external.hex;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.FragmentBackHandler;
import com.obbedex.services.util.RequestCallback;
import com.obbedex.services.view.MuMuEditTextLayout;
import com.obbedex.services.view.MuMuLoadingButton;

/**
 * 修改支付密码前验证原支付密码
 */

public class UpdatePayPswFragment extends BasePswFragment implements FragmentBackHandler {
    //验证旧密码
    private EditText passwordInput;
    /**
     * Its enabled state is recomputed by updateConfirmEnabled on each text change and is forced
     * off once the server reports no chances left.
     */
    private MuMuLoadingButton confirmButton;
    //显示剩余次数
    private TextView warnView;

    //记录前一个页面
    private String fromTag = "";
    //当前是否还有机会
    private boolean hasChance = true;

    /**
     * 携带凭证打开修改支付密码页面
     */
    private void openModifyPayPsw(String ticket) {
        // fromTag is passed on unchanged, so the next page sees the same origin as this one.
        Fragment fragment = new ModifyPswFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ticket", ticket);
        bundle.putString("type", "type_update_pay_psw");
        bundle.putInt("theme", 2);
        bundle.putInt("center_title_id",
                ResourceHelper.getResourceId("string", "mumu_sdk_user_center_modify_pay_password"));
        bundle.putString(BaseFragment.FROM_TAG, fromTag);
        fragment.setArguments(bundle);
        entry(fragment, true, "ModifyPswFragment");
    }

    private void verifyPayPsw(String password) {
        // The callback may run after the fragment has been detached, so each branch checks isAdded
        // before touching views or navigating.
        MuMuApi.getInstance().changePayPsw(password, "pay_psw_change", new RequestCallback<PayPswVerifyResult>(mAc) {
            @Override
            public void onSuccess(PayPswVerifyResult data) {
                if (!isAdded()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                int code = data.getCode();
                // Only 2102 counts as a wrong password; every other code in a successful response
                // is taken as verified and leads to the modify page with data.ticket.
                if (code == 2102) {
                    //剩余次数
                    showRemainChance(data.remainChance);
                } else {
                    if (warnView != null) {
                        warnView.setVisibility(View.GONE);
                    }
                    openModifyPayPsw(data.ticket);
                }
            }

            @Override
            public void onError(int code, String reason) {
                if (!isAdded()) {
                    return;
                }
                // Clearing the text also disables the confirm button through updateConfirmEnabled,
                // so the same input cannot be resent until the user types again.
                resetInput();
                ToastUtil.show(reason);
            }
        });
    }

    private void initViews(View view) {
        setHeaderType(0);
        setupHeader();
        setupInputArea();
        setHintText(ResourceHelper.getResourceId("string", "mumu_sdk_user_center_identify_update_psw_hint"));
        setBackListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // The shared layout has two input rows; only the second is used here, so the first is
        // hidden when present.
        MuMuEditTextLayout firstInputLayout = view.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_edittext_layout_1"));
        if (firstInputLayout != null) {
            firstInputLayout.setVisibility(View.GONE);
        }
        MuMuEditTextLayout passwordLayout = view.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_edittext_layout_2"));
        passwordLayout.setPasswordStyle();
        passwordInput = passwordLayout.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_input_edittext"));
        passwordInput.setHint(ResourceHelper.getResourceId("string", "mumu_sdk_login_input_old_pay_pw"));
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        confirmButton = view.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_input_button"));
        confirmButton.setText(ResourceHelper.getResourceId("string", "mumu_sdk_alert_confirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the field holds at click time; the button is enabled only while
                // the field is non-empty.
                verifyPayPsw(passwordInput.getText().toString());
            }
        });
        warnView = view.findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_warn_view"));
    }


    /**
     * 显示机会剩余次数
     */
    private void showRemainChance(int chance) {
        ToastUtil.show("支付密码输入错误");
        String warn = "你还有" + chance + "次输入机会！";
        if (warnView != null) {
            warnView.setVisibility(View.VISIBLE);

            SpannableString spannableString = new SpannableString(warn);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF0068"));
            // Colours only the character at index 3, the first one after the three-character
            // prefix; with chance 2 that is the digit 2.
            spannableString.setSpan(span, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            warnView.setText(spannableString);
        } else {
            ToastUtil.show(warn);
        }
        // Once chance reaches zero, hasChance stays false for the life of this fragment, so
        // updateConfirmEnabled keeps the button disabled whatever is typed.
        if (chance <= 0) {
            //没有机会了
            confirmButton.setEnabled(false);
            hasChance = false;
        }
    }

    /**
     * 返回上一页面
     */
    private void goBack() {
        //判断是否从商品流程过来的
        if (fromTag.equals("fragment_tag_goods_info")) {
            // The goods flow returns by clearing back to IdentifyUserFragment; every other origin,
            // including the default empty tag, pops to AccountManageFragment.
            clear("IdentifyUserFragment");
        } else {
            pop("AccountManageFragment");
        }
    }


    /**
     * 更新View状态
     */
    private void updateConfirmEnabled() {
        // A missing input field counts as non-empty, so in that case hasChance alone decides.
        boolean isNotEmpty = passwordInput == null || !TextUtils.isEmpty(passwordInput.getText());
        //密码输入框不能为空
        confirmButton.setEnabled(hasChance && isNotEmpty);
    }

    private void resetInput() {
        passwordInput.setText("");
        updateConfirmEnabled();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true after goBack, reporting the press as handled here.
        goBack();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the base class leaves nothing to set up.
        if (view == null) {
            return null;
        }
        // fromTag must be read before initViews runs, since goBack and openModifyPayPsw use it;
        // missing arguments leave it empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromTag = bundle.getString(BaseFragment.FROM_TAG, "");
        }
        initViews(view);
        return view;
    }
}
