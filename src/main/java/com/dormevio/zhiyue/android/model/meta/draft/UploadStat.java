/*
 * The upload state of a draft; UN_PROCESS is its only value.
 */
package com.dormevio.zhiyue.android.model.meta.draft;

public enum UploadStat {
    UN_PROCESS
}
