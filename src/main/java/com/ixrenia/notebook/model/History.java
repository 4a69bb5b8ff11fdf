/*
 * Handwritten note record that travels between components through a Parcel. writeToParcel, the
 * protected Parcel constructor and readFromParcel all use the same six-field order, so a field
 * change must be made in all three.
 */
package com.ixrenia.notebook.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
    历史手写记录
 */
public class History implements Parcelable {

    public static final String HISTORY_FIRST_TIME = "1564185600000";
    public static final String HISTORY_SECOND_TIME = "1564189200000";
    public static final String HISTORY_THIRD_TIME = "1564275600000";
    public static final String HISTORY_FOURTH_TIME = "1564362000000";

    // 识别后的文字
    public String word;
    // 标题
    public String title;
    // 写文章的时间
    public String date;
    // 云同步时间
    public String updateTime;
    // 是否被删除
    public int deleted;
    // 是否置顶
    public long setTop;

    public History() {
    }

    /**
     * Refills this existing instance in place, unlike CREATOR, which builds a new one; it reads in
     * the writeToParcel order.
     */
    public void readFromParcel(Parcel parcel) {
        word = parcel.readString();
        title = parcel.readString();
        date = parcel.readString();
        updateTime = parcel.readString();
        deleted = parcel.readInt();
        setTop = parcel.readLong();
    }

    /**
     * Framework hook; createFromParcel builds a new History through the protected constructor.
     */
    public static final Creator<History> CREATOR = new Creator<History>() {
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        public History[] newArray(int size) {
            return new History[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(word);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(updateTime);
        // deleted is written as an int and setTop as a long, so both readers must use readInt and
        // readLong here, or the stream shifts.
        dest.writeInt(deleted);
        dest.writeLong(setTop);
    }

    protected History(Parcel in) {
        this.word = in.readString();
        this.title = in.readString();
        this.date = in.readString();
        this.updateTime = in.readString();
        this.deleted = in.readInt();
        this.setTop = in.readLong();
    }
}
