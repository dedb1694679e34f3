/*
 * Shows a cancelable guide dialog with a check box and two buttons, and reports the user's choice
 * to a GuideCallback once it closes. Both buttons set a flag and dismiss; the overridden dismiss
 * then reports the check box state and calls onHide or onCancel depending on that flag.
 */
package com.obbedex.services.external.hex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.obbedex.services.floating.FloatingGuideCheckBoxView;

public class FloatingGuideDialog extends Dialog {
    private GuideCallback callback;
    private FloatingGuideCheckBoxView guideCheckBox;
    /**
     * Set just before dismiss by the two button handlers; any other way of closing, such as a back
     * press on this cancelable dialog, leaves it false and so reports onCancel.
     */
    private boolean hideChosen = false;

    public interface GuideCallback {
        void onCancel();

        void onCheckResult(boolean checked);

        void onHide();
    }

    public FloatingGuideDialog(Context context) {
        super(context, ResourceUtils.getId("style", "MuMuSdkGuideDialog"));
    }

    /**
     * Returns null when the activity is null or finishing, or when showing throws. The callback is
     * attached after show, which is enough because dismiss, the only reader of it, comes later.
     */
    public static FloatingGuideDialog show(Activity activity, GuideCallback guideCallback) {
        try {
            if (activity == null) {
                return null;
            }
            if (activity.isFinishing()) {
                return null;
            }
            FloatingGuideDialog dialog = new FloatingGuideDialog(activity);
            dialog.show();
            dialog.setCancelable(true);
            dialog.setCallback(guideCallback);
            return dialog;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    private void onCancelClicked() {
        try {
            this.hideChosen = false;
            dismiss();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void onHideClicked() {
        try {
            this.hideChosen = true;
            dismiss();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void setCallback(GuideCallback guideCallback) {
        this.callback = guideCallback;
    }

    @Override
    public void dismiss() {
        // Reports onCheckResult first, then exactly one of onHide or onCancel; with no callback
        // nothing is reported. A missing check box view counts as unchecked.
        boolean checked;
        super.dismiss();
        if (this.callback != null) {
            if (this.guideCheckBox != null) {
                checked = this.guideCheckBox.isChecked();
            } else {
                checked = false;
            }
            this.callback.onCheckResult(checked);
            if (this.hideChosen) {
                this.callback.onHide();
            } else {
                this.callback.onCancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtils.getId("layout", "mumu_sdk_floating_guide"));
        this.guideCheckBox = findViewById(ResourceUtils.getId("id", "mumu_sdk_floating_check_box_view"));
        findViewById(ResourceUtils.getId("id", "mumu_sdk_floating_cancel_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingGuideDialog.this.onCancelClicked();
            }
        });
        findViewById(ResourceUtils.getId("id", "mumu_sdk_floating_hide_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FloatingGuideDialog.this.onHideClicked();
            }
        });
    }
}
