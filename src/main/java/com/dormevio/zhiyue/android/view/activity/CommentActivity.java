/*
 * Shows the comment list for one article and lets the user post text or voice comments. The
 * article id, the article and user stats and a blocked flag come from the launching intent through
 * CommentActivityFactory. Comments load in pages through ArticleCommentLoader, and the refresh
 * button, pull-to-refresh, the filter dialog and the load-more footer all go through
 * reloadCommentList. CommentReservedInfo holds the current filter type, the edit box and an
 * optional reply target id; it is shared with the list adapter and cleared after each post. Posts
 * are not sent from here: text and audio drafts are handed to DraftUploadService, and the
 * commented flag becomes the activity result in finish.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.draft.AudioCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.TextCommentDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.CommentFilterDialog;
import com.dormevio.zhiyue.android.view.activity.article.CommentListAdapter;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.activity.main.IFrameLoadingView;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends FrameActivity implements FrameActivity.FrameHeader2btn {

    /**
     * Result codes passed to setResult in finish, telling the caller whether a comment was handed
     * off for upload.
     */
    public static final int UNCOMMENTED = 0;
    public static final int COMMENTED = 1;
    /**
     * Bundle key for the unsent edit-box text, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String BUNDLE_COMMENT_STATE = "bundle_comment_state";
    private static final String TAG = "CommentActivity";
    /**
     * Request code for the login screen opened by checkAnonymous; onActivityResult matches it to
     * reset snsBindShow.
     */
    final static int LOGIN_FOR_COMMENT_FLAG = 2;
    private ZhiyueApplication zhiyueApplication;
    private ZhiyueModel zhiyueModel;
    private LoadMoreListView commentListView;
    private CommentListAdapter commentListAdapter;
    private InputMethodManager imm;
    private LinearLayout layoutCommentWithKeyboard;
    private LinearLayout layoutCommentWithVoice;
    private UserStat userStat;
    private String articleId;
    private ArticleStat articleStat;
    private EditText commentEdit;
    /**
     * True while a login prompt from checkAnonymous is pending, so touches on the edit box do not
     * open the login screen again.
     */
    boolean snsBindShow = false;
    private ImageView startRecord;
    private AudioPlayMap players;
    /**
     * Last comment load started; isDataLoading and cancelTask treat it as running until its status
     * is FINISHED.
     */
    private AsyncTask executingCommentLoaderTask;
    // 缓存数据
    private CommentReservedInfo commentReservedInfo;

    private LoadingView loadingView;

    private CommentFilterDialog commentFilterDialog;
    private TextView headerTitle;
    ZhiyueScopedImageFetcher imageFetcher;

    /**
     * Set to true when any text or audio draft is passed to DraftUploadService, and never reset.
     */
    boolean commented = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comment);
        players = new AudioPlayMap();
        // The header's right button and progress bar swap visibility while a load runs.
        loadingView = new LoadingView((ImageButton) findViewById(R.id.btn_header_right_0), (ProgressBar) findViewById(R.id.header_progress));
        super.initHeader1Btn(R.string.title_activity_comment, R.drawable.ico_arrowleft);
        super.initSlidingMenu();
        headerTitle = (TextView) findViewById(R.id.header_title);
        commentListView = (LoadMoreListView) findViewById(R.id.comment_list);

        LayoutInflater inflater = getLayoutInflater();
        // initImm must run before initCommentEdit so that the keyboard and voice layouts start in
        // keyboard mode.
        initImm();

        zhiyueApplication = (ZhiyueApplication) getApplication();
        zhiyueModel = zhiyueApplication.getZhiyueModel();
        imageFetcher = zhiyueApplication.createScopedImageFetcher();

        loadAvatar();
        Intent intent = getIntent();
        userStat = CommentActivityFactory.getInputUserStat(intent);
        articleId = CommentActivityFactory.getInputArticleId(intent);
        articleStat = CommentActivityFactory.getInputArticleStat(intent);

        // initCommentEdit creates commentReservedInfo, so it has to run before the adapter is
        // built and before reloadCommentList reads commentType. On a fresh start the edit box is
        // empty and the filter type is 0.
        initCommentEdit((savedInstanceState != null ? savedInstanceState.getString(BUNDLE_COMMENT_STATE) : ""), 0);
        // Uses headerTitle and articleStat, so it has to follow their assignment above.
        initCommentFilterDialog();

        commentListAdapter = new CommentListAdapter(this, inflater,
                zhiyueModel, new ArrayList<ArticleComment>(0), imageFetcher,
                players, commentReservedInfo);
        commentListView.setAdapter(commentListAdapter);

        // A pull while a load is running cancels that load instead of starting a second one. The
        // user then pulls again to reload.
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isDataLoading()) {
                    reloadCommentList(true);
                } else
                    cancelLoading();

            }
        });

        // The first page loads from the start, with offset null.
        reloadCommentList(true);

        initCommentPostButton();

        initAudioCommentRecorder();

        ZhiyueEventTrace.goComment(CommentActivity.this);
    }

    @Override
    public void btnActionHeaderRight0(View v) {
        // A running load is cancelled first, so the refresh that setRefreshing starts is not
        // cancelled as a duplicate by the listener in onCreate.
        if (isDataLoading() || isRefreshing())
            cancelLoading();
        commentListView.setRefreshing();
    }

    /**
     * Null or empty comments show the no-data footer. Otherwise a load-more listener is installed
     * that fetches the next page only when nothing else is loading or refreshing, and returns
     * false when it does not start a load.
     */
    private void resetFooter(List<ArticleComment> comments) {
        if (comments != null) {
            if (comments.size() == 0)
                commentListView.setNoData();
            else {
                commentListView
                        .setMore(new LoadMoreListView.OnLoadMoreListener() {
                            @Override
                            public boolean onLoadMore() {
                                if (!isDataLoading() && !isRefreshing()) {
                                    reloadCommentList(false);
                                    return true;
                                } else
                                    return false;
                            }
                        });
            }
        } else {
            commentListView.setNoData();
        }
    }

    /**
     * A load counts as running if the footer is loading more or the last loader task has not
     * finished.
     */
    private boolean isDataLoading() {
        return commentListView.isLoadingMore()
                || (this.executingCommentLoaderTask != null && this.executingCommentLoaderTask
                .getStatus() != AsyncTask.Status.FINISHED);
    }

    private boolean isRefreshing() {
        return commentListView.isRefreshing();
    }

    private void cancelTask() {
        if (this.executingCommentLoaderTask != null
                && this.executingCommentLoaderTask.getStatus() != AsyncTask.Status.FINISHED) {
            this.executingCommentLoaderTask.cancel(true);
        }
    }

    /**
     * Ends the pull-to-refresh state if it is active, and restores the header refresh button in
     * place of the progress bar.
     */
    private void destoryLoading() {
        if (isRefreshing())
            commentListView.onRefreshComplete();
        loadingView.onEndLoading();
    }

    // Cancels the running load and ends the loading indicators
    private void cancelLoading() {
        this.cancelTask();
        this.destoryLoading();
    }

    /**
     * getNew true replaces the list from the first page. false appends the page after the last
     * comment shown, using that comment's id as the cursor.
     */
    private void reloadCommentList(boolean getNew) {
        loadingView.onBeginLoading();
        int commentType = commentReservedInfo.commentType;
        String offset = null;
        List<ArticleComment> comments = commentListAdapter.getComments();
        // When the list is empty, a load-more request also loads from the start, because offset
        // stays null.
        if (!getNew && comments != null && comments.size() > 0)
            offset = comments.get(comments.size() - 1).getId();

        this.executingCommentLoaderTask = new ArticleCommentLoader(zhiyueModel,
                articleId, offset, commentType)
                .setCallback(new ArticleCommentLoader.Callback() {
                    @Override
                    public void handle(List<ArticleComment> result,
                                       Exception exception) {
                        // A null result leaves the list as it is and rebuilds the footer from the
                        // comments already shown. An error message is shown only when the loader
                        // reports an exception.
                        if (result == null) {
                            resetFooter(commentListAdapter.getComments());
                            if (exception != null)
                                notice("获取评论失败:" + exception.getMessage());
                        } else {
                            if (!getNew)
                                commentListAdapter.appendComment(result);
                            else {
                                commentListAdapter.setComments(result);
                                // Only a fresh load scrolls back to the top. Appended pages keep
                                // the scroll position.
                                if (result.size() > 0)
                                    commentListView.getRefreshableView().setSelection(0);
                            }
                            // Twenty items are treated as a full page. For example, 20 results
                            // keep the load-more footer and 12 results mark the end of the list.
                            if (result.size() >= 20)
                                resetFooter(commentListAdapter.getComments());
                            else
                                commentListView.setNoMoreData();
                        }
                        // Runs on every outcome, so the header spinner and pull-to-refresh never
                        // stay stuck.
                        destoryLoading();
                    }
                }).execute();
    }

    @Override
    public void btnActionHeaderLeft(View v) {
        finish();
    }

    @Override
    public void finish() {
        // The caller learns through the result code whether a comment was made; the flag is set
        // when a post is handed to the upload service.
        setResult(commented ? COMMENTED : UNCOMMENTED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Recycles the images held by the list's image views before the activity is torn down.
        ImageWorker.recycleImageViewChilds(commentListView);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the image fetcher finish its tasks again after onPause told it to exit early.
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Image tasks stop early and the cache is flushed while the screen is paused. The audio
        // players shared with the adapter are recycled.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
        players.recycle();
    }

    /**
     * Toggles between the keyboard layout and the voice layout. Anonymous or blocked users stay in
     * the current mode.
     */
    public void doSwitch(View v) {
        if (!checkAnonymous()) {
            return;
        }

        if (checkUserBlocked()) {
            return;
        }

        if (layoutCommentWithKeyboard.getVisibility() == View.VISIBLE) {
            // Leaving keyboard mode hides the soft keyboard. Entering it focuses the edit box and
            // forces the keyboard open.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            layoutCommentWithKeyboard.setVisibility(View.GONE);
            layoutCommentWithVoice.setVisibility(View.VISIBLE);
        } else {
            commentEdit.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
            layoutCommentWithVoice.setVisibility(View.GONE);
        }
    }

    private void initCommentPostButton() {
        Button postButton = (Button) findViewById(R.id.post_comment);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = commentEdit.getText().toString();
                // An empty text only shows a notice and leaves the reply target in place.
                if (text.length() > 0) {
                    ViewUtils.hideSoftInputMode(commentEdit, CommentActivity.this, true);
                    // Both the vendor-level block on the current user and the per-article block
                    // flag from the intent must be clear before a draft is queued.
                    if (!VenderLoader.checkBlocked(
                            zhiyueModel.getUser(), CommentActivity.this)
                            && !checkUserBlocked()) {
                        // The draft carries a timestamp, the article, the reply target from
                        // commentReservedInfo (null for a top-level comment) and the text, in
                        // state UN_PROCESS.
                        DraftUploadService
                                .start(CommentActivity.this, new TextCommentDraft(
                                        System.currentTimeMillis(), articleId,
                                        commentReservedInfo.getCommentId(), text,
                                        false, UploadStat.UN_PROCESS), false);
                        commented = true;
                    }
                    // Clearing happens even when the user is blocked, so the typed text and the
                    // reply target are dropped either way.
                    commentReservedInfo.clear();
                } else
                    notice("评论内容不能为空");
            }
        });
    }

    private void initAudioCommentRecorder() {
        startRecord = (ImageView) findViewById(R.id.start_record);
        final Animation animShow = AnimationUtils.loadAnimation(this,
                R.anim.fade_in);
        final SystemManagers systemManager = zhiyueApplication.getSystemManager();
        Button recordButton = (Button) findViewById(R.id.btn_record);
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            // One recorder per listener. Its file base name is the audio directory plus the time
            // the listener was created.
            AudioRecorderImpl audioRecorder = new AudioRecorderImpl(systemManager.getAppAudioDir());

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Sliding is turned off while the button is held, so a horizontal drag
                        // does not open the menu during a recording. commitAudio,
                        // recordErrorHandle and a cancelled hold turn it back on.
                        menu.setSlidingEnabled(false);
                        startRecord.setVisibility(View.VISIBLE);
                        startRecord.startAnimation(animShow);
                        audioRecorder.startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                        // startRecord stays visible only while a recording is in progress. If the
                        // duration limit or an error already hid it, releasing the button posts
                        // nothing.
                        if (startRecord.getVisibility() == View.VISIBLE)
                            commitAudio(audioRecorder, audioRecorder.getCurFileName());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled hold stops the recording and posts nothing.
                        menu.setSlidingEnabled(true);
                        startRecord.setVisibility(View.INVISIBLE);
                        audioRecorder.stopRecording();
                        break;
                }
                // Returning false leaves the touch to the button's own handling.
                return false;
            }
        });
    }

    /**
     * Posts the recording as an audio draft with any text in the edit box, the reply target, the
     * m4a type and the recorder's duration as a string. It is called on release or when the
     * duration limit is reached.
     */
    private void commitAudio(AudioRecorder audioRecorder, String recordingAudioFile) {
        menu.setSlidingEnabled(true);
        startRecord.setVisibility(View.INVISIBLE);
        if (!VenderLoader.checkBlocked(zhiyueModel.getUser(), this) && !checkUserBlocked()) {
            DraftUploadService.start(CommentActivity.this, new AudioCommentDraft(
                    System.currentTimeMillis(), articleId,
                    commentReservedInfo.getCommentId(),
                    commentReservedInfo.getText(), "m4a", recordingAudioFile,
                    audioRecorder.getDuration() + "", UploadStat.UN_PROCESS), false);
            commented = true;
        }
        // The duration is read for the draft before the recording is stopped.
        audioRecorder.stopRecording();
        commentReservedInfo.clear();
    }

    private class AudioRecorderImpl extends AudioRecorder {

        public AudioRecorderImpl(File dir) {
            // The recorder's path is the directory given, a separator and the current time in
            // milliseconds.
            super(dir + File.separator + System.currentTimeMillis());
            this.setListener(new AudioRecorder.Listener() {
                @Override
                public void onError(String error_msg) {
                    recordErrorHandle(AudioRecorderImpl.this, error_msg);
                }

                // When the limit is reached the recording is committed as if the button had been
                // released; it hides startRecord, so the later ACTION_UP posts nothing.
                @Override
                public void onDurationReached() {
                    notice("达到最大录音长度60s");
                    commitAudio(AudioRecorderImpl.this, AudioRecorderImpl.this.getCurFileName());
                }
            });
        }

    }

    /**
     * Stops the recording, restores sliding, hides the indicator so the later release posts
     * nothing, drops the draft text and reply target, and shows the recorder's message.
     */
    private void recordErrorHandle(AudioRecorder audioRecorder, String error_msg) {
        audioRecorder.stopRecording();
        menu.setSlidingEnabled(true);
        startRecord.setVisibility(View.INVISIBLE);
        commentReservedInfo.clear();
        notice(error_msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_FOR_COMMENT_FLAG:// 登陆后返回评论
                // On return from the login screen, whatever the result, the next touch on the edit
                // box checks anonymity again.
                snsBindShow = false;
                break;
        }
    }

    /**
     * Returns true unless the current user exists and is anonymous. A null user passes. An
     * anonymous user gets a notice and the login screen opened for result, and snsBindShow holds
     * off a repeat prompt.
     */
    private boolean checkAnonymous() {
        User currentUser = zhiyueModel.getUser();
        boolean isAnonymous = (currentUser != null && currentUser
                .isAnonymous());
        if (isAnonymous) {
            snsBindShow = true;
            notice("必须先登陆才能评论");
            VipLoginActivity
                    .startForResult(CommentActivity.this, LOGIN_FOR_COMMENT_FLAG);
            return false;
        }
        return true;
    }

    /**
     * The avatar is loaded through imageFetcher into an ImageView made here that is not added to
     * any layout.
     */
    private void loadAvatar() {
        User user = zhiyueModel.getUser();
        if (user != null && user.getAvatar() != null
                && user.getAvatar().length() > 0) {
            ImageView imgAvatar = new ImageView(this);
            imageFetcher.loadImage(user.getAvatar(), imgAvatar);
        }
    }

    /**
     * Reads the blocked flag from the launching intent on each call, and shows a notice whenever
     * it is set.
     */
    private boolean checkUserBlocked() {
        boolean isBlocked = CommentActivityFactory
                .getInputUserBlocked(getIntent());
        if (isBlocked) {
            notice("你已被列入作者黑名单，不能发言");
        }
        return isBlocked;
    }

    private void initCommentEdit(String initialText, final int commentType) {
        commentEdit = (EditText) findViewById(R.id.text);
        commentReservedInfo = new CommentReservedInfo(commentEdit, commentType);
        commentEdit.setText(initialText);

        // Returning false lets the touch still focus the edit box after the anonymity and block
        // checks.
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!snsBindShow)
                    checkAnonymous();
                checkUserBlocked();
                return false;
            }
        });
        commentEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // The action is consumed when the user is vendor-blocked or a non-empty
                        // comment was queued. Anonymous users, per-article blocks, empty text and
                        // IME actions other than send or done fall through with false.
                        boolean handled = false;
                        if (checkAnonymous()) {
                            if (VenderLoader.checkBlocked(zhiyueModel
                                    .getUser(), CommentActivity.this)) {
                                handled = true;
                            } else if (!checkUserBlocked()
                                    && (actionId == EditorInfo.IME_ACTION_SEND
                                    || actionId == EditorInfo.IME_ACTION_DONE)) {
                                if (v.getText().length() > 0) {
                                    DraftUploadService.start(CommentActivity.this,
                                            new TextCommentDraft(System.currentTimeMillis(),
                                                    articleId, commentReservedInfo.getCommentId(), commentReservedInfo.getText().toString(), false, UploadStat.UN_PROCESS), false);
                                    commented = true;
                                    commentReservedInfo.clear();
                                    handled = true;
                                } else
                                    notice("评论内容不能为空");
                            }
                        }
                        return handled;
                    }
                });
    }

    private void initImm() {
        layoutCommentWithKeyboard = (LinearLayout) findViewById(R.id.comment_keyboard);
        layoutCommentWithVoice = (LinearLayout) findViewById(R.id.comment_voice);
        layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
        layoutCommentWithVoice.setVisibility(View.GONE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Which filter button is currently applied. Choosing the same button again does nothing.
     */
    int previous_filter_offset = DialogInterface.BUTTON_POSITIVE;

    private void initCommentFilterDialog() {

        DialogInterface.OnClickListener ocListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Switching filters maps the button to an API comment type, clears the edit box
                // and the reply target, cancels any running load and reloads from the first page.
                if (previous_filter_offset != which) {
                    previous_filter_offset = which;
                    commentReservedInfo
                            .reset(CommentFilterDialog.getApiRev(which));
                    if (isDataLoading() || isRefreshing())
                        cancelLoading();
                    reloadCommentList(true);
                    headerTitle.setText(commentFilterDialog
                            .getCurrentSelectedFilterText());
                }
            }
        };

        // Once the dialog is dismissed isShowing is false, so the header returns to its closed
        // style.
        DialogInterface.OnDismissListener odListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setCommentFilterStyle(commentFilterDialog.isShowing());
            }
        };

        // The three buttons share one listener, and the dialog sits below the banner height.
        commentFilterDialog = new CommentFilterDialog.Builder(this)
                .setPositiveButton(ocListener).setNeutralButton(ocListener)
                .setNegativeButton(ocListener)
                .setMarginTop(
                        getResources().getDimensionPixelSize(
                                R.dimen.banner_height)).setSelectedBtn(-1)
                .create();
        // The filter labels are filled in with the article's comment count from the intent before
        // the title is set from the current filter.
        commentFilterDialog.updateCommentFilterText(articleStat
                .getCommentCount());
        commentFilterDialog.setOnDismissListener(odListener);
        headerTitle.setText(commentFilterDialog
                .getCurrentSelectedFilterText());

        findViewById(R.id.comment_filter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentFilterDialog.show();
                        setCommentFilterStyle(commentFilterDialog.isShowing());
                    }
                });
    }

    /**
     * Changes the header background and plays the arrow's open or close animation to match the
     * dialog state.
     */
    private void setCommentFilterStyle(boolean isCommentFilterOpened) {
        if (isCommentFilterOpened) {
            findViewById(R.id.comment_filter)
                    .setBackgroundResource(
                            R.drawable.bg_header_comment_filter_active);
            findViewById(R.id.comment_filter_arrow).startAnimation(
                    AnimationUtils.loadAnimation(getBaseContext(),
                            R.anim.comment_filter_open));
        } else {
            findViewById(R.id.comment_filter).setBackgroundResource(
                    R.drawable.selector_header_comment_filter);
            findViewById(R.id.comment_filter_arrow)
                    .startAnimation(
                            AnimationUtils.loadAnimation(getBaseContext(),
                                    R.anim.comment_filter_close));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the text is saved. The reply target in commentReservedInfo is not restored after
        // recreation.
        outState.putString(BUNDLE_COMMENT_STATE, ((EditText) findViewById(R.id.text)).getText()
                .toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Shared with CommentListAdapter, and holds the current filter type and the comment being
     * replied to. commentType is read by reloadCommentList, and commentId goes into every draft.
     */
    public class CommentReservedInfo {
        private String commentId;
        private EditText commentEdit;
        private int commentType;

        public CommentReservedInfo(EditText commentEdit, int commentType) {
            this.commentEdit = commentEdit;
            this.commentType = commentType;
        }

        /**
         * Changing the filter also clears the edit box and the reply target.
         */
        public void reset(int new_commentType) {
            commentType = new_commentType;
            this.clear();
        }

        public String getCommentId() {
            return commentId;
        }

        public String getText() {
            return commentEdit.getText().toString();
        }

        private void setText(String text) {
            this.commentEdit.setText(text);
        }

        /**
         * Empties the edit box, moves the cursor to the start, drops the reply target and passes
         * true to hideSoftInputMode.
         */
        public void clear() {
            this.setText("");
            commentEdit.setSelection(0);
            commentId = null;
            ViewUtils.hideSoftInputMode(commentEdit, CommentActivity.this, true);
        }

        /**
         * Fills the edit box with infoText, stores commentId_local as the reply target, places the
         * cursor at the end and passes false to hideSoftInputMode. infoText must not be null.
         */
        public void reset(String infoText, String commentId_local) {
            commentEdit.setText(infoText);
            commentId = commentId_local;
            commentEdit.setSelection(infoText.length());
            ViewUtils
                    .hideSoftInputMode(commentEdit, CommentActivity.this, false);
        }
    }

    /**
     * While a load runs the refresh button is hidden and the progress bar shown. onEndLoading
     * swaps them back.
     */
    protected class LoadingView implements IFrameLoadingView {
        final ImageButton refreshView;
        final ProgressBar progressBar;

        public LoadingView(ImageButton refreshView, ProgressBar progressBar) {
            this.refreshView = refreshView;
            this.progressBar = progressBar;
        }

        @Override
        public void onBeginLoading() {
            refreshView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEndLoading() {
            refreshView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
