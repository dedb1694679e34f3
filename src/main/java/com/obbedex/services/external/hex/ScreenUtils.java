/*
 * Converts dp sizes to pixels using the display density that init caches. Until init runs, the
 * density is 1, so dp and px are equal.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class ScreenUtils {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        // The result is rounded to the nearest pixel. For example, 15 dp at density 1.5 is 22.5,
        // which becomes 23 px.
        return Math.round(dp * density);
    }

    public static void setTextSize(TextView view, int sizeDp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }
}
