/*
 * A list of columns with a linear lookup by numeric id.
 */
package com.dormevio.zhiyue.android.model.meta.clip;

import java.util.ArrayList;

public class ClipMetaList extends ArrayList<ClipMeta> {
    public ClipMeta getClip(long clipId) {
        for (ClipMeta clip : this) {
            // This is an exact text match: 42 finds id "42" but not "042".
            if (String.valueOf(clipId).equals(clip.getId()))
                return clip;
        }
        return null;
    }
}
