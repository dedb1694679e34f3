/*
 * View helpers that accept a null view. They resize a view through its existing layout params,
 * attach a click action that takes no View, and change visibility.
 */
package com.obbedex.services.external.hex;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Returns the view's layout params with the new size, or null when the view has none yet.
     */
    public static ViewGroup.LayoutParams setSize(View view, int width, int height) {
        // A view without layout params, as before it is added to a parent, has nothing to resize.
        // In that case null is returned and the view is left unchanged.
        if (view == null || view.getLayoutParams() == null) {
            return null;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        return params;
    }

    /**
     * The action receives no View, so one action can be shared by several views. A null view gets
     * no listener.
     */
    public static void setOnClick(View view, final ClickAction action) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onClick();
            }
        });
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public interface ClickAction {
        void onClick();
    }
}
