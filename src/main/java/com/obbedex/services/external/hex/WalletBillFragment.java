/*
 * Shows the account's coin records as a list. onCreateView inflates the page through inflatePage
 * and asks ApiClient for the records. When the answer arrives, it fills the list with one
 * formatted line per record, or shows the empty view. inflatePage takes the page as an argument,
 * so it works for any BaseFragment whose layout has the title bar id.
 */
package com.obbedex.services.external.hex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.util.RequestCallback;
import com.obbedex.services.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The account's platform-coin records, newest first as the server sends them.
 */
public class WalletBillFragment extends BaseFragment {

    public static WalletBillFragment newInstance() {
        return new WalletBillFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflatePage(this, inflater, container, "mumu_sdk_wallet_bill_page", "mumu_sdk_wallet_bill");
        // These views are final so the callback can reach them after onCreateView has returned.
        final ListView listView = root.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_wallet_bill_list"));
        final View emptyView = root.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_wallet_bill_empty"));
        ApiClient.getInstance().getCoinRecords(new RequestCallback<BillResponse>(mAc) {
            @Override
            public void onSuccess(BillResponse response) {
                // The answer can arrive after the fragment has left its activity. getString below
                // needs the fragment attached, so a late answer is dropped.
                if (!isAdded()) {
                    return;
                }
                ArrayList<String> rows = new ArrayList<String>();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String unit = getString(ResourceHelper.getIdentifier("string", "mumu_sdk_coin_unit"));
                if (response.records != null) {
                    for (Record record : response.records) {
                        // %+d always prints a sign, so 50 coins show as +50 and -20 as -20,
                        // followed directly by the unit. The time is in seconds and is multiplied
                        // by 1000 for the millisecond Date.
                        rows.add(String.format(Locale.getDefault(), "%s  %+d%s  %s", record.title, record.coins, unit,
                                format.format(new Date(record.time * 1000L))));
                    }
                }
                listView.setAdapter(new ArrayAdapter<String>(mAc, android.R.layout.simple_list_item_1, rows));
                // The empty view shows only when no row was built, including when records is null.
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String message) {
                // A failure only shows the message as a toast; the list is never given an adapter.
                ToastUtil.show(message);
            }
        });
        return root;
    }

    // Inflates a wallet sub-page and wires its title bar: back to the wallet, close, and the title.
    static View inflatePage(final BaseFragment page, LayoutInflater inflater, ViewGroup container, String layout, String title) {
        View root = inflater.inflate(ResourceHelper.getIdentifier("layout", layout), container, false);
        // Every layout passed in must contain this title bar id, or wiring its listeners fails.
        TitleBarView titleBarView = root.findViewById(ResourceHelper.getIdentifier("id", "mumu_sdk_feedback_title_bar_view"));
        titleBarView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.close();
            }
        });
        // title is a string resource name, resolved with the page's getString, so the page must
        // already be attached.
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.back();
            }
        }, page.getString(ResourceHelper.getIdentifier("string", title)));
        return root;
    }

    public static class BillResponse extends BaseResponse {
        @SerializedName("records") @Expose public ArrayList<Record> records;
    }

    public static class Record {
        @SerializedName("title") @Expose public String title;

        @SerializedName("coins") @Expose public int coins;

        // 记录时间（秒）
        @SerializedName("time") @Expose public long time;
    }
}
