/*
 * Fills one comment row for a list adapter, reusing convertView when one is given and otherwise
 * inflating R.layout.comment_item. Each call rewrites the name, text, avatar and voice button, so
 * a recycled row does not keep the previous comment's values. Playback goes through the shared
 * AudioPlayMap, which is given the clicked view.
 */
package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

/**
 * Builds (or refills) the row of one article comment: avatar, name, text and its voice button.
 */
public class ArticleCommentItemViewFactory {

    final ZhiyueScopedImageFetcher imageFetcher;
    final AudioPlayMap players;
    final LayoutInflater inflater;

    public ArticleCommentItemViewFactory(Context context, ZhiyueModel zhiyueModel,
                                         ZhiyueScopedImageFetcher imageFetcher, AudioPlayMap players,
                                         LayoutInflater inflater) {
        this.imageFetcher = imageFetcher;
        this.players = players;
        this.inflater = inflater;
    }

    public View create(View convertView, ArticleComment comment) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.comment_item, null);
        ((TextView) view.findViewById(R.id.comment_user_name)).setText(comment.getUserName());
        ImageView avatar = (ImageView) view.findViewById(R.id.comment_avatar);
        // The default avatar goes in first, so a recycled row does not show the previous
        // commenter's picture while the fetcher loads, or at all when this comment has no avatar
        // URL.
        avatar.setImageResource(R.drawable.comment_avatar_default);
        if (StringUtils.isNotBlank(comment.getUserAvatar()))
            imageFetcher.loadImage(comment.getUserAvatar(), avatar);
        new CommentTextView(view).setText(comment.getText());
        TextView audio = (TextView) view.findViewById(R.id.comment_audio);
        final String audioUrl = comment.getAudio();
        if (StringUtils.isNotBlank(audioUrl)) {
            audio.setVisibility(View.VISIBLE);
            // The label is the duration followed by a double prime, so 12 shows as 12″.
            audio.setText(comment.getDuration() + "″");
            audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every refill and captures the final audioUrl, so
                    // a recycled row plays the voice of its current comment.
                    players.play(audioUrl, v);
                }
            });
        } else {
            audio.setVisibility(View.GONE);
        }
        return view;
    }
}
