/*
 * Holds one banner entry: an image address, a go-to type and a go-to address, each a String read
 * and written through plain accessors, with Serializable letting the whole entry be passed in
 * serialized form.
 */
package com.hh.data.model.banner;

import java.io.Serializable;

public class BannerBean implements Serializable {

    private String banner_image_url;
    private String banner_goto_type;
    private String banner_goto_url;

    public String getBanner_goto_type() {
        return banner_goto_type;
    }

    public String getBanner_goto_url() {
        return banner_goto_url;
    }

    /**
     * getImg and setImg are the only accessors for banner_image_url, so the field and its
     * accessors do not share a name.
     */
    public String getImg() {
        return banner_image_url;
    }

    public void setBanner_goto_type(String banner_goto_type) {
        this.banner_goto_type = banner_goto_type;
    }

    public void setBanner_goto_url(String banner_goto_url) {
        this.banner_goto_url = banner_goto_url;
    }

    public void setImg(String banner_image_url) {
        this.banner_image_url = banner_image_url;
    }
}
