/*
 * Carries share data (link, title, description and an integer type) as a Serializable object; the
 * string getters return "" in place of a null or empty value, while getType has no such fallback.
 */
package com.hh.data.model.share;

import android.text.TextUtils;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private String url;
    private String title;
    private int type;
    private String desc;

    public String getDesc() {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        return desc;
    }

    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url;
    }
}
