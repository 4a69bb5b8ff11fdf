/*
 * Sync outcome for one note: id, success flag, error code and message.
 */
package com.ixrenia.notebook.model;

public class SynResult {
    // 无本地数据
    public static final int NO_LOCAL_DATA = 4000;

    public String writingId;
    public boolean synSuccess;
    public int errorCode;
    public String errorMsg;
}
