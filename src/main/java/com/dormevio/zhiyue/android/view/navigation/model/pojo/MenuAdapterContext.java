/*
 * Holds the shared settings that menu grid items are built from: the context, the click action,
 * the image fetcher, the inflater, the resource id sets, and the item and icon sizes. The setters
 * must fill it before any reader uses it. Every accessor is a plain get or set with no checks, so
 * a setter replaces the earlier value and a getter hands back the stored reference itself.
 */
package com.dormevio.zhiyue.android.view.navigation.model.pojo;

import android.content.Context;
import android.view.LayoutInflater;

import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.navigation.controller.IMenuAction;

/**
 * {@link GridMenuAdapter}的辅助类，功能：<br>
 * <ul>
 * <li>存放绪信息</li>
 * </ul>
 * {@link GridMenuAdapter}使用此类的方式是:单例对象.<br>
 * {@link ItemSize},{@link ItemBgResIds},{@link ItemImgResIds}
 * 宽高度及背景大小根据不同宽度计算得到，所以固定的分辨率中是可以当作<br>
 * {@link GridMenuAdapter}内部持有的单例对象.
 */
public class MenuAdapterContext {

    /**
     * Every field starts null, except forceDefaultImg, and stays null until its setter is called.
     * Readers must run after setup.
     */
    private Context context;
    /**
     * Receives the click navigation, for example the gotoChatting or gotoClip calls.
     */
    private IMenuAction menuAction;
    /**
     * Scoped fetcher used to load item images.
     */
    private ZhiyueScopedImageFetcher imageFetcher;
    private LayoutInflater inflater;
    /**
     * A separate group of resource ids, kept apart from the image and background sets below.
     */
    private ItemResIds resIds;
    /** 底栏内item背景图，各版本大小根据分辨率不同，初始隐藏，根据类型不同显示不同背景图 */
    private ItemImgResIds imgResIds;
    /**
     * Background resource ids, one per built-in item kind, as read by BackgroundSetter.
     */
    private ItemBgResIds bgResIds;
    /**
     * Size of a whole grid item, such as the result of GridCalculater, kept apart from imgSize,
     * which is the size of the icon inside the item.
     */
    private ItemSize itemSize;
    /** 底栏内图标大小，在代码中指定 */
    private ItemSize imgSize;
    /** 强制显示默认底栏 */
    private boolean forceDefaultImg = false;

    /**
     * Returns null until setContext has been called.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public IMenuAction getMenuAction() {
        return menuAction;
    }

    public void setMenuAction(IMenuAction menuAction) {
        this.menuAction = menuAction;
    }

    public ZhiyueScopedImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    public void setImageFetcher(ZhiyueScopedImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public ItemResIds getResIds() {
        return resIds;
    }

    public void setResIds(ItemResIds resIds) {
        this.resIds = resIds;
    }

    public ItemImgResIds getImgResIds() {
        return imgResIds;
    }

    public void setImgResIds(ItemImgResIds imgResIds) {
        this.imgResIds = imgResIds;
    }

    public ItemBgResIds getBgResIds() {
        return bgResIds;
    }

    public void setBgResIds(ItemBgResIds bgResIds) {
        this.bgResIds = bgResIds;
    }

    public ItemSize getItemSize() {
        return itemSize;
    }

    public void setItemSize(ItemSize itemSize) {
        this.itemSize = itemSize;
    }

    public ItemSize getImgSize() {
        return imgSize;
    }

    public void setImgSize(ItemSize imgSize) {
        this.imgSize = imgSize;
    }

    public boolean isForceDefaultImg() {
        return forceDefaultImg;
    }

    /**
     * Passing true as BackgroundSetter.set's forceDefaultImg argument makes it leave every item's
     * background as it is.
     */
    public void setForceDefaultImg(boolean forceDefaultImg) {
        this.forceDefaultImg = forceDefaultImg;
    }

}
