/*
 * Holds one banner entry: title, image address, jump type, jump address and a login flag, all as
 * strings. Only getters read it, and the two-argument constructor fills just the jump type and
 * address.
 */
package com.talretia.data.model.banner;

import java.io.Serializable;

/**
 * <p>项目描述：Banner实体</p>
 */
public class BannerBean implements Serializable {
    public static final String TAG = "BannerBean";

    private String banner_title;
    private String banner_image_url;//图片地址
    private String banner_goto_type;//跳转类型
    private String banner_goto_url;//跳转地址
    /**
     * Kept as raw text; no method here turns it into a boolean.
     */
    private String is_must_login;

    public BannerBean() {
    }

    public BannerBean(String banner_goto_type, String banner_goto_url) {
        this.banner_goto_type = banner_goto_type;
        this.banner_goto_url = banner_goto_url;
    }

    public String getBannerTitle() {
        return banner_title;
    }

    public String getBannerImageUrl() {
        return banner_image_url;
    }

    public String getBannerGotoType() {
        return banner_goto_type;
    }

    public String getBannerGoToUrl() {
        return banner_goto_url;
    }

    public String getIs_must_login() {
        return is_must_login;
    }
}
