/*
 * Turns a typed whole-yuan amount into a recharge order. newInstance stores the coin rate and the
 * custom choice id as arguments. onCreateView updates the coin value on every edit and wires
 * confirm to recharge, which creates the order through ApiClient.createCoinOrder and hands it to
 * PayLauncher.startPay.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.util.RequestCallback;

/**
 * Recharge of a typed amount (whole yuan) at the wallet's coin rate.
 */
public class CustomCoinFragment extends BaseFragment {
    private static final String ARG_RATE = "coin_rate";

    private static final String ARG_CHOICE_ID = "custom_choice_id";

    private EditText amountInput;

    /**
     * onCreateView and the confirm click read both values back from the arguments, so the fragment
     * should be built here.
     */
    public static CustomCoinFragment newInstance(int coinRate, int customChoiceId) {
        Bundle args = new Bundle();
        args.putInt(ARG_RATE, coinRate);
        args.putInt(ARG_CHOICE_ID, customChoiceId);
        CustomCoinFragment fragment = new CustomCoinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int rate = getArguments().getInt(ARG_RATE);
        View root = WalletBillFragment.inflatePage(this, inflater, container, "mumu_sdk_custom_coin", "mumu_sdk_custom_coin_title");
        amountInput = root.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_custom_coin_amount"));
        final TextView valueView = root.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_custom_coin_value"));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: typing 12 at rate 10 shows 120, and clearing the field
                // shows 0.
                valueView.setText(getString(ResourceHelper.getIdentifier("string", "mumu_sdk_custom_coin_value"), amount() * rate));
            }
        });
        root.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_custom_coin_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice id is read from the arguments at click time rather than captured.
                recharge(rate, getArguments().getInt(ARG_CHOICE_ID));
            }
        });
        return root;
    }

    // The input takes digits only and at most 5 of them, so it always fits an int.
    private int amount() {
        String text = amountInput.getText().toString();
        // An empty field counts as 0, which recharge rejects.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    private void recharge(int rate, int choiceId) {
        int amount = amount();
        // Zero, including an empty field, shows the hint and sends nothing.
        if (amount <= 0) {
            ToastUtil.show(getString(ResourceHelper.getIdentifier("string", "mumu_sdk_custom_coin_hint")));
            return;
        }
        // price is the amount in yuan and coins is its value at the rate: 30 yuan at rate 10
        // orders 300 coins.
        ApiClient.getInstance().createCoinOrder(amount, amount * rate, choiceId, new RequestCallback<CoinOrderResponse>(mAc) {
            @Override
            public void onSuccess(CoinOrderResponse orderResponse) {
                // The answer may arrive after the fragment has left its activity; in that case it
                // is dropped instead of starting payment.
                if (!isAdded()) {
                    return;
                }
                // ApiClient.send passes any parsed answer here, so a refusal without data shows
                // the server's msg.
                if (orderResponse.data == null) {
                    ToastUtil.show(orderResponse.getMsg());
                    return;
                }
                // productId and productPrice are ints, turned into strings by concatenation with
                // an empty string.
                PayLauncher.startPay(mAc, orderResponse.data.orderId, orderResponse.data.productId + "",
                        orderResponse.data.productName, orderResponse.data.productPrice + "",
                        orderResponse.data.notifyUrl, null, "", "", 2);
            }

            @Override
            public void onError(int code, String message) {
                // Reached when send got no parsable answer, with its code -1 network message.
                ToastUtil.show(message);
            }
        });
    }
}
