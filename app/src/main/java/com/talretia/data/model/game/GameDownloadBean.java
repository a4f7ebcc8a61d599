/*
 * Stores a game's download fields as a LitePal record, so a download can be kept in the local
 * database and turned back into a GameBean. The GameBean constructor copies the twelve download
 * strings. The setters change the id, name, channel, package name and button status of a record.
 */
package com.talretia.data.model.game;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * <p>项目描述：游戏下载服务保存本地使用</p>
 */
public class GameDownloadBean extends LitePalSupport implements Serializable {

    private String app_id;
    private String app_name;
    private String app_channel;
    private String app_package_name;
    private String app_download;
    private String app_icon;
    private String app_special_status;
    private String app_download_status;
    private String app_btn_status;
    private String app_package_type;
    private String app_package_md5;
    private String app_size;

    /**
     * Row id that LitePal assigns when the record is saved; it has a getter but no setter here.
     */
    private int id;

    public GameDownloadBean() {
    }

    /**
     * Copies field by field through the GameBean getters, so descriptions, tags, nested data and
     * the install flag are not stored. A null source bean throws a NullPointerException.
     */
    public GameDownloadBean(GameBean bean) {
        app_id = bean.getApp_id();
        app_name = bean.getApp_name();
        app_channel = bean.getApp_channel();
        app_package_name = bean.getApp_package_name();
        app_download = bean.getApp_download();
        app_icon = bean.getApp_icon();
        app_special_status = bean.getApp_special_status();
        app_download_status = bean.getApp_download_status();
        // The button status is copied as is, so a null status stays null here.
        app_btn_status = bean.getApp_btn_status();
        app_package_type = bean.getApp_package_type();
        app_package_md5 = bean.getApp_package_md5();
        app_size = bean.getApp_size();
    }

    public int getId() {
        return id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public void setApp_channel(String app_channel) {
        this.app_channel = app_channel;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public void setApp_package_name(String app_package_name) {
        this.app_package_name = app_package_name;
    }

    public String getApp_download() {
        return app_download;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public String getApp_special_status() {
        return app_special_status;
    }

    public String getApp_download_status() {
        return app_download_status;
    }

    public String getApp_btn_status() {
        return app_btn_status;
    }

    public void setApp_btn_status(String app_btn_status) {
        this.app_btn_status = app_btn_status;
    }

    public String getApp_package_type() {
        return app_package_type;
    }

    public String getApp_package_md5() {
        return app_package_md5;
    }

    public String getApp_size() {
        return app_size;
    }


}
