package com.obbedex.services.external.hex;

/**
 * 字节矩阵
 */
public final class ByteMatrix {
    private final byte[][] data;
    private final int width;
    private final int height;

    /**
     * 创建字节矩阵
     *
     * @param width  宽度
     * @param height 高度
     */
    public ByteMatrix(int width, int height) {
        // Stored row by row as data[y][x], while get and set take x first.
        data = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * 获取指定位置的值
     *
     * @param x 列坐标
     * @param y 行坐标
     * @return 该位置的值
     */
    public byte get(int x, int y) {
        // Coordinates outside the matrix throw ArrayIndexOutOfBoundsException. No other check is
        // made.
        return data[y][x];
    }

    /**
     * 清空矩阵
     *
     * @param value 填充值
     */
    public void clear(byte value) {
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                data[y][x] = value;
            }
        }
    }

    /**
     * 设置指定位置的值
     *
     * @param x 列坐标
     * @param y 行坐标
     * @param value 值
     */
    public void set(int x, int y, int value) {
        // Keeps only the low 8 bits. For example, 255 is stored as -1 and 256 as 0.
        data[y][x] = (byte) value;
    }

    /**
     * 设置指定位置的值
     *
     * @param x     列坐标
     * @param y     行坐标
     * @param value true 写入 1，false 写入 0
     */
    public void set(int x, int y, boolean value) {
        data[y][x] = (byte) (value ? 1 : 0);
    }

    /**
     * 获取底层字节数组
     *
     * @return 二维字节数组
     */
    public byte[][] getArray() {
        // Returns the backing array itself, so writes to it change this matrix.
        return data;
    }

    /**
     * 获取矩阵高度
     *
     * @return 高度值
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取矩阵宽度
     *
     * @return 宽度值
     */
    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // Each cell prints as two characters, and each row adds a newline. A 3x2 matrix prints 14
        // characters. Values other than 0 and 1 print as blanks.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                switch (data[y][x]) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
