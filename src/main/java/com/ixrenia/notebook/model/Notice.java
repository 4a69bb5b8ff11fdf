/*
 * Notice record passed between components through a Parcel. writeToParcel, the protected Parcel
 * constructor and readFromParcel share one thirteen-field order, from id first to pass last. Any
 * field change must be mirrored in all three, or later fields decode from the wrong offsets.
 */
package com.ixrenia.notebook.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable {

    /**
     * Named codes for noticeType: 0 for an article notice and 1 for a short-sentence notice.
     */
    public static final int TYPE_NOTICE_ARTICLE = 0;
    public static final int TYPE_NOTICE_SHORT_SENTENCE = 1;

    public int id;
    public String noticeId;
    public int noticeType;
    public String title;
    public String subTitle;
    public String img;
    public int clickCount;
    public int deleteCount;
    public String createTime;
    public String expiredTime;
    public int deleted;
    public String extra;
    public int pass;

    /**
     * Leaves ints at 0 and strings null, so a fresh Notice's noticeType already equals
     * TYPE_NOTICE_ARTICLE.
     */
    public Notice() {
    }

    /**
     * Refills this instance in place, in writeToParcel order; CREATOR instead builds a new object.
     */
    public void readFromParcel(Parcel parcel) {
        id = parcel.readInt();
        noticeId = parcel.readString();
        noticeType = parcel.readInt();
        title = parcel.readString();
        subTitle = parcel.readString();
        img = parcel.readString();
        clickCount = parcel.readInt();
        deleteCount = parcel.readInt();
        createTime = parcel.readString();
        expiredTime = parcel.readString();
        deleted = parcel.readInt();
        extra = parcel.readString();
        pass = parcel.readInt();
    }

    /**
     * Framework hook; createFromParcel delegates to the protected constructor, and newArray
     * allocates an array filled with nulls.
     */
    public static final Creator<Notice> CREATOR = new Creator<Notice>() {
        public Notice createFromParcel(Parcel in) {
            return new Notice(in);
        }

        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format the two readers depend on; ints and strings
        // must keep their positions.
        dest.writeInt(id);
        dest.writeString(noticeId);
        dest.writeInt(noticeType);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(img);
        dest.writeInt(clickCount);
        dest.writeInt(deleteCount);
        dest.writeString(createTime);
        dest.writeString(expiredTime);
        dest.writeInt(deleted);
        dest.writeString(extra);
        dest.writeInt(pass);
    }

    protected Notice(Parcel in) {
        this.id = in.readInt();
        this.noticeId = in.readString();
        this.noticeType = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.img = in.readString();
        this.clickCount = in.readInt();
        this.deleteCount = in.readInt();
        this.createTime = in.readString();
        this.expiredTime = in.readString();
        this.deleted = in.readInt();
        this.extra = in.readString();
        this.pass = in.readInt();
    }

}
