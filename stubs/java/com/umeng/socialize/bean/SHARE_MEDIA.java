// Stand-in for Umeng share/auth (com.umeng.socialize), which is not served here; only the members the app
// calls, written from its calls. No third-party account can be signed in here.
package com.umeng.socialize.bean;

/** Third-party platforms; the package name is the platform's client app. */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
