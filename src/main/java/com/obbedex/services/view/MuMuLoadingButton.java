/*
 * A plain Button with no added behaviour, inflated from layouts under this class name.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MuMuLoadingButton extends Button {
    public MuMuLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
