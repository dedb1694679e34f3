package com.obbedex.services.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.obbedex.services.external.hex.ResourceHelper;

/**
 * An input row; its layout gives it an EditText with the id mumu_sdk_input_edittext.
 */
public class MuMuEditTextLayout extends FrameLayout {
    public MuMuEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Pay passwords are digits, shown masked.
    public void setPasswordStyle() {
        EditText editText = findViewById(ResourceHelper.getResourceId("id", "mumu_sdk_input_edittext"));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
