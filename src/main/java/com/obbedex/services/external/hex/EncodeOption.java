package com.obbedex.services.external.hex;

import com.google.zxing.EncodeHintType;

public enum EncodeOption {
    CHARACTER_SET(EncodeHintType.CHARACTER_SET);

    final EncodeHintType hint;

    EncodeOption(EncodeHintType hint) {
        this.hint = hint;
    }
}
