/*
 * Resolves a clip id against the application's loaded clip list and hands the result to the menu
 * action, so callers need only an id to open a clip. When no clip list is loaded, null is passed
 * on instead of a clip.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.view.navigation.ClipNavigator;
import com.dormevio.zhiyue.android.view.navigation.controller.MenuAction;

/**
 * 查找到clip对象并且调用{@link MenuAction#gotoClip(ClipMeta)}的实现.
 */
public class ClipNavigarotImp implements ClipNavigator {

    private final ZhiyueApplication application;
    private final MenuAction menuAction;

    public ClipNavigarotImp(ZhiyueApplication application, MenuAction menuAction) {
        this.application = application;
        this.menuAction = menuAction;
    }

    @Override
    public void gotoClip(long clipId) {
        ClipMetaList appClips = application.getZhiyueModel().getAppClips();
        // What getClip returns for an unknown id is passed through unchanged, and the null branch
        // covers the model having no clip list at all.
        menuAction.gotoClip(null == appClips ? null : appClips.getClip(clipId));
    }

}
