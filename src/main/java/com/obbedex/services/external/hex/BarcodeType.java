package com.obbedex.services.external.hex;

import com.google.zxing.BarcodeFormat;

public enum BarcodeType {
    QR_CODE(BarcodeFormat.QR_CODE);

    final BarcodeFormat format;

    BarcodeType(BarcodeFormat format) {
        this.format = format;
    }
}
