/*
 * Bundles a banner list, a list of game containers and one plugin section. Each container carries
 * id, title, description, template and code strings, a status, its own GameBean list and its own
 * Pagination. The plugin section pairs one GameBean list with one Pagination. Every accessor is
 * read-only and returns the stored object, or null when it is absent.
 */
package com.talretia.data.model.home;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.Pagination;
import com.talretia.data.model.banner.BannerBean;
import com.talretia.data.model.game.GameBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeGameResponse extends BaseApiResponse<HomeGameResponse> {

    private ArrayList<BannerBean> banner;

    public ArrayList<BannerBean> getBanner() {
        return banner;
    }

    /**
     * Returns the stored ArrayList itself through the List type, not a copy.
     */
    public List<HomeGameListBean> getApp_list() {
        return app_list;
    }

    private ArrayList<HomeGameListBean> app_list;

    private HomePlugBean plug;

    public HomePlugBean getPlug() {
        return plug;
    }

    /**
     * Inner, non-static classes: each instance holds its enclosing HomeGameResponse and needs one
     * to be created.
     */
    public class HomePlugBean implements Serializable {

        public ArrayList<GameBean> getList() {
            return list;
        }

        private ArrayList<GameBean> list;


        public Pagination getPagination() {
            return pagination;
        }

        private Pagination pagination;


    }


    public class HomeGameListBean implements Serializable {

        /**
         * These are strings, so they must be compared with equals, not ==.
         */
        public static final String HORIZONTAL = "1"; // 1 横向  2 竖向
        public static final String VERTICAL = "2"; // 1 横向  2 竖向


        private String container_id;
        private String container_title;
        private String container_desc;
        private String container_template_code;
        private String container_only_code;
        private String container_status;
        private ArrayList<GameBean> container_app_list;
        private Pagination pagination;

        public String getContainer_id() {
            return container_id;
        }

        public String getContainer_title() {
            return container_title;
        }

        public String getContainer_desc() {
            return container_desc;
        }

        public String getContainer_template_code() {
            return container_template_code;
        }

        public String getContainer_only_code() {
            return container_only_code;
        }

        public String getContainer_status() {
            return container_status;
        }

        public ArrayList<GameBean> getContainer_app_list() {
            return container_app_list;
        }

        public Pagination getPagination() {
            return pagination;
        }
    }
}
