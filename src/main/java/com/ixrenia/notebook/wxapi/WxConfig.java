/*
 * Constants for the WeChat OpenSDK: APP_ID is registered by AppRegister and used to create
 * WXPayEntryActivity's IWXAPI.
 */
package com.ixrenia.notebook.wxapi;

public class WxConfig {
	public static final String APP_ID = "YOUR_WX_APP_ID";

	public static class ShowMessageKeys {
		public static final String MESSAGE_KEY = "showmsg_message";
		public static final String TITLE_KEY = "showmsg_title";
		public static final String THUMB_DATA_KEY = "showmsg_thumb_data";
	}

	public static final int SHOW_MESSAGE_TYPE = 0x01;
}
