/*
 * An Order plus the signed WeChat payment fields; all are strings, the timestamp included.
 */
package com.ixrenia.notebook.model;

/*
    微信支付 订单信息
 */
public class WechatPayOrderInfo extends Order {

    /**
     * Fields of the WeChat PayReq the client fills to start payment.
     */
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

}
