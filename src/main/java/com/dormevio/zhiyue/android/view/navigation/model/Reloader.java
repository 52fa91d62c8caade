/*
 * Opens a new main screen for a card link by packing the requested show type, title, data type,
 * clip id and private flag into a MainMeta. It then starts it through the main activity factory
 * with the context given at construction.
 */
package com.dormevio.zhiyue.android.view.navigation.model;

import android.content.Context;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IReLoadableMainActivity;
import com.dormevio.zhiyue.android.view.activity.main.MainMeta;

/**
 * {@link IReLoadableMainActivity}的实现。
 */
public class Reloader implements IReLoadableMainActivity {

    private static final String TAG = "GridMenuActivity";
    private final Context context;

    public Reloader(Context context) {
        this.context = context;
    }

    @Override
    public void reload(CardLink.ShowType showType, String title, DataType dataType, String clipId, boolean privated) {
        // The four values are logged one per line before the screen is built, so each shows on its
        // own in debug output.
        Log.d(TAG, "title = " + title);
        Log.d(TAG, "showType = " + showType);
        Log.d(TAG, "dataType = " + dataType);
        Log.d(TAG, "clipId = " + clipId);
        MainMeta mainMeta = new MainMeta();
        mainMeta.setTitle(title);
        mainMeta.setDataType(dataType);
        mainMeta.setShowType(showType);
        mainMeta.setClipId(clipId);
        // Every screen opened this way has main set to false, whatever the arguments are.
        mainMeta.setMain(false);
        mainMeta.setPrivated(privated);
        // The context passed to the constructor is the one used to start the screen, so it must
        // still be usable when reload is called.
        MainActivityFactory.startMainFrameNotOnlyPush(context, mainMeta);
    }

}
