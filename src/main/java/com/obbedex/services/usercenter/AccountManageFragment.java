/*
 * Shows the user center page and sends each of its five entries through one shared click listener
 * to openEntry. openEntry matches the clicked view id against the same resource names. Four
 * entries open a sub-page through entry. The last one signs out, hides the floating ball, reports
 * the logout to the game's handler if one is registered, and closes the page. The title bar's back
 * button also closes the page.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.MuMuApiImpl;
import com.obbedex.services.external.hex.ChangePhoneFragment;
import com.obbedex.services.external.hex.LoginManager;
import com.obbedex.services.external.hex.MessageListFragment;
import com.obbedex.services.external.hex.ResourceHelper;
import com.obbedex.services.external.hex.UpdatePayPswFragment;
import com.obbedex.services.floating.FloatingView;
import com.obbedex.services.usercenter.coupon.WalletFragment;
import com.obbedex.services.view.TitleBarView;

/**
 * 用户中心：各入口打开对应页面，退出登录通知游戏
 */
public class AccountManageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getId("layout", "mumu_sdk_uc_account"), container, false);
        TitleBarView titleBar = view.findViewById(ResourceHelper.getId("id", "mumu_sdk_feedback_title_bar_view"));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        }, getString(ResourceHelper.getId("string", "mumu_sdk_uc_title")));
        View.OnClickListener onEntry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEntry(v.getId());
            }
        };
        // Each of these ids must exist in the layout, or findViewById returns null here.
        for (String id : new String[]{"mumu_sdk_uc_entry_wallet", "mumu_sdk_uc_entry_message", "mumu_sdk_uc_entry_phone",
                "mumu_sdk_uc_entry_pay_psw", "mumu_sdk_uc_entry_logout"}) {
            view.findViewById(ResourceHelper.getId("id", id)).setOnClickListener(onEntry);
        }
        return view;
    }

    /**
     * Ids are looked up by name on each click, so they always match the ids the layout was given.
     */
    private void openEntry(int id) {
        if (id == ResourceHelper.getId("id", "mumu_sdk_uc_entry_wallet")) {
            entry(WalletFragment.newInstance("wallet"));
        } else if (id == ResourceHelper.getId("id", "mumu_sdk_uc_entry_message")) {
            entry(MessageListFragment.newInstance());
        } else if (id == ResourceHelper.getId("id", "mumu_sdk_uc_entry_phone")) {
            // The step that verifies the old number is not part of this SDK: no key to pass on.
            entry(ChangePhoneFragment.newInstance(""));
        } else if (id == ResourceHelper.getId("id", "mumu_sdk_uc_entry_pay_psw")) {
            entry(new UpdatePayPswFragment());
        } else {
            LoginManager.getInstance().logout();
            FloatingView.hide();
            // handler is null when the game has registered none; the 0 passed on is fixed here.
            MuMuApiImpl.SdkEventHandler handler = MuMuApiImpl.getInstance().getHandler();
            if (handler != null) {
                handler.onLogout(0);
            }
            close();
        }
    }
}
