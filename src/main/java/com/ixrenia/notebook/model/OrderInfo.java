/*
 * Wraps a payment order for one platform. payPlatform holds a platform name that can be compared
 * with the TYPE_PLATFORM constants, beside one order object per platform. Integer constants name
 * pay modes, subjects and Simiverse pay types.
 */
package com.ixrenia.notebook.model;

/*
    订单信息
 */
public class OrderInfo {

    /**
     * String values for payPlatform; compare them with equals, since these are Strings.
     */
    public static final String TYPE_PLATFORM_ALIPAY = "alipay";
    public static final String TYPE_PLATFORM_WECHAT = "wechat";

    // 临时测试
    public static final int TYPE_PAY_TEST = 0;
    // 正式发布
    public static final int TYPE_PAY_RELEASE = 1;

    // 付费科目 0-手写字数 1-付费月 2-付费年
    public static final int TYPE_PAY_SUBJECT_COUNT = 0;

    // 付费月和付费年
    public static final int TYPE_PAY_SUBJECT_MONTH = 1;
    /**
     * Subject codes run from 0 for word count, through 1 month and 2 year, to 3 forever and 4
     * new-user price.
     */
    public static final int TYPE_PAY_SUBJECT_YEAR = 2;

    // 永久VIP
    public static final int TYPE_PAY_SUBJECT_FOREVER = 3;
    // 新用户专享价
    public static final int TYPE_PAY_SUBJECT_NEW_USER = 4;

    // pay type
    public static final int PAY_TYPE_SIMIVERSE_BUTLER_MONTH = 101;
    /**
     * Each Simiverse code has a hundreds digit for the term (1 month, 2 year, 3 three years) and a
     * units digit for the item (1 butler, 2 pet, 3 land); for example, 202 is PET_YEAR.
     */
    public static final int PAY_TYPE_SIMIVERSE_PET_MONTH = 102;
    public static final int PAY_TYPE_SIMIVERSE_LAND_MONTH = 103;
    public static final int PAY_TYPE_SIMIVERSE_BUTLER_YEAR = 201;
    public static final int PAY_TYPE_SIMIVERSE_PET_YEAR = 202;
    public static final int PAY_TYPE_SIMIVERSE_LAND_YEAR = 203;
    public static final int PAY_TYPE_SIMIVERSE_BUTLER_THREE_YEAR = 301;
    public static final int PAY_TYPE_SIMIVERSE_PET_THREE_YEAR = 302;
    public static final int PAY_TYPE_SIMIVERSE_LAND_THREE_YEAR = 303;

    /**
     * A String, so check it against TYPE_PLATFORM_ALIPAY or TYPE_PLATFORM_WECHAT with equals, not
     * ==.
     */
    public String payPlatform;
    public AlipayOrderInfo alipayOrderInfo;
    public WechatPayOrderInfo wechatPayOrderInfo;

}
