/*
 * Payment-check data passed through a Parcel: a title, a PayItem list and several display and VIP
 * switches. The protected constructor reads fields in exactly the order writeToParcel writes them,
 * and that order differs from the declaration order. The list is rebuilt element by element
 * through PayItem.CREATOR. No public constructor is declared, so framework code gets instances
 * through CREATOR.
 */
package com.ixrenia.notebook.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/*
    检查支付
 */
public class PayCheck implements Parcelable {
    // 推送VIP提示方式
    // 0 直接推送VIP
    public static final int HISTORY_COUNT_VIP_PROMPT_MODE_DIRECT = 0;
    // 1 经宠物提示VIP
    public static final int HISTORY_COUNT_VIP_PROMPT_MODE_PET = 1;

    public String payTitle;
    // 支付数据
    public List<PayItem> payItems;

    // 是否显示支付弹窗
    public int showPayDialog;
    // 微信 显示
    public int wechatPayShow;
    // 微信 可见
    public int wechatPayVisible;
    // 微信 开关
    public int wechatPayTurn;

    // 时间间隔
    public int timeInterval;
    // 是否显示 红点
    public int showRedNote;

    // vip 状态
    public int vipStatus;
    // 支付位置
    public String payLocation;
    // 每日首次进入历史列表页，弹出开通VIP推送
    public int historyCountVipPopupOncePerDay;
    // 历史列表次数vip提示方式 0-直接，1-宠物
    public int historyCountVipPromptMode;

    /**
     * Reads payTitle, then the list, then the ints from wechatPayShow through vipStatus, then
     * payLocation; this must stay identical to writeToParcel.
     */
    protected PayCheck(Parcel in) {
        payTitle = in.readString();
        // createTypedArrayList pairs with writeTypedList and builds each element with
        // PayItem.CREATOR; a list written as null comes back as null.
        payItems = in.createTypedArrayList(PayItem.CREATOR);
        wechatPayShow = in.readInt();
        timeInterval = in.readInt();
        showPayDialog = in.readInt();
        historyCountVipPopupOncePerDay = in.readInt();
        historyCountVipPromptMode = in.readInt();
        // wechatPayVisible and wechatPayTurn come after historyCountVipPromptMode here, not next
        // to wechatPayShow as declared, and moving them on only one side breaks the pairing with
        // writeToParcel.
        wechatPayVisible = in.readInt();
        wechatPayTurn = in.readInt();
        showRedNote = in.readInt();
        vipStatus = in.readInt();
        payLocation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payTitle);
        dest.writeTypedList(payItems);
        dest.writeInt(wechatPayShow);
        dest.writeInt(timeInterval);
        dest.writeInt(showPayDialog);
        dest.writeInt(historyCountVipPopupOncePerDay);
        dest.writeInt(historyCountVipPromptMode);
        dest.writeInt(wechatPayVisible);
        dest.writeInt(wechatPayTurn);
        dest.writeInt(showRedNote);
        dest.writeInt(vipStatus);
        dest.writeString(payLocation);
    }

    /**
     * Framework hook that builds PayCheck objects through the protected constructor.
     */
    public static final Creator<PayCheck> CREATOR = new Creator<PayCheck>() {
        @Override
        public PayCheck createFromParcel(Parcel in) {
            return new PayCheck(in);
        }

        @Override
        public PayCheck[] newArray(int size) {
            return new PayCheck[size];
        }
    };
}
