/*
 * Immutable pixel size. The one-argument constructor makes a square, which SplitItemImgCalculater
 * uses for item images.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * Width and height in pixels.
 */
public class ItemSize {

    private final int width;
    private final int height;

    public ItemSize(int size) {
        this(size, size);
    }

    public ItemSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
