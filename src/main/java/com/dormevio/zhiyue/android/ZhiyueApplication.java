/*
 * Holds the objects the screens share for the whole process: the model, the system managers, the
 * article transform and one registered badge controller per BadgeRequestFactory.Type, all built in
 * onCreate and so null until it has run. Config values come from resources, the first-run flag
 * from private preferences, and the user-changed flag and chatting title live only in memory. The
 * message checker queries the message counts through AsyncTask and passes them to updateBadges,
 * which sends badge broadcasts. It then re-posts itself on the main-thread handler until finish
 * clears messageCheckerStarted.
 */
package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.dormevio.zhiyue.android.api.model.meta.AppInfo;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.personal.MessageCount;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.admin.TougaoActivity;
import com.dormevio.zhiyue.android.view.controller.BadgeRefreshable;
import com.dormevio.zhiyue.android.view.controller.BadgeRequestFactory;
import com.dormevio.zhiyue.android.view.controller.BadgeUpdateController;

import java.util.EnumMap;
import java.util.Map;

public class ZhiyueApplication extends Application {
    private static final String TAG = "ZhiyueApplication";
    private static final String PREF_FIRST_TIME = "first_time";
    /**
     * 30 000 ms. The next run is posted only from onPostExecute, so the wait is counted from the
     * end of each query, not from its start.
     */
    private static final long MESSAGE_CHECK_INTERVAL = 30 * 1000;

    private ZhiyueModel zhiyueModel;
    private SystemManagers systemManager;
    private ArticleContentTransform articleContentTransform;
    /**
     * onCreate fills this with every Type, so after it has run the get calls in the badge methods
     * never return null.
     */
    private final Map<BadgeRequestFactory.Type, BadgeUpdateController> badgeControllers =
            new EnumMap<BadgeRequestFactory.Type, BadgeUpdateController>(BadgeRequestFactory.Type.class);
    /**
     * Not written to preferences, so a new process starts with false.
     */
    private boolean userChanged;
    private String chattingTitle;
    private Handler handler;
    /**
     * Stops a second polling chain in startNewMessageChecker and decides in onPostExecute whether
     * to re-post; finish sets it back to false.
     */
    private boolean messageCheckerStarted;

    private final Runnable messageChecker = new Runnable() {
        @Override
        public void run() {
            new AsyncTask<Void, Void, MessageCount>() {
                @Override
                protected MessageCount doInBackground(Void... params) {
                    try {
                        return zhiyueModel.queryMessageCount();
                    } catch (Exception e) {
                        Log.e(TAG, e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(MessageCount counts) {
                    if (counts != null)
                        updateBadges(counts);
                    // Checked again because finish may clear the flag while a query is running;
                    // removeCallbacks cannot cancel a run that has not been posted yet.
                    if (messageCheckerStarted)
                        handler.postDelayed(messageChecker, MESSAGE_CHECK_INTERVAL);
                }
            }.execute();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate on the main thread, so it uses the main looper and every run of
        // messageChecker is posted there.
        handler = new Handler();
        // The ZhiyueModel constructor sets the server root and reads the stored JSON files, so it
        // must run before anything queries the model.
        zhiyueModel = new ZhiyueModel(this);
        systemManager = new SystemManagers(this);
        articleContentTransform = new ArticleContentTransform();
        for (BadgeRequestFactory.Type type : BadgeRequestFactory.Type.values()) {
            BadgeUpdateController controller = new BadgeUpdateController(this, type);
            controller.register();
            badgeControllers.put(type, controller);
        }
    }

    public ZhiyueModel getZhiyueModel() {
        return zhiyueModel;
    }

    public SystemManagers getSystemManager() {
        return systemManager;
    }

    public DisplayMetrics getDisplayMetrics() {
        return systemManager.getDisplayMetrics();
    }

    public ZhiyueScopedImageFetcher createScopedImageFetcher() {
        return new ZhiyueScopedImageFetcher();
    }

    public ArticleContentTransform getArticleContentTransform() {
        return articleContentTransform;
    }

    // ---- config values

    public boolean isNav() {
        return getResources().getBoolean(R.bool.is_nav);
    }

    public boolean isSubApp() {
        return getResources().getBoolean(R.bool.is_sub_app);
    }

    public CardLink.ShowType getDefaultShowType() {
        // Enum.valueOf throws IllegalArgumentException unless the resource string is exactly the
        // name of a ShowType constant.
        return CardLink.ShowType.valueOf(getString(R.string.default_show_type));
    }

    public String getUrlDefaultParam() {
        return getString(R.string.url_default_param);
    }

    public String getAppChName() {
        return getString(R.string.app_name);
    }

    // ---- state

    public boolean isFirstTime() {
        // A missing key reads as true, so this stays true until setUsed has written false.
        return getPrefs().getBoolean(PREF_FIRST_TIME, true);
    }

    public void setUsed() {
        // apply changes the in-memory value at once and writes to disk in the background.
        getPrefs().edit().putBoolean(PREF_FIRST_TIME, false).apply();
    }

    private SharedPreferences getPrefs() {
        // The preference file is named after TAG and opened private to this app.
        return getSharedPreferences(TAG, MODE_PRIVATE);
    }

    public boolean isUserChanged() {
        return userChanged;
    }

    public void setUserChanged() {
        userChanged = true;
    }

    public void clearUserChanged() {
        userChanged = false;
    }

    public String getChattingTitle() {
        return chattingTitle;
    }

    public void setChattingTitle(String chattingTitle) {
        this.chattingTitle = chattingTitle;
    }

    public Class<?> getPostNewActivity() {
        return TougaoActivity.class;
    }

    public boolean isAppStartupSuccess() {
        // True only after the columns were fetched from the server in this process; columns read
        // from a stored file do not count.
        return zhiyueModel.hasRemoteAppClips();
    }

    public boolean isVip() {
        User user = zhiyueModel.getUser();
        // False when no user is stored.
        return user != null && user.isVip();
    }

    public boolean isVipSystem() {
        AppInfo appInfo = zhiyueModel.getAppInfo();
        return appInfo != null && appInfo.isVipSystem();
    }

    /** Exits the app from its root activity: closes it and stops the message checker. */
    public void finish(Activity activity) {
        messageCheckerStarted = false;
        // Drops a pending run. A query already in flight will not re-post, because the flag is now
        // false.
        handler.removeCallbacks(messageChecker);
        activity.finish();
    }

    public void checkNewVersion(final Activity activity) {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    return zhiyueModel.queryLatestVersion();
                } catch (Exception e) {
                    Log.e(TAG, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Integer latest) {
                try {
                    // A null latest means the query failed. For example, if the server says 12 and
                    // the installed versionCode is 11, the notice shows; if it says 11, nothing
                    // shows.
                    if (latest != null
                            && latest > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)
                        Notice.notice(activity, "发现新版本，请更新");
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        }.execute();
    }

    // ---- badges

    public void addBadgeUpdateRefreshable(BadgeRefreshable badgeRefreshable, BadgeRequestFactory.Type type) {
        badgeControllers.get(type).addBadgeRefreshable(badgeRefreshable);
    }

    public void removeBadgeUpdateRefreshable(BadgeRefreshable badgeRefreshable, BadgeRequestFactory.Type type) {
        badgeControllers.get(type).removeBadgeRefreshable(badgeRefreshable);
    }

    /** Polls the server's message counts every 30 s; later calls do nothing. */
    public void startNewMessageChecker() {
        // Repeated calls do nothing while polling runs; a call after finish starts polling again.
        if (messageCheckerStarted)
            return;
        messageCheckerStarted = true;
        // The first round is posted with no delay; later rounds wait MESSAGE_CHECK_INTERVAL.
        handler.post(messageChecker);
    }

    /**
     * Sends each count's badge broadcast (MessageCount.Type names match BadgeRequestFactory.Type
     * names); a parent type gets the sum of its children.
     */
    public void updateBadges(MessageCount counts) {
        Map<BadgeRequestFactory.Type, Integer> parents =
                new EnumMap<BadgeRequestFactory.Type, Integer>(BadgeRequestFactory.Type.class);
        for (MessageCount.Type t : MessageCount.Type.values()) {
            // Enum.valueOf throws IllegalArgumentException if a MessageCount.Type name has no
            // BadgeRequestFactory.Type of the same name.
            BadgeRequestFactory.Type type = BadgeRequestFactory.Type.valueOf(t.name());
            int count = counts.getCount(t);
            BadgeRequestFactory.sendBadgeUpdateIntent(this, count, type);
            BadgeRequestFactory.Type parent = BadgeRequestFactory.getParentType(type);
            if (parent != null)
                parents.put(parent, count + (parents.containsKey(parent) ? parents.get(parent) : 0));
        }
        // Each parent is sent once, after the loop, with the full sum of its children.
        for (Map.Entry<BadgeRequestFactory.Type, Integer> e : parents.entrySet())
            BadgeRequestFactory.sendBadgeUpdateIntent(this, e.getValue(), e.getKey());
    }
}
