/*
 * Payment order record: order and trade numbers, owner, subject and subject type, float price,
 * channel, pay status, platform, and creation and expiry times as strings.
 */
package com.ixrenia.notebook.model;

/*
    订单
 */
public class Order {

    public int id;
    // 订单编号
    public String orderNo;
    public String userId;
    // 交易单号
    public String tradeNo;
    public String subject;
    // 科目类型
    public int subjectType;
    public float price;
    // 支付渠道
    public String channel;
    // 支付状态
    public int payStatus;
    // 支付平台
    public String payPlatform;

    public String createTime;
    // 过期时间
    public String expireTime;

}
