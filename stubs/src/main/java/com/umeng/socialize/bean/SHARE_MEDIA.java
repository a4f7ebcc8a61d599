// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), written from the app's calls.
package com.umeng.socialize.bean;

/** The platform a share is meant for; the stand-in's chooser lets the user pick the app. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
