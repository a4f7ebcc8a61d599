// Stand-in for Umeng share's ShareAction (com.umeng.socialize), written from what ShareUtil needs.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One share: {@code new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(listener).share()}.
 * The link goes to Android's share chooser; the activity must pass onActivityResult to UMShareAPI.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        UMShareAPI.get(activity).share(activity, platform, web, listener);
    }
}
