/*
 * Generic holder for one diary message record, whose message payload has type T, plus the linked
 * map record's picture and coordinates.
 */
package com.ixrenia.notebook.simiverse.model;

/**
 *日记留言
 */
public class MapNoteMessage<T> {

    /**
     * Matches the type value 0 documented on the type field below.
     */
    public static final int TYPE_COMMENT = 0;

    /**
     * Numeric id, separate from the string messageId.
     */
    public int id;

    /**
     * 留言id
     */
    public String messageId;

    /**
     * 用户id
     */
    public String userId;

    /**
     * 回复id
     */
    public String replyId;
    /**
     * 留言发起时间。
     */
    public long createTime;
    /**
     * 消息类型。 0：评论消息
     */
    public int type;
    /**
     * 标识是否已读
     */
    public int hadRead;
    /**
     * 已读时间。
     */
    public long readTime;
    /**
     * 回复对象 {@link Reply}
     */
    public T message;

    public String userMapDataPic;

    public double userMapDataLatitude;

    public double userMapDataLongitude;

    public int deleted;

}
