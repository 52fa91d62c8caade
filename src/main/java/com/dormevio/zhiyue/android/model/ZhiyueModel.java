package com.dormevio.zhiyue.android.model;

import android.content.Context;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueClient;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.model.meta.AppInfo;
import com.dormevio.zhiyue.android.api.model.meta.AppResource;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.LoggerProvider;
import com.dormevio.zhiyue.android.model.manager.ContribManagers;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.model.meta.personal.MessageCount;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.utils.Log;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.List;

/**
 * The app's data: what it last stored of the user, columns, app info and resource, and the
 * community lists, and the calls to the content server. Query and post methods block: run them
 * off the main thread.
 */
public class ZhiyueModel {
    private static final String TAG = "ZhiyueModel";

    private final ZhiyueClient client = new ZhiyueClient();
    private final ContribManagers contribManagers = new ContribManagers(client);
    /**
     * Set by the first successful column fetch. It stays false while the columns come only from
     * app_clips.json.
     */
    private boolean remoteAppClips = false;

    /**
     * Field initializers run before the constructor body, so keepIn there loads the files into
     * these objects.
     */
    private final ContentProviderTemplateMethod<User> user = fetched("user", User.class);
    private final ContentProviderTemplateMethod<ClipMetaList> appClips = new ContentProviderTemplateMethod<ClipMetaList>() {
        @Override
        protected ClipMetaList queryRemote() throws Exception {
            ClipMetaList clips = client.get("app/clips", ClipMetaList.class);
            // Set only after the request returned, so a failed fetch leaves it false.
            remoteAppClips = true;
            return clips;
        }
    };
    private final ContentProviderTemplateMethod<AppResource> appResource = fetched("app/resource", AppResource.class);
    private final ContentProviderTemplateMethod<AppInfo> appInfo = fetched("app/info", AppInfo.class);

    /** A value fetched from the server's path as it is. */
    private <T> ContentProviderTemplateMethod<T> fetched(final String path, final Class<T> type) {
        return new ContentProviderTemplateMethod<T>() {
            @Override
            protected T queryRemote() throws Exception {
                return client.get(path, type);
            }
        };
    }

    /** The user, columns, app resource and app info stored by an earlier run are read back from the app's files. */
    public ZhiyueModel(Context appContext) {
        // Must come before any request, because every URL is built from this root.
        ZhiyueUrl.setRoot(appContext.getString(R.string.server_root));
        File files = appContext.getFilesDir();
        // Files from an earlier run. One that is missing or cannot be read leaves its value null.
        user.keepIn(new File(files, "user.json"), User.class);
        appClips.keepIn(new File(files, "app_clips.json"), ClipMetaList.class);
        appResource.keepIn(new File(files, "app_resource.json"), AppResource.class);
        appInfo.keepIn(new File(files, "app_info.json"), AppInfo.class);
    }

    public User getUser() {
        return user.getLocal();
    }

    public boolean isUserAnonymous() {
        User current = getUser();
        return current == null || current.isAnonymous();
    }

    public User queryUser(ExcuteType excuteType) throws Exception {
        return user.query(excuteType);
    }

    /** Signs in; the community lists stay, so that the board pages on. Throws when refused. */
    public User login(String name, String password) throws Exception {
        // A refused login throws from post, and the stored user is left as it was. A signed-in
        // user is also written to user.json.
        User signedIn = client.post("user/login", ZhiyueClient.body("name", name, "password", password), User.class);
        user.store(signedIn);
        return signedIn;
    }

    public ClipMetaList getAppClips() {
        return appClips.getLocal();
    }

    /** The server gives the same columns to the navigation menus and the sliding menu. */
    public ClipMetaList queryAppClips(ExcuteType excuteType, boolean isNav) throws Exception {
        return appClips.query(excuteType);
    }

    /** Fetches the columns and stores them; true when they differ from those stored before. */
    public boolean checkAndUpdateAppClips(boolean isNav) {
        try {
            // The stored and fetched columns are compared as JSON text. With nothing stored,
            // "before" is "null", so any fetched columns count as changed. A failed fetch returns
            // false.
            String before = ZhiyueClient.MAPPER.writeValueAsString(getAppClips());
            return !before.equals(ZhiyueClient.MAPPER.writeValueAsString(queryAppClips(ExcuteType.REMOTE, isNav)));
        } catch (Exception e) {
            Log.e(TAG, e);
            return false;
        }
    }

    public boolean hasRemoteAppClips() {
        return remoteAppClips;
    }

    public AppResource getAppResource() {
        return appResource.getLocal();
    }

    public AppResource queryAppResource(ExcuteType excuteType) throws Exception {
        return appResource.query(excuteType);
    }

    public AppInfo getAppInfo() {
        return appInfo.getLocal();
    }

    public AppInfo queryAppInfo(ExcuteType excuteType) throws Exception {
        return appInfo.query(excuteType);
    }

    public int queryLatestVersion() throws Exception {
        // Takes the version field of the JSON reply.
        return client.get("app/version", JsonNode.class).get("version").asInt();
    }

    public MessageCount queryMessageCount() throws Exception {
        return client.get("counts", MessageCount.class);
    }

    /** Clears that count on the server; returns the counts after clearing. */
    public MessageCount clearMessageCount(MessageCount.Type type) throws Exception {
        // Example: the type name X is posted to counts/X/clear with an empty JSON object as the
        // body.
        return client.post("counts/" + type.name() + "/clear", ZhiyueClient.body(), MessageCount.class);
    }

    public ContribManagers getContribManagers() {
        return contribManagers;
    }

    /** A page of 20 comments after the comment offset (null: the newest); rev 0 all, 1 app, 2 Weibo. */
    public List<ArticleComment> queryArticleComments(String articleId, String offset, int rev) throws Exception {
        // query leaves out a null offset, so the newest page is requested without one.
        return client.getList(ZhiyueClient.query("articles/" + articleId + "/comments",
                "offset", offset, "rev", String.valueOf(rev)), ArticleComment.class);
    }

    /** Reports an article or comment (type 2); 0 when reported. */
    public int inform(String id, int type) throws Exception {
        // Takes the result field of the JSON reply.
        return client.post("inform", ZhiyueClient.body("id", id, "type", type), JsonNode.class).get("result").asInt();
    }

    public ArticleComment postTextComment(String articleId, String commentId, String text, boolean sync) throws Exception {
        return client.post("articles/" + articleId + "/comments",
                ZhiyueClient.body("commentId", commentId, "text", text, "sync", sync), ArticleComment.class);
    }

    public ArticleComment postAudioComment(String articleId, String commentId, String text, String ext, File file,
                                           String duration) throws Exception {
        // The fields travel as URL parameters, because the body holds only the audio file's bytes.
        return client.upload(ZhiyueClient.query("articles/" + articleId + "/comments/audio", "commentId", commentId,
                "text", text, "ext", ext, "duration", duration), file, ArticleComment.class);
    }

    /** An admin's article (contrib false) or a contribution to the community (contrib true). */
    public JsonNode postArticle(String title, String text, boolean contrib) throws Exception {
        return client.post(contrib ? "contribs" : "articles", ZhiyueClient.body("title", title, "text", text), JsonNode.class);
    }

    /** Sends the event on a thread of its own; never throws. */
    public void log(final LoggerProvider.Type type, final LoggerProvider.Action action, final String id,
                    final String a, final String b) {
        // A new thread for each event, so the caller never waits. Failures are only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    client.post("log", ZhiyueClient.body("type", type.name(), "action", action.name(), "id", id,
                            "a", a, "b", b), JsonNode.class);
                } catch (Exception e) {
                    Log.e(TAG, e);
                }
            }
        }.start();
    }
}
