// Stand-in for Umeng share/auth (com.umeng.socialize), which is not served here; only the members the app
// calls, written from its calls. No third-party account can be signed in here.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    /** Whether getPlatformInfo authorises first. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
