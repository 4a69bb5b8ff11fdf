/*
 * Extends Order with an Alipay order string and a pay type.
 */
package com.ixrenia.notebook.model;

/*
    支付宝 订单信息
 */
public class AlipayOrderInfo extends Order {

    public String orderInfoString;

    // 支付类型
    public int typePay;

}
