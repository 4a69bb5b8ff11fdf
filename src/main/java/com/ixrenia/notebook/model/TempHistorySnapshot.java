/*
 * Local draft snapshot metadata: ids, content key, save time, source and title. restorable and
 * preview are transient, so serializers that honour that keyword skip them, and they come back as
 * false and null.
 */
package com.ixrenia.notebook.model;

/*
    * 保存草稿本地快照
 */
public class TempHistorySnapshot {

    // 快照来源：退出时、定时
    public static final String SOURCE_EXIT = "EXIT";
    /**
     * Values for source: EXIT for a snapshot taken on exit, TIMER for a timed one.
     */
    public static final String SOURCE_TIMER = "TIMER";

    // 本地快照唯一标识
    public String snapshotId;
    // 原笔记标识
    public String historyId;
    // 用户标识
    public String userId;
    // 草稿内容键
    public String contentKey;
    // 保存时间
    public long savedAt;
    // 快照来源
    public String source;
    // 标题
    public String title;
    // 是否可恢复，不参与序列化
    public transient boolean restorable;
    // 预览文本，不参与序列化
    public transient String preview;

}
