/*
 * Uploads one draft per start request on its own background thread, then shows the outcome as a
 * toast on the main thread and stops for that request. start packs the draft into the intent;
 * onStartCommand unpacks it and calls upload, which picks the ZhiyueModel post call by the draft's
 * runtime type. Each start gets its own thread, so several uploads can run at once.
 */
package com.dormevio.zhiyue.android.service.draft;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.draft.ArticleDraft;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TougaoDraft;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;

import java.io.File;
import java.io.Serializable;

/** Posts a draft (text or voice comment, article, contribution) in the background and tells how it went. */
public class DraftUploadService extends Service {
    private static final String TAG = "DraftUploadService";
    private static final String EXTRA_DRAFT = "draft";

    /**
     * The draft must be Serializable, or the cast throws ClassCastException here in the caller.
     */
    public static void start(Context context, Object draft, boolean fromDraftList) {
        Intent intent = new Intent(context, DraftUploadService.class);
        intent.putExtra(EXTRA_DRAFT, (Serializable) draft);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final Object draft = intent.getSerializableExtra(EXTRA_DRAFT);
        // Bound to the main looper, so the worker thread can hand the toast and stopSelf back to
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                String text;
                try {
                    upload(draft);
                    text = "发送成功";
                } catch (Exception e) {
                    Log.e(TAG, e);
                    text = "发送失败：" + e.getMessage();
                }
                final String notice = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Notice.notice(DraftUploadService.this, notice);
                        // stopSelf with this startId stops the service only if no later start has
                        // arrived, so an upload begun afterwards keeps it running.
                        stopSelf(startId);
                    }
                });
            }
        }.start();
        // If the process dies, the system does not restart the service to redeliver this draft.
        return START_NOT_STICKY;
    }

    private void upload(Object draft) throws Exception {
        ZhiyueModel zhiyueModel = ((ZhiyueApplication) getApplication()).getZhiyueModel();
        if (draft instanceof TextCommentDraft) {
            TextCommentDraft comment = (TextCommentDraft) draft;
            zhiyueModel.postTextComment(comment.getArticleId(), comment.getCommentId(), comment.getText(), comment.isSync());
        } else if (draft instanceof AudioCommentDraft) {
            AudioCommentDraft comment = (AudioCommentDraft) draft;
            zhiyueModel.postAudioComment(comment.getArticleId(), comment.getCommentId(), comment.getText(),
                    comment.getExt(), new File(comment.getFile()), comment.getDuration());
        } else if (draft instanceof ArticleDraft) {
            ArticleDraft article = (ArticleDraft) draft;
            // TougaoDraft extends ArticleDraft, so a TougaoDraft lands in this branch with the
            // third argument true; the title is null if setTitle never ran.
            zhiyueModel.postArticle(article.getTitle(), article.getText(), draft instanceof TougaoDraft);
        }
    }
}
