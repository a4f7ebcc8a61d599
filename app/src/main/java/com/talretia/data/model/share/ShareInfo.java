/*
 * Holds what a share action needs: an int type plus url, title, description and icon strings.
 */
package com.talretia.data.model.share;

import android.text.TextUtils;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    /**
     * Stays 0 when never set; no fallback is applied to it.
     */
    private int type;
    private String url;
    private String title;
    private String desc;
    private String icon;

    public int getType() {
        return type;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so each string getter returns an empty string
     * instead of null.
     */
    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public String getDesc() {
        return TextUtils.isEmpty(desc) ? "" : desc;
    }

    public String getIcon() {
        return TextUtils.isEmpty(icon) ? "" : icon;
    }
}
