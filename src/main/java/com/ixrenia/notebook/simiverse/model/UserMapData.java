/*
 * Holds one map post's fields (text, author, picture, position, flags and counters) in a form that
 * Android can pass through a Parcel. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order with matching types, and the platform rebuilds instances through
 * CREATOR.
 */
package com.ixrenia.notebook.simiverse.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserMapData implements Parcelable {

    public String userId;
    public String content;
    public String contentId;
    public long createTime;
    public int covered;
    public String avatar;// 头像
    public String userName;
    public int pass;
    public int deleted;
    public String pic;
    public int replyCount;
    public double latitude;
    public double longitude;
    public boolean hasRead;
    public String addr;
    public int robot; //是否机器人
    public int open;
    public int readCount;

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Adding, removing or
     * reordering a field on one side without the other shifts every later read and gives wrong
     * values.
     */
    protected UserMapData(Parcel in) {
        userId = in.readString();
        content = in.readString();
        contentId = in.readString();
        createTime = in.readLong();
        covered = in.readInt();
        avatar = in.readString();
        userName = in.readString();
        pass = in.readInt();
        deleted = in.readInt();
        pic = in.readString();
        replyCount = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // hasRead is sent as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        hasRead = in.readByte() != 0;
        addr = in.readString();
        robot = in.readInt();
        open = in.readInt();
        readCount = in.readInt();
    }

    /**
     * The platform finds this factory by the name CREATOR when it unparcels; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<UserMapData> CREATOR = new Creator<UserMapData>() {
        @Override
        public UserMapData createFromParcel(Parcel in) {
            return new UserMapData(in);
        }

        @Override
        public UserMapData[] newArray(int size) {
            return new UserMapData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(content);
        dest.writeString(contentId);
        dest.writeLong(createTime);
        dest.writeInt(covered);
        dest.writeString(avatar);
        dest.writeString(userName);
        dest.writeInt(pass);
        dest.writeInt(deleted);
        dest.writeString(pic);
        dest.writeInt(replyCount);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeByte((byte) (hasRead ? 1 : 0));
        dest.writeString(addr);
        dest.writeInt(robot);
        dest.writeInt(open);
        dest.writeInt(readCount);
    }
}
