/*
 * Shows the WeChat pay page in a WebView inside a dialog. Web links load in place. Any other
 * scheme is sent to the system as an Intent: on success jumpedOut is set, and if no app takes it
 * the link goes to OnFailListener. The close button dismisses the dialog and tells
 * OnCloseListener, if one is set, whether a hand-off happened.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WeChat H5 cashier: shows the pay page, whose weixin:// link hands the payment to the WeChat app.
 */
public class WeixinDialog extends Dialog {
    private OnCloseListener onCloseListener;
    private boolean jumpedOut;

    public interface OnFailListener {
        void onFail(String url);
    }

    public interface OnCloseListener {
        void onClose(boolean isFinish);
    }

    public WeixinDialog(final Activity activity, String mwebUrl, final OnFailListener onFail) {
        super(activity);
        setContentView(ResourceUtils.getId("layout", "mumu_sdk_weixin_h5"));
        // The back key cannot dismiss the dialog, which leaves the close button below as the way
        // out that reports jumpedOut.
        setCancelable(false);
        WebView webView = findViewById(ResourceUtils.getId("id", "mumu_sdk_weixin_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load URLs starting with http itself.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    jumpedOut = true;
                } catch (ActivityNotFoundException e) {
                    onFail.onFail(url);
                }
                // Returns true in both branches, so the WebView never tries to load a non-web
                // scheme itself.
                return true;
            }
        });
        webView.loadUrl(mwebUrl);
        findViewById(ResourceUtils.getId("id", "mumu_sdk_weixin_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCloseListener != null) {
                    onCloseListener.onClose(jumpedOut);
                }
            }
        });
    }

    public void setOnCloseListener(OnCloseListener l) {
        this.onCloseListener = l;
    }
}
