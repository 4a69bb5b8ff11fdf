/*
 * Article data carried between Android components through a Parcel. writeToParcel writes all
 * nineteen fields in a fixed order, and the protected Parcel constructor reads them back in that
 * same order; CREATOR hands that constructor to the framework. Adding, removing or reordering a
 * field means changing both methods together, or every later field is read from the wrong
 * position.
 */
package com.ixrenia.notebook.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
    文章，遇见精选的文章
 */
public class Article implements Parcelable {

    public String articleId;
    public String userId;
    public String username;
    public String content;
    public String createTime;
    public String updateTime;

    // 收藏次数
    public int collectionCount;
    // 点赞次数
    public int approveCount;

    public String title;
    public String theme;
    public String author;
    public String intro;
    public String pic;
    public String audioUrl;
    // 阅读次数
    public int readCount;
    public int pass;

    public boolean hasCollected;
    public boolean hasApproved;
    public String readerBookId;

    /**
     * Leaves every field at its Java default: null strings, zero counts and false flags.
     */
    public Article() {
    }


    /**
     * Framework entry point for rebuilding Articles; createFromParcel delegates to the protected
     * Parcel constructor, and newArray returns an array of the given size filled with nulls.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(articleId);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeInt(collectionCount);
        dest.writeInt(approveCount);
        dest.writeString(title);
        dest.writeString(theme);
        dest.writeString(author);
        dest.writeString(intro);
        dest.writeString(pic);
        dest.writeString(audioUrl);
        dest.writeInt(readCount);
        dest.writeInt(pass);
        // Each boolean goes out as one byte, true as 1 and false as 0, and must be read back with
        // readByte at the same position.
        dest.writeByte((byte) (this.hasCollected ? 1 : 0));
        dest.writeByte((byte) (this.hasApproved ? 1 : 0));
        dest.writeString(readerBookId);
    }

    protected Article(Parcel in) {
        this.articleId = in.readString();
        this.userId = in.readString();
        this.username = in.readString();
        this.content = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.collectionCount = in.readInt();
        this.approveCount = in.readInt();
        this.title = in.readString();
        this.theme = in.readString();
        this.author = in.readString();
        this.intro = in.readString();
        this.pic = in.readString();
        this.audioUrl = in.readString();
        this.readCount = in.readInt();
        this.pass = in.readInt();
        // Any nonzero byte reads back as true, which matches the 1/0 written in writeToParcel.
        this.hasCollected = in.readByte() != 0;
        this.hasApproved = in.readByte() != 0;
        this.readerBookId = in.readString();
    }
}
