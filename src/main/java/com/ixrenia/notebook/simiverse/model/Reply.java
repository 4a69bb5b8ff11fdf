/*
 * Parcelable comment or reply record, holding author, target, content, timing and moderation
 * fields plus two view flags. The Parcel constructor and writeToParcel must use the same field
 * order and types, and CREATOR rebuilds instances and arrays from a Parcel.
 */
package com.ixrenia.notebook.simiverse.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Reply implements Parcelable {

    public int id;

    public String userId;

    /**
     * 回复id
     */
    public String replyId;

    public String avatar;

    /**
     * 一般是邮箱地址
     */
    public String username;

    /**
     * 对某一条评论的回复即子回复用这个id保存上一次评论的id，一级评论没有replyId
     */
    public String replyUserId;

    /**
     * 评论回复目标id。MapNoteMessage对象的replyId字段
     */
    public String replyDataId;

    /**
     * 0：普通用户，1：管理员
     */
    public int role;

    /**
     * 评论内容
     */
    public String content;

    /**
     * 创建时间
     */
    public long createTime;

    public int pass;

    /**
     * 是否删除，0为没删除
     */
    public int deleted;

    /**
     * 是否展开
     */
    public boolean isExpanded;

    /**
     * 是否是同一个用户的回复
     */
    public boolean isSame;

    /**
     * Reads fields in exactly the order writeToParcel writes them; isSame is not in the parcel, so
     * it comes back false.
     */
    protected Reply(Parcel in) {
        id = in.readInt();
        userId = in.readString();
        replyId = in.readString();
        avatar = in.readString();
        username = in.readString();
        replyUserId = in.readString();
        replyDataId = in.readString();
        role = in.readInt();
        content = in.readString();
        createTime = in.readLong();
        pass = in.readInt();
        deleted = in.readInt();
        // The boolean travels as a byte, where nonzero means true.
        isExpanded = in.readByte() != 0;
    }

    /**
     * A new field must be written here and read in the Parcel constructor at the same position, or
     * every later field will be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userId);
        dest.writeString(replyId);
        dest.writeString(avatar);
        dest.writeString(username);
        dest.writeString(replyUserId);
        dest.writeString(replyDataId);
        dest.writeInt(role);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeInt(pass);
        dest.writeInt(deleted);
        dest.writeByte((byte) (isExpanded ? 1 : 0));
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; Android uses it to create Reply objects and arrays when reading them
     * back from a Parcel.
     */
    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
