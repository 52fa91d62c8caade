package com.dormevio.zhiyue.android.view.navigation.controller;

import android.view.View;

/**
 * Actions of the navigation menus; the view's tag carries the column where one is needed.
 */
public interface IMenuAction {

    void gotoBindVip(View view);

    void gotoShowVipInfo(View view);

    /**
     * AvatarListener calls this for an anonymous user, and gotoShowVipInfo otherwise.
     */
    void gotoLogin(View view);

    void gotoSetting(View v);

    void gotoUserFeed(View v);

    void gotoMyLike(View v);

    void gotoSearch(View v);

    void gotoCoverList(View v);

    /**
     * Reads the column through the view.
     */
    void gotoClip(View v);

    void gotoDraft(View v);

    void gotoContriblist(View v);

    void gotoChatting(View v);

    void gotoPublish(View v);

    void gotoTougao(View v);
}
