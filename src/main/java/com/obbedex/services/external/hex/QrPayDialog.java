/*
 * Dialog showing a QR bitmap with a cancel button. The volatile active flag is set in show and
 * cleared in dismiss, so another thread can read isActive without locking. With outside touches
 * ignored, a cancel comes from the button or the back key, and either way the OnCancelListener
 * forwards it to the caller's DialogCancelListener.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * WeChat QR pay: the code to scan and a cancel button. Active from show() until dismissed, which
 * the polling thread may do too.
 */
public class QrPayDialog extends Dialog {
    private volatile boolean active;

    public interface DialogCancelListener {
        void onCancel(DialogInterface dialog);
    }

    public QrPayDialog(Activity activity, Bitmap qrBitmap, final DialogCancelListener listener) {
        super(activity);
        setContentView(ResourceUtils.getId("layout", "mumu_sdk_qr_pay"));
        ((ImageView) findViewById(ResourceUtils.getId("id", "mumu_sdk_qr_pay_image"))).setImageBitmap(qrBitmap);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Called on each cancel. A plain dismiss does not reach the listener.
                listener.onCancel(dialog);
            }
        });
        findViewById(ResourceUtils.getId("id", "mumu_sdk_qr_pay_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    public void show() {
        // Set before super.show(), so isActive is already true while the dialog is appearing.
        active = true;
        super.show();
    }

    @Override
    public void dismiss() {
        // Cleared before super.dismiss(), and Dialog.cancel also passes through here, so every way
        // of closing the dialog resets the flag.
        active = false;
        super.dismiss();
    }

    public boolean isActive() {
        return active;
    }
}
