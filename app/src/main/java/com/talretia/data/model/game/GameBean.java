/*
 * Models one game for list and detail screens: download and package facts, descriptions, tags, and
 * nested open-server, strategy and gift data. It can be built from a saved GameDownloadBean, which
 * copies the download fields back. It supplies app_id as its diff id. The getters on the nested
 * types and getGifts turn missing lists into empty ones, and strategyIsNotEmpty checks the nested
 * data for content.
 */
package com.talretia.data.model.game;

import android.text.TextUtils;

import com.talretia.data.callback.DiffCallback;
import com.talretia.data.model.Pagination;
import com.talretia.data.model.gift.GiftBagBean;
import com.talretia.data.model.strategy.StrategyNewsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>项目描述：游戏实体</p>
 */

public class GameBean implements Serializable, DiffCallback.DiffBaseBean {

    private String apk_size;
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

    private String app_desc_info;//游戏详细介绍
    private String app_desc_small;//简短介绍
    private String app_version;//版本号
    private ArrayList<String> app_desc_img;//详情图片
    /**
     * Starts as an empty list, so a bean whose tags are never set returns an empty list rather
     * than null; setApp_tag can still replace it with null.
     */
    private List<GameTagBean> app_tag = new ArrayList<>();//标签
    private DetailOpenBean opens;//开服指南
    private StrategyNews news;//攻略
    private List<GiftBagBean> gifts;//礼包
    private String app_group_num;//游戏讨论组数
    private String app_update_time;//更新时间：年-月-日
    /**
     * Local install flag that starts false and is not copied by either constructor; only
     * setInstall changes it.
     */
    private boolean isInstall = false;

    public GameBean() {
    }

    /**
     * Copies the saved download fields into a new bean. Description, tag, open, news and gift data
     * stay at their defaults.
     */
    public GameBean(GameDownloadBean bean) {
        apk_size = bean.getApp_size();
        app_id = bean.getApp_id();
        app_name = bean.getApp_name();
        app_channel = bean.getApp_channel();
        app_package_name = bean.getApp_package_name();
        app_download = bean.getApp_download();
        app_icon = bean.getApp_icon();
        app_special_status = bean.getApp_special_status();
        app_download_status = bean.getApp_download_status();
        // String.valueOf on a null status gives the text "null" rather than null.
        app_btn_status = String.valueOf(bean.getApp_btn_status());
        app_package_type = bean.getApp_package_type();
        app_package_md5 = bean.getApp_package_md5();
    }

    public String getApk_size() {
        return apk_size;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_channel() {
        return app_channel;
    }

    public String getApp_package_name() {
        return app_package_name;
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

    public String getApp_desc_info() {
        return app_desc_info;
    }

    public String getApp_desc_small() {
        return app_desc_small;
    }

    public String getApp_size() {
        return app_size;
    }

    public String getApp_version() {
        return app_version;
    }


    public ArrayList<String> getApp_desc_img() {
        return app_desc_img;
    }

    public String getApp_package_type() {
        return app_package_type;
    }

    public List<GameTagBean> getApp_tag() {
        return app_tag;
    }

    public void setApp_tag(List<GameTagBean> app_tag) {
        this.app_tag = app_tag;
    }

    public String getApp_package_md5() {
        return app_package_md5;
    }

    public String getApp_group_num() {
        return app_group_num;
    }

    public String getApp_update_time() {
        return app_update_time;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    /**
     * Returns app_id as the id required by DiffCallback.DiffBaseBean; a null app_id yields a null
     * id.
     */
    @Override
    public String getDiffId() {
        return app_id;
    }


    /**
     * 开服指南子实体
     */
    public class OpenServerBean implements Serializable {
        /**
         * All four open-server fields are strings that only getters read. Because this is a
         * non-static inner class, each instance belongs to an enclosing GameBean.
         */
        private String num;
        private String app_open_day;
        private String app_open_time;
        private String app_open_name;

        public String getApp_open_day() {
            return app_open_day;
        }

        public String getNum() {
            return num;
        }

        public String getApp_open_time() {
            return app_open_time;
        }

        public String getApp_open_name() {
            return app_open_name;
        }
    }

    /**
     * 攻略
     */
    public class StrategyNews implements Serializable {
        private List<StrategyNewsBean> list;
        private Pagination pagination;

        public List<StrategyNewsBean> getList() {
            // A null list comes back as a fresh empty list, so adding to that result stores
            // nothing in this object.
            return list == null ? new ArrayList<>() : list;
        }

        public Pagination getPagination() {
            return pagination;
        }
    }

    /**
     * 开服指南
     */
    public class DetailOpenBean implements Serializable {
        private String desc;
        private List<OpenServerBean> list;

        public List<OpenServerBean> getList() {
            // Same null handling as StrategyNews.getList: a missing list becomes a new empty list
            // that is not kept.
            return list == null ? new ArrayList<>() : list;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 是否有数据
     */
    public boolean strategyIsNotEmpty() {
        // Reads the nested fields directly instead of through the getters, so each level is
        // null-checked before use. The four checks run in order, and the first one that matches
        // returns true.
        if (news != null && news.list != null && news.list.size() > 0) {
            return true;
        } else if (gifts != null && gifts.size() > 0) {
            return true;
        } else if (opens != null && opens.list != null && opens.list.size() > 0) {
            return true;
        } else if (opens != null && !TextUtils.isEmpty(opens.desc)) {
            // TextUtils.isEmpty treats both null and "" as empty, so a desc of "" does not count
            // as data.
            return true;
        }
        // Reached only when no check matched, for example when news is null, gifts is empty and
        // opens is null.
        return false;
    }

    public StrategyNews getNews() {
        return news;
    }

    public List<GiftBagBean> getGifts() {
        // A null gifts value comes back as a new empty list that is not kept, whereas getNews and
        // getOpens can return null.
        return gifts == null ? new ArrayList<>(0) : gifts;
    }

    public DetailOpenBean getOpens() {
        return opens;
    }
}
