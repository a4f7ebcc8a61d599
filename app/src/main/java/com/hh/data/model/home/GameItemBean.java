/*
 * Carries one app entry, mixing values received as app_* fields with client-side download and
 * install state and list display fields. It extends BaseApiResponse with itself as the type
 * argument, so the same class can be a response payload. It implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, and getItemType hands item_type to a multi-type list adapter to
 * pick a row layout. Some String getters turn null into an empty string so callers can use the
 * result directly, while others return the raw field. The nested TagBean describes one tag with a
 * title and a color, and a list of them hangs off each entry.
 */
package com.hh.data.model.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.hh.data.model.BaseApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameItemBean extends BaseApiResponse<GameItemBean> implements Serializable, MultiItemEntity {


    private String app_id;
    private String app_name;
    private String app_size;
    private String app_icon;
    private String app_download;
    private String app_package_name;
    private String img_bg;
    private ArrayList<String> app_desc_img;
    private String app_package_md5;
    private String app_package_type;
    private String app_desc_info;
    private String app_desc_small;
    private String app_version;
    private String app_special_status;//特殊标识状态

    /**
     * The client-side fields from here to soFarBytes start at false, 0 or null, and only their
     * setters change them, since no constructor touches them.
     */
    private boolean isInstall = false;
    /**
     * state is a byte starting at 0, and this class gives its values no meaning.
     */
    private byte state = 0;
    private boolean isPlugin = false;
    private String downPath;
    private String downloadId;
    /**
     * totalBytes and soFarBytes are int, so they can hold at most Integer.MAX_VALUE bytes, about 2
     * GB.
     */
    private int totalBytes;
    private int soFarBytes;

    /**
     * Defaults to 0, so entries built with the no-arg constructor all report item type 0 unless
     * setItem_type is called.
     */
    private int item_type = 0;
    private int titleIcon;
    private String titleContent;
    /**
     * Starts as an empty list, so getTags is non-null unless setTags(null) replaces it.
     */
    private List<TagBean> app_tag = new ArrayList<>();


    public String getApp_desc_small() {
        return app_desc_small;
    }

    public String getApp_package_type() {
        return app_package_type;
    }

    /**
     * Reads the app_package_md5 field, returning "" when it is null, and setApp_plug_package_name
     * writes that same field.
     */
    public String getApp_plug_package_name() {
        return app_package_md5 == null ? "" : app_package_md5;
    }

    public String getApp_special_status() {
        return app_special_status;
    }

    public String getApp_version() {
        return app_version;
    }

    /**
     * Reads app_desc_info and maps null to "", so a missing description shows as empty text.
     */
    public String getDesc() {
        return app_desc_info == null ? "" : app_desc_info;
    }

    /**
     * Null becomes "", so an unset path returns an empty string rather than null.
     */
    public String getDownPath() {
        return downPath == null ? "" : downPath;
    }

    /**
     * Null becomes "", so an unset id returns an empty string rather than null.
     */
    public String getDownloadId() {
        return downloadId == null ? "" : downloadId;
    }

    public String getDownload_url() {
        return app_download;
    }

    public String getIcon() {
        return app_icon;
    }

    public String getId() {
        return app_id;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this bean, and it is null
     * until setImages is called.
     */
    public ArrayList<String> getImages() {
        return app_desc_img;
    }

    public String getImg_bg() {
        return img_bg;
    }

    /**
     * The value comes straight from item_type: 0 by default, or whatever a constructor or
     * setItem_type stored.
     */
    @Override
    public int getItemType() {
        return item_type;
    }


    public String getName() {
        return app_name;
    }

    public String getPackage_name() {
        return app_package_name;
    }

    public String getSize() {
        return app_size;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public byte getState() {
        return state;
    }

    /**
     * Returns the live list, so adding to it changes this entry's tags.
     */
    public List<TagBean> getTags() {
        return app_tag;
    }

    public String getTitleContent() {
        return titleContent;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public boolean isPlugin() {
        return isPlugin;
    }

    public void setApp_desc_small(String app_desc_small) {
        this.app_desc_small = app_desc_small;
    }

    public void setApp_package_type(String app_package_type) {
        this.app_package_type = app_package_type;
    }

    public void setApp_plug_package_name(String packageName) {
        this.app_package_md5 = packageName;
    }

    public void setApp_special_status(String app_special_status) {
        this.app_special_status = app_special_status;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setDesc(String app_desc_info) {
        this.app_desc_info = app_desc_info;
    }

    public void setDownPath(String downPath) {
        this.downPath = downPath;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownload_url(String app_download) {
        this.app_download = app_download;
    }

    public void setIcon(String app_icon) {
        this.app_icon = app_icon;
    }

    public void setId(String app_id) {
        this.app_id = app_id;
    }

    public void setImages(ArrayList<String> app_desc_img) {
        this.app_desc_img = app_desc_img;
    }

    public void setImg_bg(String img_bg) {
        this.img_bg = img_bg;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public void setName(String app_name) {
        this.app_name = app_name;
    }

    public void setPackage_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    public void setPlugin(boolean plugin) {
        isPlugin = plugin;
    }

    public void setSize(String app_size) {
        this.app_size = app_size;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setTags(List<TagBean> app_tag) {
        this.app_tag = app_tag;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public void setTitleIcon(int titleIcon) {
        this.titleIcon = titleIcon;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * A non-static inner class, so every TagBean is bound to an enclosing GameItemBean and is
     * created with outer.new TagBean(title, color).
     */
    public class TagBean implements Serializable {
        private String tag_title;
        private String tag_desc;
        private String tag_color;
        private String tag_id;

        /**
         * Sets only the title and color, and tag_desc stays null until setTag_desc is called.
         */
        public TagBean(String tag_title, String tag_color) {
            this.tag_title = tag_title;
            this.tag_color = tag_color;
        }

        public String getColor() {
            return tag_color;
        }

        public String getTag_desc() {
            return tag_desc;
        }

        public String getTitle() {
            return tag_title;
        }

        public void setColor(String tag_color) {
            this.tag_color = tag_color;
        }

        public void setTag_desc(String tag_desc) {
            this.tag_desc = tag_desc;
        }

        public void setTitle(String tag_title) {
            this.tag_title = tag_title;
        }
    }


    /**
     * Leaves item_type at 0 and every String field null.
     */
    public GameItemBean() {
    }


    /**
     * Sets only the item type, useful for rows that carry no app data.
     */
    public GameItemBean(int item_type) {
        this.item_type = item_type;
    }


    /**
     * Sets the id and the three display fields only, so getName, getIcon and the other raw app_*
     * getters still return null.
     */
    public GameItemBean(String app_id, int item_type, int titleIcon, String titleContent) {
        this.item_type = item_type;
        this.titleIcon = titleIcon;
        this.titleContent = titleContent;
        this.app_id = app_id;
    }

}
