/*
 * Builds a fixed-size, non-cancelable tip dialog with a message, an optional link line, a close
 * button and up to two action buttons, and tells a DismissListener whether the primary button
 * closed it. show builds and displays it; onCreate strips the title and window background,
 * inflates the layout, resizes the views in dp and wires each control, and onStart sets the window
 * size. Each button and the link line appear only when their action or listener is non-null.
 * showPrivacyConfirm is a ready-made use that reports exposure and click events and opens the
 * agreement page from the link.
 */
package com.obbedex.services.external.hex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * 登录提示弹窗
 *
 */
public class LoginTipDialog extends Dialog {
    /**
     * Told on every dismiss; the flag is true only when the dismiss followed a primary button
     * click.
     */
    public interface DismissListener {
        void onDismissed(boolean isPrimaryButtonClickDismissed);
    }

    public interface PrimaryAction {
        void onPrimaryClick();
    }

    public interface SecondaryAction {
        void onSecondaryClick();
    }

    private View buttonLayout;

    private final CharSequence message;

    private final DismissListener dismissListener;

    private View closeButton;

    private final PrimaryAction primaryAction;

    private final SecondaryAction secondaryAction;

    private final LinkClickListener linkListener;

    private TextView primaryButton;

    private TextView secondaryButton;

    /**
     * String resource id for the button label; -1 here or in secondaryTextRes keeps that button's
     * text from the layout.
     */
    private final int primaryTextRes;

    private final int secondaryTextRes;

    private TextView subtitleText;

    private TextView subtitleLink;

    private View subtitleLayout;

    /**
     * Text of the link line; it is set even when the line is hidden for lack of a linkListener.
     */
    private final CharSequence linkText;

    /**
     * Set to true by the primary click handler before it dismisses; nothing resets it.
     */
    private boolean primaryClicked = false;

    /**
     * Window width in dp; zero or below falls back to 344 in applyWindowSize.
     */
    private final int width;

    /**
     * Builds the link text: the protocol string resource followed by a one-character suffix
     * coloured white. Returns null for a null context or if any step throws, and that null is then
     * set as the link text.
     */
    private static SpannableStringBuilder buildProtocolText(final Context context) {
        if (context == null) {
            return null;
        }
        try {
            String protocolText = context.getString(ResourceUtils.getId("string", "mumu_sdk_login_protocol_content2"));
            final SpannableStringBuilder builder = new SpannableStringBuilder(protocolText);
            final ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
            final SpannableString suffix = new SpannableString("?");
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour on the suffix alone; text inserted at
            // either edge would not take it.
            suffix.setSpan(span, 0, suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(suffix);

            return builder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only stores the arguments; views are looked up and wired in onCreate.
     */
    public LoginTipDialog(Context context, int width, CharSequence message, PrimaryAction primaryAction, SecondaryAction secondaryAction, DismissListener dismissListener, CharSequence linkText, LinkClickListener linkListener, int primaryTextRes, int secondaryTextRes) {
        super(context);
        this.width = width;
        this.message = message;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.dismissListener = dismissListener;
        this.linkText = linkText;
        this.linkListener = linkListener;
        this.primaryTextRes = primaryTextRes;
        this.secondaryTextRes = secondaryTextRes;
    }

    /**
     * Returns null for a null context or if construction or show throws; the exception is printed,
     * not passed on.
     */
    public static LoginTipDialog show(final Context context, int width, CharSequence message, LoginTipDialog.PrimaryAction primaryAction, LoginTipDialog.SecondaryAction secondaryAction, LoginTipDialog.DismissListener dismissListener, CharSequence linkText, LoginTipDialog.LinkClickListener linkListener, int primaryTextRes, int secondaryTextRes) {
        if (context == null) {
            return null;
        }
        try {
            LoginTipDialog dialog = new LoginTipDialog(context, width, message, primaryAction, secondaryAction, dismissListener, linkText, linkListener, primaryTextRes, secondaryTextRes);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 二次确认弹窗
     *
     * @param context Context
     * @param privacyCallback   同意回调
     * @param onConfirm    二次确认回调
     * @return LoginTipDialog
     */
    public static LoginTipDialog showPrivacyConfirm(Context context, final PrivacyCallback privacyCallback, final PrimaryAction onConfirm) {

        if (context == null) {
            return null;
        }
        try {
            // The exposure is reported before the dialog is built, so it is counted even if a
            // later step throws.
            ExposureTracker.report(11, TrackScene.of(11));
            // ScreenUtils is initialised here with the caller's context and again with the
            // dialog's context in adjustLayout.
            ScreenUtils.init(context);
            String message = context.getString(ResourceUtils.getId("string", "mumu_sdk_login_protocol_content1_tip"));
            final SpannableStringBuilder linkText = buildProtocolText(context);
            // Asks for a 400 dp wide window; with the fixed 160 dp height from applyWindowSize
            // that gives a 400 by 160 dp dialog.
            return LoginTipDialog.show(context, 400, message, new PrimaryAction() {
                @Override
                public void onPrimaryClick() {
                    // The confirm action runs before privacyCallback receives true; both are
                    // optional.
                    if (onConfirm != null) {
                        onConfirm.onPrimaryClick();
                    }
                    if (privacyCallback != null) {
                        privacyCallback.onResult(true);
                    }
                }
            }, new SecondaryAction() {
                // An empty action still makes the secondary button visible, so clicking it only
                // dismisses, which the listener reports as false.
                @Override
                public void onSecondaryClick() {
                }
            }, new DismissListener() {
                @Override
                public void onDismissed(boolean isPrimaryButtonClickDismissed) {
                    // The label is chosen from the primary flag alone, so the close button and the
                    // secondary button report the same second label.
                    ClickTracker.report(isPrimaryButtonClickDismissed ? "隐私协议二次确认弹窗-同意并继续" : "隐私协议二次确认弹窗-取消", TrackScene.of(11));
                }
            }, linkText, new LinkClickListener() {
                @Override
                public void onLinkClick(View view) {
                    try {
                        // A failure to open the agreement page is printed and swallowed, leaving
                        // the dialog open.
                        WebLauncher.open(view.getContext(), ApiClient.getInstance().getAgreementUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, ResourceUtils.getId("string", "mumu_sdk_confirm_and_next"), -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resizes the views in dp at runtime instead of relying on the layout values. Example: the
     * close button is 40 by 40 dp with 11 dp padding on each side, leaving an 18 dp square for its
     * content, and the subtitle's top margin is the same 40 dp, so the text begins below that
     * button.
     */
    private void adjustLayout() {
        ScreenUtils.init(getContext());
        int buttonGap = ScreenUtils.dpToPx(8);
        int closePadding = ScreenUtils.dpToPx(11);
        int subtitleSideMargin = ScreenUtils.dpToPx(16);

        int subtitleMinHeight = ScreenUtils.dpToPx(24);
        int buttonBottomMargin = ScreenUtils.dpToPx(27);
        int buttonHeight = ScreenUtils.dpToPx(32);
        int closeSize = ScreenUtils.dpToPx(40);
        int buttonWidth = ScreenUtils.dpToPx(128);
        if (closeButton != null) {
            ViewGroup.LayoutParams layoutParams = ViewUtils.setSize(closeButton, closeSize, closeSize);
            // Margins change only when the params returned by ViewUtils.setSize support margins;
            // otherwise only size and padding apply.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
                margins.topMargin = 0;
                margins.setMarginEnd(0);
                closeButton.setLayoutParams(layoutParams);
            }
            closeButton.setPadding(closePadding, closePadding, closePadding, closePadding);
            ViewUtils.setOnClick(closeButton, new ViewUtils.ClickAction() {
                @Override
                public void onClick() {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (subtitleLayout != null) {
            ViewGroup.LayoutParams layoutParams = subtitleLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) layoutParams;
                margins.topMargin = closeSize;
                margins.setMarginStart(subtitleSideMargin);
                margins.setMarginEnd(subtitleSideMargin);
                subtitleLayout.setLayoutParams(layoutParams);
            }
        }
        if (subtitleText != null) {
            subtitleText.setMinHeight(subtitleMinHeight);
            ScreenUtils.setTextSize(subtitleText, 16);
        }
        if (subtitleLink != null) {
            subtitleLink.setMinHeight(subtitleMinHeight);
            ScreenUtils.setTextSize(subtitleLink, 16);
        }
        if (buttonLayout != null) {
            ViewGroup.LayoutParams layoutParams = buttonLayout.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = buttonBottomMargin;
                buttonLayout.setLayoutParams(layoutParams);
            }
        }
        // Buttons become 128 by 32 dp with text size 14, and the second sits 8 dp after the first
        // through its start margin.
        ViewUtils.setSize(primaryButton, buttonWidth, buttonHeight);
        ScreenUtils.setTextSize(primaryButton, 14);
        if (secondaryButton != null) {
            ViewGroup.LayoutParams layoutParams = ViewUtils.setSize(secondaryButton, buttonWidth, buttonHeight);
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(buttonGap);
                secondaryButton.setLayoutParams(layoutParams);
            }
            ScreenUtils.setTextSize(secondaryButton, 14);
        }
    }

    private void bindViews() {
        setContentView(ResourceUtils.getId("layout", "mumu_sdk_dialog_login_tip"));
        closeButton = findViewById(ResourceUtils.getId("id", "mumu_sdk_tip_close_btn"));
        subtitleLayout = findViewById(ResourceUtils.getId("id", "mumu_sdk_tip_subtitle_layout"));
        subtitleText = findViewById(ResourceUtils.getId("id", "mumu_sdk_tip_subtitle"));
        subtitleLink = findViewById(ResourceUtils.getId("id", "mumu_sdk_tip_subtitle_link"));
        buttonLayout = findViewById(ResourceUtils.getId("id", "mumu_sdk_tip_btn_layout"));
        primaryButton = findViewById(ResourceUtils.getId("id", "mumu_sdk_tip_button_1"));
        secondaryButton = findViewById(ResourceUtils.getId("id", "mumu_sdk_tip_button_2"));
        // Runs only after every view field above has been looked up, since it reads all of them.
        adjustLayout();
        ViewUtils.setOnClick(closeButton, new ViewUtils.ClickAction() {
            @Override
            public void onClick() {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (subtitleText != null) {
            subtitleText.setText(message);
        }
        if (subtitleLink != null) {
            // The link line is shown only when a listener exists, but its text is set either way.
            ViewUtils.setVisibility(subtitleLink, linkListener != null ? View.VISIBLE : View.GONE);
            subtitleLink.setText(linkText);
            if (linkListener != null) {
                ViewUtils.setOnClick(subtitleLink, new ViewUtils.ClickAction() {
                    @Override
                    public void onClick() {
                        linkListener.onLinkClick(subtitleLink);
                    }
                });
            }
        }
        if (primaryButton != null) {
            // A null primaryAction hides the button and attaches no click handler.
            ViewUtils.setVisibility(primaryButton, primaryAction != null ? View.VISIBLE : View.GONE);
            if (primaryTextRes != -1) {
                primaryButton.setText(primaryTextRes);
            }
            if (primaryAction != null) {
                ViewUtils.setOnClick(primaryButton, new ViewUtils.ClickAction() {
                    @Override
                    public void onClick() {
                        // The flag is set before the action and dismiss so that the dismiss
                        // listener sees true.
                        primaryClicked = true;
                        primaryAction.onPrimaryClick();
                        dismiss();
                    }
                });
            }
        }
        if (secondaryButton != null) {
            ViewUtils.setVisibility(secondaryButton, secondaryAction != null ? View.VISIBLE : View.GONE);
            if (secondaryTextRes != -1) {
                secondaryButton.setText(secondaryTextRes);
            }
            if (secondaryAction != null) {
                ViewUtils.setOnClick(secondaryButton, new ViewUtils.ClickAction() {
                    @Override
                    public void onClick() {
                        // The action runs before dismiss, and since primaryClicked stays false the
                        // listener reports false.
                        secondaryAction.onSecondaryClick();
                        dismiss();
                    }
                });
            }
        }
    }

    private void applyWindowSize() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        try {
            // Width falls back to 344 dp when zero or negative; height is always 160 dp. It runs
            // in onStart, so each show applies it again.
            window.setLayout(ScreenUtils.dpToPx(width <= 0 ? 344 : width), ScreenUtils.dpToPx(160));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWindow() {
        // Back presses and outside taps do not close the dialog.
        setCancelable(false);
        // The no-title feature has to be requested before setContentView in bindViews, which is
        // why setupWindow runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background, so only the layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void dismiss() {
        // The listener is called after the window closes, once per dismiss call, with the flag as
        // it stands then.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismissed(primaryClicked);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // 回车键触发主按钮
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (primaryButton != null) {
                    primaryButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event still goes on to the default handling after the primary click.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupWindow();
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyWindowSize();
    }

    /**
     * Receives the link view itself, whose context showPrivacyConfirm uses to open the agreement
     * page.
     */
    public interface LinkClickListener {
        void onLinkClick(View view);
    }
}
