package com.dormevio.zhiyue.android.view.navigation.model.pojo;

/**
 * Item layouts of a menu: the plain one and the one for columns of show type 1.
 */
public class ItemResIds {

    private final int item;
    private final int special;

    /**
     * One layout for both, so show type 1 columns look like any other.
     */
    public ItemResIds(int item) {
        this(item, item);
    }

    public ItemResIds(int item, int special) {
        this.item = item;
        this.special = special;
    }

    public int getItem() {
        return item;
    }

    public int getSpecial() {
        return special;
    }
}
