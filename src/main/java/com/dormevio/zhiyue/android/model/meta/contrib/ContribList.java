/*
 * A serializable holder for contributions: a list of Item rows plus a counts object, both
 * replaceable through setters. Each Item is a static nested bean for one contributed article, with
 * its title, content, author name and avatar, an ArticleStat carrying the comment count, a
 * UserStat for the reader and a flag for whether the author blocks the reader. Because Item is
 * static, it serializes on its own without the outer list.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.api.model.meta.MyFeedback;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page (or the pages loaded so far) of contributions, with the user's message counts. */
public class ContribList implements Serializable {
    /**
     * Starts as an empty list, so getItems is non-null unless setItems is given null.
     */
    private List<Item> items = new ArrayList<Item>();
    private MyFeedback counts;

    public List<Item> getItems() { return items; }
    public void setItems(List<Item> items) { this.items = items; }
    public MyFeedback getCounts() { return counts; }
    public void setCounts(MyFeedback counts) { this.counts = counts; }

    public static class Item implements Serializable {
        private String articleId;
        private String title;
        private String content;
        private String userName;
        private String userAvatar;
        /**
         * Null until set, like every object field here; the comment count is read through it.
         */
        private ArticleStat articleStat;
        private UserStat userStat;
        /** The author has blocked the current user. */
        private boolean authorBlocked;

        public String getArticleId() { return articleId; }
        public void setArticleId(String articleId) { this.articleId = articleId; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getUserAvatar() { return userAvatar; }
        public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
        public ArticleStat getArticleStat() { return articleStat; }
        public void setArticleStat(ArticleStat articleStat) { this.articleStat = articleStat; }
        public UserStat getUserStat() { return userStat; }
        public void setUserStat(UserStat userStat) { this.userStat = userStat; }
        public boolean isAuthorBlocked() { return authorBlocked; }
        public void setAuthorBlocked(boolean authorBlocked) { this.authorBlocked = authorBlocked; }
    }
}
