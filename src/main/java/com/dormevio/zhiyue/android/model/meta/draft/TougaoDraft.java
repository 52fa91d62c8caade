package com.dormevio.zhiyue.android.model.meta.draft;

/** Draft of a contribution to the community: an article that goes to the board. */
public class TougaoDraft extends ArticleDraft {

    /**
     * Differs from ArticleDraft only by its type. The upload service posts it as a contribution
     * because of instanceof TougaoDraft.
     */
    public TougaoDraft() {
    }

    public TougaoDraft(long id, String text, UploadStat uploadStat) {
        super(id, text, uploadStat);
    }
}
