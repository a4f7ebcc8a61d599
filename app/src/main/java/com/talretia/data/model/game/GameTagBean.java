/*
 * Holds one game tag's id, description, title, color and style as strings, read only through
 * getters.
 */
package com.talretia.data.model.game;

import java.io.Serializable;

/**
 * <p>项目描述：游戏标签</p>
 */
public class GameTagBean implements Serializable {

    /**
     * tag_id : 1
     * tag_desc : 注释。。。
     * tag_title : 无限制
     * tag_color : #000000
     * tag_style : 1 1-实心 2-空白
     */
    private String tag_id;
    private String tag_desc;
    private String tag_title;
    private String tag_color;
    /**
     * Style and color stay text; no code here checks the style against the 1/2 codes or parses the
     * color.
     */
    private String tag_style;

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public String getTag_title() {
        return tag_title;
    }

    public String getTag_color() {
        return tag_color;
    }

    public String getTag_style() {
        return tag_style;
    }
}
