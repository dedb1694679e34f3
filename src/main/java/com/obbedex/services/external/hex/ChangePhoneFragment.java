/*
 * Runs the screen that moves the signed-in account to a new phone number, using a key handed in
 * when the fragment is built. The captcha button checks for a number, requests a code and locks
 * itself for a 120-second countdown driven by CaptchaTimer; a failed request unlocks it at once.
 * The change button checks both fields, hides itself behind a loading view and sends number, code
 * and key. On success the stored login info takes the new number and the profile is fetched again
 * for the nickname. The info is then saved and the screen closes.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.RequestCallback;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.TitleBarView;

public class ChangePhoneFragment extends BaseFragment {
    /**
     * Drives the captcha button's countdown label; the click handler disables the button before
     * start, and only onFinish or a failed send enables it again.
     */
    class CaptchaTimer extends CountDownTimer {
        public CaptchaTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the idle state (enabled, normal text colour, captcha label), the same three
            // steps a failed send takes in its onError.
            ChangePhoneFragment.this.captchaButton.setEnabled(true);
            ChangePhoneFragment.this.captchaButton.setTextColor(ChangePhoneFragment.this.getResources().getColor(ResourceUtils.getId("color", "mumu_sdk_login_button_font")));
            ChangePhoneFragment.this.captchaButton.setText(ChangePhoneFragment.this.getString(ResourceUtils.getId("string", "mumu_sdk_login_button_captcha")));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ChangePhoneFragment.this.captchaButton.setTextColor(ChangePhoneFragment.this.getResources().getColor(ResourceUtils.getId("color", "mumu_sdk_global_gray_20")));
            // Integer division truncates, so 119,500 ms left shows as 119.
            ChangePhoneFragment.this.captchaButton.setText(String.valueOf(millisUntilFinished / 1000));
        }
    }

    private Button captchaButton;
    private EditText captchaInput;
    private Button changeButton;
    /**
     * Created anew on every captcha click and kept only so it can be cancelled by a failed send or
     * by onDestroy.
     */
    private CaptchaTimer countDownTimer;
    private LoadingView loadingView;
    private EditText newPhoneInput;
    /**
     * Key given to newInstance and sent unchanged as the third argument of the changePhone
     * request.
     */
    private String verifyKey;

    /**
     * Stores the key directly on the instance rather than in the fragment's argument Bundle.
     */
    public static ChangePhoneFragment newInstance(String verifyKey) {
        ChangePhoneFragment changePhoneFragment = new ChangePhoneFragment();
        changePhoneFragment.verifyKey = verifyKey;
        return changePhoneFragment;
    }

    /**
     * Runs after the server accepts the change: it fetches the profile and, if UserProfile.convert
     * yields one, copies its nickname into loginInfo as the username. Success and error both end
     * in onChangeDone, so a failed profile fetch still saves the new number and closes the screen,
     * only without a refreshed name.
     */
    private void updateLoginInfo(final LoginInfo loginInfo) {
        ApiClient.getInstance().fetchUserProfile(1, new RequestCallback<UserProfileResponse>(getActivity()) {

            private void onChangeDone() {
                ToastUtil.show(ChangePhoneFragment.this.getActivity(), ChangePhoneFragment.this.getString(ResourceUtils.getId("string", "mumu_sdk_user_center_change_phone_change_success")));
                // Saves the loginInfo object that already holds the new mobile number set by the
                // change request's onSuccess.
                LoginManager.getInstance().saveLoginInfo(loginInfo);
                ChangePhoneFragment.this.close();
            }

            @Override
            public void onSuccess(UserProfileResponse response) {
                UserProfile profile = UserProfile.convert(response);
                if (profile != null) {
                    loginInfo.setUsername(profile.getNickName());
                }
                onChangeDone();
            }

            @Override
            public void onError(int code, String msg) {
                onChangeDone();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(ResourceUtils.getId("layout", "mumu_sdk_uc_change_phone_2"), viewGroup, false);
        TitleBarView titleBarView = rootView.findViewById(ResourceUtils.getId("id", "mumu_sdk_feedback_title_bar_view"));
        titleBarView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePhoneFragment.this.close();
            }
        });
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePhoneFragment.this.back();
            }
        }, getString(ResourceUtils.getId("string", "mumu_sdk_user_center_change_phone")));
        this.newPhoneInput = rootView.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_change_phone_new_number"));
        // Each input is passed to initEditText together with the clear view found for it.
        initEditText(this.newPhoneInput, rootView.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_change_phone_new_number_clean")));
        this.captchaInput = rootView.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_change_phone_new_captcha"));
        initEditText(this.captchaInput, rootView.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_change_phone_new_captcha_clean")));
        this.captchaButton = rootView.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_change_phone_new_captcha_bt"));
        this.captchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty number is rejected here; any other text is sent as typed.
                final String phone = ChangePhoneFragment.this.newPhoneInput.getEditableText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(ChangePhoneFragment.this.getActivity(), ChangePhoneFragment.this.getString(ResourceUtils.getId("string", "mumu_sdk_user_center_change_phone_new_hint")));
                    return;
                }
                // The disabling and timer start below run right after this request is issued,
                // without waiting for its result.
                ApiClient.getInstance().sendCaptcha(phone, "mobi_change", new RequestCallback<SimpleResponse>(ChangePhoneFragment.this.getActivity()) {

                    @Override
                    public void onSuccess(SimpleResponse response) {
                        // Success only shows the server message; the countdown keeps running until
                        // it finishes.
                        ToastUtil.show(ChangePhoneFragment.this.getActivity(), response.getMsg());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(ChangePhoneFragment.this.getActivity(), msg);
                        // A failed send stops the countdown and restores the idle button at once,
                        // so the user can retry without waiting out the 120 seconds.
                        ChangePhoneFragment.this.countDownTimer.cancel();
                        ChangePhoneFragment.this.captchaButton.setEnabled(true);
                        ChangePhoneFragment.this.captchaButton.setTextColor(ChangePhoneFragment.this.getResources().getColor(ResourceUtils.getId("color", "mumu_sdk_login_button_font")));
                        ChangePhoneFragment.this.captchaButton.setText(ChangePhoneFragment.this.getString(ResourceUtils.getId("string", "mumu_sdk_login_button_captcha")));
                    }
                });
                // Locks the button and starts a fresh 120,000 ms countdown ticking every 1,000 ms,
                // about 120 label updates; each click replaces the field with a new timer.
                ChangePhoneFragment.this.captchaButton.setEnabled(false);
                ChangePhoneFragment.this.countDownTimer = new CaptchaTimer(120000, 1000);
                ChangePhoneFragment.this.countDownTimer.start();
            }
        });
        this.changeButton = rootView.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_change_phone_change"));
        this.loadingView = rootView.findViewById(ResourceUtils.getId("id", "mumu_sdk_uc_change_phone_change_bar_view"));
        this.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked in order, number first, and each empty field shows its
                // own hint and ends the click.
                final String phone = ChangePhoneFragment.this.newPhoneInput.getEditableText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(ChangePhoneFragment.this.getActivity(), ChangePhoneFragment.this.getString(ResourceUtils.getId("string", "mumu_sdk_user_center_change_phone_new_hint")));
                    return;
                }
                String captcha = ChangePhoneFragment.this.captchaInput.getEditableText().toString();
                if (TextUtils.isEmpty(captcha)) {
                    ToastUtil.show(ChangePhoneFragment.this.getActivity(), ChangePhoneFragment.this.getString(ResourceUtils.getId("string", "mumu_sdk_login_captcha_hint")));
                    return;
                }
                // The loading view replaces the change button, so it cannot be tapped again while
                // the request is pending.
                ChangePhoneFragment.this.loadingView.setVisibility(View.VISIBLE);
                ChangePhoneFragment.this.changeButton.setVisibility(View.GONE);
                // The phone captured here is the one written into loginInfo on success, even if
                // the input is edited while the request is pending.
                ApiClient.getInstance().changePhone(phone, captcha, ChangePhoneFragment.this.verifyKey, new RequestCallback<SimpleResponse>(ChangePhoneFragment.this.getActivity()) {

                    @Override
                    public void onSuccess(SimpleResponse response) {
                        // The loading view stays up on this path; the screen is closed later by
                        // onChangeDone in updateLoginInfo.
                        LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
                        if (loginInfo != null) {
                            loginInfo.setMobile(phone);
                            ChangePhoneFragment.this.updateLoginInfo(loginInfo);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Error swaps the views back so the change button can be tapped again,
                        // then shows the server message.
                        ChangePhoneFragment.this.loadingView.setVisibility(View.GONE);
                        ChangePhoneFragment.this.changeButton.setVisibility(View.VISIBLE);
                        ToastUtil.show(ChangePhoneFragment.this.getActivity(), msg);
                    }
                });
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after the first captcha click; cancelling it stops ticks that
        // would otherwise update the button after the fragment is gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }
}
