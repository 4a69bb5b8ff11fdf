/*
 * Cache key moreLink, URL for moreLinkAIChat.action and ParamWhat code.
 */
package com.ixrenia.notebook.logic;

public class MoreLinkParseParam {


    public static final String CACHEKEY="moreLink";

    public static final String URL=BaseParam.DOMAIN_API_PROJECT+"moreLinkAIChat.action";

    public static final int WHAT = ParamWhat.MORELINKPARSEPARAM_WHAT;
}
