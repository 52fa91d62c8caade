package com.dormevio.zhiyue.android.model.meta.article;

import java.io.Serializable;

/** The reader's state on an article; the server sends no fields yet. */
public class UserStat implements Serializable {
}
