/*
 * Feeds a list of article comments to a list view, building each row through
 * ArticleCommentItemViewFactory and opening an action menu when a row is tapped. The comment list
 * is shared by reference. addComment, appendComment and setComments change it and then call
 * notifyDataSetChanged. Tapping a row clears the shared CommentReservedInfo and builds a fresh
 * AlertDialog offering reply (left out for blocked comments), report and cancel. Reply fills
 * CommentReservedInfo with a prompt and the comment id, while report runs InformCommentTask and
 * shows a notice with its outcome.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.CommentActivity;
import com.dormevio.zhiyue.android.view.ayncio.InformCommentTask;
import com.dormevio.zhiyue.android.view.commen.ArticleCommentItemViewFactory;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    /**
     * Assigned directly from the caller. The add methods mutate the caller's list, so it must be
     * non-null and mutable.
     */
    List<ArticleComment> comments;
    final ZhiyueScopedImageFetcher imageFetcher;
    final Context context;
    final LayoutInflater inflater;
    final ZhiyueModel zhiyueModel;
    final AudioPlayMap players;
    /**
     * Shared with the caller. It is cleared on every row tap and refilled only when the user picks
     * reply.
     */
    final CommentActivity.CommentReservedInfo commentReservedInfo;
    final ArticleCommentItemViewFactory itemViewFactory;
    View.OnClickListener onItemClickListener;
    /**
     * Rebuilt on every row tap, so it always belongs to the last tapped comment.
     */
    private AlertDialog infoDialog;
    /**
     * Shared menu entries. initInfoDialog picks a subset for each tap and maps the tapped index
     * back through that same subset.
     */
    private static Action ACTION_REPLY = new Action("回复评论",ActionType.REPLY);
    private static Action ACTION_INFORM = new Action("举报评论",ActionType.INFORM);
    private static Action ACTION_CANCEL = new Action("取消",ActionType.CANCEL);

    /**
     * 操作
     */
    private enum ActionType{
        REPLY,INFORM,CANCEL
    }

    private static class Action{
        final String desc;
        final ActionType action;
        private Action(String desc, ActionType action) {
            this.desc = desc;
            this.action = action;
        }
    }
    public CommentListAdapter(Context context, LayoutInflater inflater,
                              ZhiyueModel zhiyueModel, List<ArticleComment> comments,
                              ZhiyueScopedImageFetcher imageFetcher, AudioPlayMap players,
                              CommentActivity.CommentReservedInfo commentReservedInfo) {
        this.context = context;
        this.zhiyueModel = zhiyueModel;
        this.comments = comments;
        this.imageFetcher = imageFetcher;
        this.inflater = inflater;
        this.players = players;
        this.onItemClickListener = null;

        this.itemViewFactory = new ArticleCommentItemViewFactory(context,
                zhiyueModel, imageFetcher, players, inflater);
        this.commentReservedInfo = commentReservedInfo;
    }

    public CommentListAdapter setOnItemClickListener(
            View.OnClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
        return this;
    }

    public void setComments(List<ArticleComment> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public List<ArticleComment> getComments() {
        return comments;
    }

    public void addComment(ArticleComment comment) {
        // Index 0 puts the new comment at the top of the list.
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void appendComment(List<ArticleComment> comment) {
        // Null or empty input is ignored and skips the refresh. Otherwise the comments go to the
        // end in their given order.
        if (comment != null && comment.size() > 0) {
            comments.addAll(comment);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when addComment inserts at the top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArticleComment articleComment = comments.get(position);
        // The factory gets convertView for reuse. A new click listener is set on every call, so a
        // recycled row acts on its current comment.
        View view = itemViewFactory.create(convertView, articleComment);
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Drops any earlier reply target before the menu opens. If the user picks report
                // or cancel, it stays cleared.
                commentReservedInfo.clear();
                // Any getBlocked() value other than 0 marks the comment blocked, which removes the
                // reply entry.
                initInfoDialog(articleComment.getId(), articleComment.getUserName(),articleComment.getBlocked()!=0);
                infoDialog.show();
            }
        });

        return view;
    }

    public void loadImage(String imageId, ImageView imageView) {
        imageFetcher.loadImage(imageId, imageView);
    }

    /**
     * @Description: 设置回复哪条评论的重要信息
     */
    private void setCommentContext(String commentId, String userName) {
        // For user name user42 the prompt is "回复 user42：". It is stored together with the comment
        // id.
        String contentTip = "回复 " + userName + "：";
        this.commentReservedInfo.reset(contentTip, commentId);
    }

    /**
     * 初始化，回复、举报评论弹出框
     */
    private void initInfoDialog(final String commentId, final String userName, boolean blocked){
        // An unblocked comment gets [REPLY, INFORM, CANCEL] and a blocked one gets [INFORM,
        // CANCEL], so item 0 is report there. The tapped index is looked up in this same list,
        // which keeps labels and actions aligned.
        final ArrayList<Action> actions = new ArrayList<>(3);
        if(!blocked){
            actions.add(ACTION_REPLY);
        }
        actions.add(ACTION_INFORM);
        actions.add(ACTION_CANCEL);
        CharSequence[] strings = new CharSequence[actions.size()];
        for(int i=0;i<strings.length;i++){
            strings[i] = actions.get(i).desc;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.btn_comment_next);
        builder.setItems(strings, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        final Action action = actions.get(item);
                        switch(action.action) {
                            case REPLY:
                                setCommentContext(commentId, userName);
                                break;
                            case INFORM:
                                final int COMMENT_INFORM_TYPE=2;
                                new InformCommentTask(context, commentId,COMMENT_INFORM_TYPE,zhiyueModel).setCallbak(new InformCommentTask.Callbak() {
                                    @Override
                                    public void handle(Integer result) {
                                        // A result of 0 shows success; any other value shows
                                        // failure.
                                        Notice.notice(context, result==0?"举报成功":"举报失败");
                                    }
                                }).execute();
                                break;
                        }
                        // CANCEL has no case and only reaches this dismiss. Every choice in the
                        // menu ends here.
                        infoDialog.dismiss();
                    }

                });

        infoDialog = builder.create();
        // Tapping outside closes the menu without running any action.
        infoDialog.setCanceledOnTouchOutside(true);
    }


}
