/*
 * Hosts a wallet screen with a coin-recharge tab and a coupon tab, built once into a cached root
 * view. onCreateView creates the views and listeners, and onActivityCreated then sets up the
 * coupon adapter and requests the wallet config. The config response decides which tabs are
 * visible and which one is clicked first. Clicking a tab switches panels and reloads that tab's
 * data: coin choices fill a grid whose extra last cell opens a custom-amount screen, and picking a
 * fixed choice creates an order and starts payment. Coupons fill a list, which also grows when the
 * exchange view reports a redeemed coupon.
 */
package com.obbedex.services.usercenter.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.external.hex.ApiClient;
import com.obbedex.services.external.hex.BrowserHelper;
import com.obbedex.services.external.hex.CoinChoicesResponse;
import com.obbedex.services.external.hex.CoinOrderResponse;
import com.obbedex.services.external.hex.CouponModel;
import com.obbedex.services.external.hex.CustomCoinFragment;
import com.obbedex.services.external.hex.EventTracker;
import com.obbedex.services.external.hex.ImageLoader;
import com.obbedex.services.external.hex.LogUtil;
import com.obbedex.services.external.hex.PayLauncher;
import com.obbedex.services.external.hex.ResourceHelper;
import com.obbedex.services.external.hex.ResponseHandler;
import com.obbedex.services.external.hex.ToastUtil;
import com.obbedex.services.external.hex.WalletBillFragment;
import com.obbedex.services.external.hex.WalletConfigResponse;
import com.obbedex.services.util.RequestCallback;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MuMuLinearListView;
import com.obbedex.services.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;

public class WalletFragment extends BaseFragment {
    private View rootView;

    private View walletTab;

    private View coinTab, coinRedDot;

    private View couponTab,couponRedDot;

    private View coinPanel;

    private View couponPanel;

    private LoadingView loadingView;

    private TextView balanceView,rateView;

    private GridView coinGrid;

    private View coinLoading;

    private CoinChoiceAdapter coinAdapter;

    /**
     * Both values are overwritten on each coin-choice load and read only at click time, by the
     * custom cell and by onLevelClick.
     */
    private int coinRate,customChoiceId;

    private CoinChoiceListener choiceListener;

    private MuMuLinearListView couponList;

    private LoadingView couponLoading;

    private View couponPlaceHolder;

    private CouponExchangeView exchangeView;

    private CouponAdapter couponAdapter;

    /**
     * Read from the arguments on every onCreateView call, including calls that reuse the cached
     * root view.
     */
    private String tabChoice;

    private static final String ARG_TAB_CHOICE = "config_tab_choice";

    /**
     * tabChoice is compared against "wallet", "coin_recharge" and "coupon". Any other value, or
     * null, falls back to the coin tab.
     */
    public static WalletFragment newInstance(String tabChoice) {
        Bundle args = new Bundle();
        args.putString(ARG_TAB_CHOICE, tabChoice);
        WalletFragment fragment = new WalletFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Tabs and red dots are only ever made visible here, never hidden. If the response is non-null
     * but neither part is enabled, the tab row stays INVISIBLE as showLoading left it. The red
     * dots are hidden only when their tab loads its data.
     */
    private void refreshTabs(WalletConfigResponse content) {
        View defaultTab;
        if(content != null && content.data != null && content.data.coin != null){
            if(content.data.coin.enabled){
                walletTab.setVisibility(View.VISIBLE);
                coinTab.setVisibility(View.VISIBLE);
                if(content.data.coin.unReadCount>0){
                    coinRedDot.setVisibility(View.VISIBLE);
                }
            }
        }
        if(content != null && content.data != null && content.data.coupon != null){
            if(content.data.coupon.enabled){
                walletTab.setVisibility(View.VISIBLE);
                couponTab.setVisibility(View.VISIBLE);
                if(content.data.coupon.unReadCount>0){
                    couponRedDot.setVisibility(View.VISIBLE);
                }
            }
        }
        // With no config at all, every tab is shown and the coin tab opens.
        if(content == null){
            walletTab.setVisibility(View.VISIBLE);
            coinTab.setVisibility(View.VISIBLE);
            couponTab.setVisibility(View.VISIBLE);
            defaultTab = coinTab;
        } else {
            // Example: tabChoice "coupon" with only the coin part marked selected gives "NONE"
            // from resolveTab, and the first check below then opens the coupon tab.
            String selectTab = resolveTab(content);
            if("coin_recharge".equals(selectTab)) {
                defaultTab = coinTab;
            } else if("coupon".equals(selectTab)) {
                defaultTab = couponTab;
            } else if("NONE".equals(selectTab)) {
                // The coupon tab opens when it was requested, or when it is the only visible tab;
                // otherwise the coin tab opens.
                if("coupon".equals(tabChoice) || (coinTab.getVisibility() != View.VISIBLE && couponTab.getVisibility() == View.VISIBLE)) {
                    defaultTab = couponTab;
                } else if("coin_recharge".equals(tabChoice)){
                    defaultTab = coinTab;
                } else {
                    defaultTab = coinTab;
                }
            } else {
                return;
            }
        }
        // performClick runs the tab's listener, so the default tab immediately switches panels and
        // starts loading its data.
        defaultTab.performClick();
    }

    // Picks the tab to open from the server's selection, the requested tab and the visible tabs.
    private String resolveTab(WalletConfigResponse config) {
        // A tab counts only if the server marks it selected, the requested tab allows it, and it
        // is already visible, so this must run after refreshTabs has set visibility.
        boolean coinValidate = false, couponValidate = false;
        if((config.data != null && config.data.coin != null && config.data.coin.isSelected) && ("wallet".equals(tabChoice) || "coin_recharge".equals(tabChoice)) && coinTab.getVisibility() == View.VISIBLE) {
            coinValidate = true;
        }
        if((config.data != null && config.data.coupon != null && config.data.coupon.isSelected) && ("wallet".equals(tabChoice) || "coupon".equals(tabChoice)) && couponTab.getVisibility() == View.VISIBLE ) {
            couponValidate = true;
        }
        // Example: tabChoice "wallet" with both parts selected and visible makes both flags true,
        // and the coin tab wins.
        if(coinValidate && couponValidate) {
            return "coin_recharge";
        } else if(coinValidate){
            return "coin_recharge";
        } else if(couponValidate) {
            return "coupon";
        } else {
            return "NONE";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is resized on every call, including calls that reuse the cached root.
        resizeFragmentContainer(getResources().getDimensionPixelOffset(ResourceHelper.getIdentifier("dimen",
                "mumu_sdk_uc_dialog_width")), getResources().getDimensionPixelOffset(ResourceHelper.getIdentifier("dimen",
                "mumu_sdk_pay_diaolog_height")));
        // Views and listeners are built only the first time. Later calls reuse rootView, so its
        // state survives going back to this fragment.
        if (null == rootView) {
            rootView = inflater.inflate(ResourceHelper.getIdentifier("layout", "mumu_sdk_wallet_display"), container, false);
            TitleBarView titleBarView = rootView.findViewById(ResourceHelper
                    .getIdentifier("id", "mumu_sdk_feedback_title_bar_view"));
            titleBarView.setOnCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When closeWithCheckPayStatus returns true, the normal close is skipped.
                    if(closeWithCheckPayStatus()){
                        return;
                    }
                    close();
                }
            });
            titleBarView.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            }, getString(ResourceHelper.getIdentifier("string", "mumu_sdk_user_center_wallet_title")));
            titleBarView.setBackTextSize(mAc.getResources().getDimension(ResourceHelper.getIdentifier("dimen","mumu_sdk_subtitle_text_large")));
            titleBarView.setRightAction(getString(ResourceHelper.getIdentifier("string", "mumu_sdk_wallet_bill")), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entry(WalletBillFragment.newInstance(), true);
                }
            });
            walletTab = rootView.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_wallet_tab"));
            coinTab = rootView.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_wallet_tab_coin"));
            coinRedDot = rootView.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_wallet_tab_coin_red_dot"));
            couponTab = rootView.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_wallet_tab_coupon"));
            couponRedDot = rootView.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_wallet_tab_coupon_red_dot"));
            loadingView = rootView.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_display_loading"));
            // The tab listeners refer to coinPanel and couponPanel, which are assigned further
            // down; they only run on click, after this setup is complete.
            coinTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coinTab.setSelected(true);
                    couponTab.setSelected(false);
                    coinPanel.setVisibility(View.VISIBLE);
                    couponPanel.setVisibility(View.GONE);
                    loadCoinChoices();
                }
            });
            couponTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.track("coupon_clicked");
                    coinTab.setSelected(false);
                    couponTab.setSelected(true);
                    coinPanel.setVisibility(View.GONE);
                    couponPanel.setVisibility(View.VISIBLE);
                    loadCoupons();
                }
            });
            coinPanel = rootView.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_display_coin"));
            couponPanel = rootView.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_display_coupon"));
            // coin choices view init
            View coinNotice = coinPanel.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_uc_coin_notice"));
            coinNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(ApiClient.getInstance().getCoinIntroUrl());
                }
            });
            coinLoading = coinPanel.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_uc_coin_loading"));
            balanceView = coinPanel.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_coin_balance"));
            rateView = coinPanel.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_wallet_rate"));
            coinGrid = coinPanel.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_coin_choices"));
            // onLevelClick tracks and opens the custom screen with customChoiceId as last loaded
            // by loadCoinChoices, so it depends on a completed coin load.
            choiceListener = new CoinChoiceListener() {
                @Override
                public void onLevelClick(int coinRate) {
                    HashMap<String, Object> payParams = new HashMap<String, Object>();
                    payParams.put("coin_level_id", customChoiceId);
                    EventTracker.trackWithParams("coin_level_clicked", payParams);
                    entry(CustomCoinFragment.newInstance(coinRate,customChoiceId),true);
                }

                @Override
                public void onChoiceClick(final CoinChoicesResponse.Choice choice) {
                    if(choice!=null) {
                        HashMap<String, Object> payParams = new HashMap<String, Object>();
                        payParams.put("coin_level_id", choice.choiceId);
                        EventTracker.trackWithParams("coin_level_clicked", payParams);
                        // The isAdded checks in both callbacks stop a late response from touching
                        // a fragment that has already been detached.
                        ApiClient.getInstance().createCoinOrder(choice.price, choice.coins, choice.getChoiceId(), new RequestCallback<CoinOrderResponse>(mAc) {
                            @Override
                            public void onSuccess(CoinOrderResponse orderResponse) {
                                if(!isAdded()) {
                                    return;
                                }
                                HashMap<String, Object> payParams = new HashMap<String, Object>();
                                payParams.put("by_coin_product_id", orderResponse.data.productId);
                                payParams.put("by_coin_product_name", orderResponse.data.productName);
                                payParams.put("by_coin_product_price", orderResponse.data.productPrice);
                                EventTracker.trackWithParams("by_coin_pay_page" , payParams);
                                // Numeric product fields are turned into strings by concatenating
                                // them with an empty string before they are passed to the pay
                                // launcher.
                                PayLauncher.startPay(mAc, orderResponse.data.orderId,
                                        orderResponse.data.productId + "",
                                        orderResponse.data.productName,
                                        orderResponse.data.productPrice + "",
                                        orderResponse.data.notifyUrl,
                                        null,
                                        "",
                                        "", 2);
                            }

                            @Override
                            public void onError(int code, String message) {
                                if(!isAdded()) {
                                    return;
                                }
                                ToastUtil.show(message);
                            }
                        });
                    }
                }
            };
            // coupon choices view init
            View couponNotice = couponPanel.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_uc_coupon_notice"));
            couponNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(ApiClient.getInstance().getCouponFaqUrl());
                }
            });
            exchangeView = couponPanel.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_exchange_view"));
            couponList = couponPanel.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_list"));
            couponPlaceHolder = couponPanel.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_place_holder"));
            couponLoading = couponPanel.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_uc_coupon_loading"));
            // couponAdapter is created in onActivityCreated, after this listener is registered;
            // the listener only reads it when an exchange completes.
            exchangeView.setOnExchangeListener(new CouponExchangeView.OnExchangeListener() {
                @Override
                public void onExchanged(CouponModel.Coupon coupon) {
                    couponAdapter.addCoupon(coupon);
                    // The placeholder is re-evaluated, so the first exchanged coupon replaces the
                    // empty placeholder with the list.
                    couponPlaceHolder.setVisibility(couponAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    couponList.refreshViews();
                }
            });
        } else {
            // A cached view can have only one parent, so it is detached from the previous
            // container. endViewTransition comes first so a pending removal animation does not
            // keep it attached.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }
        tabChoice = getArguments().getString(ARG_TAB_CHOICE);
        return rootView;
    }

    private interface CoinChoiceListener {
        void onLevelClick(int coinRate);
        void onChoiceClick(CoinChoicesResponse.Choice choiceItem);
    }

    private void openLink(String url) {
        LogUtil.log(url);
        BrowserHelper.openUrl(getActivity(), url);
    }

    /**
     * Shows one cell per server choice plus a final custom-amount cell.
     */
    private class CoinChoiceAdapter extends BaseAdapter {

        private ArrayList<CoinChoicesResponse.Choice> choices;

        private CoinChoiceListener listener;

        private ImageLoader imageLoader;

        private ImageLoader.ImageLoadOptions imgOptions;

        public CoinChoiceAdapter(ArrayList<CoinChoicesResponse.Choice> choices, long baseRate,CoinChoiceListener listener) {
            this.choices = choices;
            this.listener = listener;
            this.imageLoader = new ImageLoader(getActivity());
            imgOptions = new ImageLoader.ImageLoadOptions().setCacheInMemory(true).setCacheOnDisk(true);
        }

        @Override
        public int getCount() {
            // The extra cell is the custom entry, so an empty choice list still shows one cell.
            return choices.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if(position < choices.size()) {
                return choices.get(position);
            }
            // Positions past the real choices return this marker string instead of a Choice.
            return "custom";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Convert views are reused, so every step below resets state that a previous binding
            // may have set.
            if(convertView == null) {
                convertView = View.inflate(getActivityContext(), ResourceHelper.getIdentifier("layout","mumu_sdk_coin_choice_item") ,null);
            }
            TextView priceTv = convertView.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_coin_choice_price"));
            TextView coinTv = convertView.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_coin_choice_coins"));
            TextView customTv = convertView.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_coin_choice_custom"));
            View normalItem = convertView.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_coin_choice_normal"));
            ImageView activityIv = convertView.findViewById(ResourceHelper.getIdentifier("id","mumu_sdk_coin_choice_activity_iv"));
            // Hidden first so that a recycled cell does not keep another choice's label image.
            activityIv.setVisibility(View.GONE);
            if(position < choices.size()) {
                normalItem.setVisibility(View.VISIBLE);
                customTv.setVisibility(View.INVISIBLE);
                final CoinChoicesResponse.Choice item = choices.get(position);
                priceTv.setText(String.format("%s元", item.price));
                coinTv.setText(String.format("%s%s", item.coins,getString(ResourceHelper.getIdentifier("string","mumu_sdk_coin_unit"))));
                if(!TextUtils.isEmpty(item.label)) {
                    activityIv.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(item.label,activityIv,imgOptions);
                }
                // The click listener is replaced on every bind so that a recycled cell calls back
                // with its current item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onChoiceClick(item);
                    }
                });
            } else {
                normalItem.setVisibility(View.INVISIBLE);
                customTv.setVisibility(View.VISIBLE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // coinRate is the outer field, read at click time, so it reflects the
                        // latest coin load.
                        listener.onLevelClick(coinRate);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Each successful load replaces the rate, the custom id, the balance and the whole adapter. On
     * failure, only the loading indicator is hidden.
     */
    private void loadCoinChoices() {
        coinRedDot.setVisibility(View.GONE);
        ApiClient.getInstance().getCoinChoices(new ResponseHandler<CoinChoicesResponse>(getActivity()) {
            @Override
            public void onResult(CoinChoicesResponse choices) {
                super.onResult(choices);
                coinLoading.setVisibility(View.GONE);
                coinRate = choices.data.rate;
                customChoiceId = choices.data.customChoiceId;
                balanceView.setText(String.valueOf(choices.data.balance));
                coinAdapter = new CoinChoiceAdapter(choices.data.choices,choices.data.rate,choiceListener);
                coinGrid.setAdapter(coinAdapter);
            }

            @Override
            public void onFailure(String err) {
                super.onFailure(err);
                coinLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter gets the list before the checks. The placeholder shows on a non-zero code, a
     * null list or an empty list, and also when the request fails.
     */
    private void loadCoupons() {
        couponRedDot.setVisibility(View.GONE);
        ApiClient.getInstance().getCoupons(new ResponseHandler<CouponModel>(getActivity()) {
            @Override
            public void onResult(CouponModel couponModel) {
                couponAdapter.setCoupons(couponModel.getCoupons());
                couponPlaceHolder.setVisibility(couponModel.getCode() != 0 || couponModel.getCoupons() == null ||
                        couponModel.getCoupons().isEmpty() ? View.VISIBLE : View.GONE);
                couponList.refreshViews();
                couponLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String err) {
                super.onFailure(err);
                couponPlaceHolder.setVisibility(View.VISIBLE);
                couponLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The coupon adapter must exist before loadWalletInfo, because refreshTabs may click the
     * coupon tab and its exchange listener uses the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        couponAdapter = new CouponAdapter(getActivityContext(), false);
        couponAdapter.init();
        couponList.setAdapter(couponAdapter);
        loadWalletInfo();
    }

    /**
     * showLoading hides the tab row and both panels until the config arrives. On error the loading
     * view is hidden, but the tabs and panels stay as showLoading left them.
     */
    private void loadWalletInfo() {
        showLoading();
        ApiClient.getInstance().getWalletConfig(new RequestCallback<WalletConfigResponse>(getActivity()) {
            @Override
            public void onSuccess(WalletConfigResponse content) {
                if(!isAdded()) {
                    return;
                }
                refreshTabs(content);
                hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                if(!isAdded()) {
                    return;
                }
                ToastUtil.show(message);
                hideLoading();
            }
        });
    }

    private void hideLoading() {
        loadingView.hide();
    }

    private void showLoading() {
        loadingView.show();
        // INVISIBLE keeps the tab row's space in the layout while it is hidden; refreshTabs makes
        // it visible again.
        walletTab.setVisibility(View.INVISIBLE);
        coinPanel.setVisibility(View.GONE);
        couponPanel.setVisibility(View.GONE);
    }
}
