/*
 * Constants for the AI key request: a request identifier, the endpoint URL under
 * BaseParam.DOMAIN_API_PROJECT and a ParamWhat code.
 */
package com.ixrenia.notebook.logic;

public class GetInnerControllerParam {

    /**
     * 获取AI的key标识
     */
    public static final String getInnerController = "getAIKey";

    /**
     * 获取AI key的网址
     */
    public static final String URL = BaseParam.DOMAIN_API_PROJECT + "getInnerController.action";

    public static final int WHAT = ParamWhat.GETINNERCONTROLLERPARAM_WHAT;
}
