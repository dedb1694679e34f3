package com.obbedex.services.external.hex;

import com.google.zxing.common.BitMatrix;

public class PixelMatrix {
    private final BitMatrix matrix;

    PixelMatrix(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }
}
