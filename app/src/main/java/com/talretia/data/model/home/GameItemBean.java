/*
 * Describes one game entry and also carries client-side download progress alongside it. Most
 * members are plain getters and setters over single fields, and several getters turn null into an
 * empty string so callers can skip a null check. The install flag, state byte, speed, byte
 * counters, download path and download id sit beside the listing fields and change only through
 * their setters. The button status field drives both isPlugin and setPlugin, so the two always
 * read and write the same value.
 */
package com.talretia.data.model.home;

import com.talretia.data.model.BaseApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameItemBean extends BaseApiResponse<GameItemBean> implements Serializable {
    /**
     * Starts as an empty list, so getTags returns non-null unless setTags is handed null.
     */
    private List<TagBean> app_tag = new ArrayList<>(); //  tag
    private String app_id;   //id
    private String app_name; //游戏名称
    private String app_channel;
    private String app_desc_info;  //简介
    private String app_desc_small; //简介
    private String app_special_status;
    private String app_size;          // 大小
    private String app_version;
    private String app_update_time;
    private String app_icon;
    private String app_download;
    private int app_btn_status;   // 0 不显示 1 下载 2 试玩
    private String app_download_status;   //新的状态

    public List<TagBean> getTags() {
        return app_tag;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    /**
     * False by default and changed only through setInstall.
     */
    private boolean isInstall = false;

    /**
     * Inner, non-static class: each TagBean holds a reference to its enclosing GameItemBean, so it
     * must be created from an instance, as item.new TagBean(...), and serializing a tag also
     * serializes that item.
     */
    public class TagBean implements Serializable {

        private String tag_id;
        private String tag_title;
        private String tag_color;
        private String tag_desc;
        private String tag_style;

        /**
         * Sets only title and color; id, desc and style stay null, and tag_id has no accessor at
         * all.
         */
        public TagBean(String tag_name, String tag_color) {
            this.tag_title = tag_name;
            this.tag_color = tag_color;
        }

        public String getTag_desc() {
            return tag_desc;
        }

        public void setTag_desc(String tag_desc) {
            this.tag_desc = tag_desc;
        }

        public String getTitle() {
            return tag_title;
        }

        public void setTitle(String tag_name) {
            this.tag_title = tag_name;
        }

        public String getColor() {
            return tag_color;
        }

        public void setColor(String tag_color) {
            this.tag_color = tag_color;
        }

        public String getTag_style() {
            return tag_style;
        }
    }

    /**
     * Reads and writes app_package_md5, not app_package_name, and gives an empty string when it is
     * null; getPackage_name is the accessor for app_package_name.
     */
    public String getApp_plug_package_name() {
        return app_package_md5 == null ? "" : app_package_md5;
    }

    public void setApp_plug_package_name(String app_package_md5) {
        this.app_package_md5 = app_package_md5;
    }

    private String app_package_md5;

    public String getApp_package_type() {
        return app_package_type;
    }

    private String app_package_type; //  1 普通游戏  2 插件游戏

    /**
     * Has no setter here, so getImages returns null unless this list is filled some other way.
     */
    private ArrayList<String> app_desc_img;

    private String app_package_name; //包名
    private String app_group_num; //QQ群

    public String getApp_desc_small() {
        return app_desc_small;
    }


    public int getApp_btn_status() {
        return app_btn_status;
    }


    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String version) {
        this.app_version = version;
    }

    /**
     * Stays 0 until setState is called.
     */
    private byte state = 0;

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    private int speed;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Byte counts are int, so they hold at most 2147483647 bytes; callers must fit sizes into that
     * range before passing them in.
     */
    private int soFarBytes;

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    private int totalBytes;

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * True only for button status 2; statuses 0 and 1 both give false. It reads app_btn_status,
     * not app_package_type.
     */
    public boolean isPlugin() {
        return 2 == app_btn_status;
    }

    /**
     * Maps true to 2 and false to 1, so a stored 0 cannot survive this call: status 0 followed by
     * setPlugin(false) leaves 1.
     */
    public void setPlugin(boolean plugin) {
        app_btn_status = plugin ? 2 : 1;
    }

    public void setTags(List<TagBean> tags) {
        this.app_tag = tags;
    }

    public String getApp_group_num() {
        return app_group_num;
    }


    /**
     * A null download path or download id comes back as an empty string.
     */
    public String getDownPath() {
        return downPath == null ? "" : downPath;
    }

    public void setDownPath(String path) {
        this.downPath = path;
    }

    private String downPath;

    public String getDownloadId() {
        return downloadId == null ? "" : downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    private String downloadId;

    public String getId() {
        return app_id;
    }

    public void setId(String id) {
        this.app_id = id;
    }

    public String getName() {
        return app_name;
    }

    public String getAppChannel() {
        return app_channel;
    }

    public void setName(String name) {
        this.app_name = name;
    }

    /**
     * A null description comes back as an empty string, unlike getApp_desc_small, which may return
     * null.
     */
    public String getDesc() {
        return app_desc_info == null ? "" : app_desc_info;
    }

    public String getApp_update_time() {
        return app_update_time;
    }

    public void setDesc(String desc) {
        this.app_desc_info = desc;
    }

    public String getSize() {
        return app_size;
    }

    public void setSize(String size) {
        this.app_size = size;
    }

    public String getPackage_name() {
        return app_package_name;
    }

    public void setPackage_name(String package_name) {
        this.app_package_name = package_name;
    }

    public String getDownload_url() {
        return app_download;
    }

    public void setDownload_url(String download_url) {
        this.app_download = download_url;
    }

    public String getIcon() {
        return app_icon;
    }

    public void setIcon(String icon) {
        this.app_icon = icon;
    }

    public ArrayList<String> getImages() {
        return app_desc_img;
    }

    public String getApp_special_status() {
        return app_special_status == null ? "" : app_special_status;
    }

    public void setApp_download_status(String status) {
        this.app_download_status = status;
    }

    public void setApp_special_status(String app_special_status) {
        this.app_special_status = app_special_status;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public void setApp_btn_status(int btn_status) {
        this.app_btn_status = btn_status;
    }

    /**
     * Null becomes an empty string, as in getApp_special_status.
     */
    public String getApp_download_status() {
        return app_download_status == null ? "" : app_download_status;
    }
}
