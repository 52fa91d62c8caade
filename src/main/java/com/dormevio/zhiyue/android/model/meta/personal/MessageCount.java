package com.dormevio.zhiyue.android.model.meta.personal;

import java.util.HashMap;

/** Unread counts by type, as the server sends them: {"chat":1,"contrib":2,...}. */
public class MessageCount extends HashMap<String, Integer> {
    public enum Type {
        chat, contrib, comment, message
    }

    /**
     * A type that is absent gives 0, never null. From {"chat":1}, chat gives 1 and contrib gives
     * 0.
     */
    public int getCount(Type type) {
        Integer count = get(type.name());
        return count == null ? 0 : count;
    }
}
