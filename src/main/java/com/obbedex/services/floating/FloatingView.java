/*
 * Keeps at most one ball on screen through the static current field. show first removes any
 * earlier ball, then adds a new one to the activity's content frame, unless a stored flag says it
 * is hidden for good. A tap opens the account page through PageRouter. A long press opens
 * FloatingGuideDialog: the checkbox result is remembered in neverShow, and if the user then hides
 * the ball, it is written to private preferences so later show calls return early. hide is static
 * and clears current even when the ball has no parent.
 */
package com.obbedex.services.floating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbedex.services.external.hex.FloatingGuideDialog;
import com.obbedex.services.external.hex.PageRouter;
import com.obbedex.services.external.hex.ResourceUtils;
import com.obbedex.services.usercenter.AccountManageFragment;

/**
 * 登录后浮在游戏画面上的小球：点按打开用户中心，长按询问是否隐藏
 */
public class FloatingView extends TextView {
    private static final String PREFS = "mumu_sdk_floating";
    private static final String KEY_HIDDEN = "hidden";

    private static FloatingView current;

    /**
     * Set from the dialog's checkbox and read only when the user chooses to hide the ball.
     */
    private boolean neverShow;

    public FloatingView(final Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
        setText("MuMu");
        setBackgroundResource(ResourceUtils.getId("drawable", "mumu_sdk_floating_ball"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.getInstance().open(activity, new AccountManageFragment(), "AccountManageFragment");
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FloatingGuideDialog.show(activity, new FloatingGuideDialog.GuideCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onCheckResult(boolean checked) {
                        neverShow = checked;
                    }

                    @Override
                    public void onHide() {
                        hide();
                        if (neverShow) {
                            prefs(activity).edit().putBoolean(KEY_HIDDEN, true).apply();
                        }
                    }
                });
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    /**
     * Puts the ball on the activity's screen, unless the user chose never to see it again.
     */
    public static void show(Activity activity) {
        hide();
        if (prefs(activity).getBoolean(KEY_HIDDEN, false)) {
            return;
        }
        // 48 dp in pixels, truncated. For example, density 2.0 gives 96 and density 1.5 gives 72.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        current = new FloatingView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view is a FrameLayout, so these params place the ball at the start edge,
        // centred vertically.
        content.addView(current, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public static void hide() {
        if (current != null && current.getParent() != null) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
