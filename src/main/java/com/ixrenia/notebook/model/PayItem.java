/*
 * One priced entry inside PayCheck, parcelled as type, per, price and remark. writeToParcel, the
 * protected constructor and readFromParcel must keep that order.
 */
package com.ixrenia.notebook.model;

import android.os.Parcel;
import android.os.Parcelable;

/*
    检查支付 中的支付数据
 */
public class PayItem implements Parcelable {

    public int type;
    public String per;
    public float price;
    public String remark;

    public PayItem() {
    }

    /**
     * Refills this instance in place, rather than creating a new one as CREATOR does.
     */
    public void readFromParcel(Parcel parcel) {
        type = parcel.readInt();
        per = parcel.readString();
        price = parcel.readFloat();
        remark = parcel.readString();
    }

    public static final Creator<PayItem> CREATOR = new Creator<PayItem>() {
        public PayItem createFromParcel(Parcel in) {
            return new PayItem(in);
        }

        public PayItem[] newArray(int size) {
            return new PayItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(per);
        // A value written with writeFloat must be read with readFloat, as both readers do, or
        // remark is read from the wrong bytes.
        dest.writeFloat(price);
        dest.writeString(remark);
    }

    protected PayItem(Parcel in) {
        this.type = in.readInt();
        this.per = in.readString();
        this.price = in.readFloat();
        this.remark = in.readString();
    }
}
