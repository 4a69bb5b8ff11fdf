/*
 * Result of parsing a note: main text, id, tags, images, audio flag, success flag, error code and
 * message.
 */
package com.ixrenia.notebook.model;

import java.util.List;

public class ParseHistoryResult {
    /**
     * Same value as SynResult.NO_LOCAL_DATA.
     */
    public static final int NO_LOCAL_DATA = 4000;
    public String mainText;
    public String writingId;
    public List<String> tagList;
    // 图片列表
    public List<String> imageList;
    // 是否有 原文语音
    public boolean hasAudio;
    public boolean parseSuccess;
    public int errorCode;
    public String errorMsg;
}
