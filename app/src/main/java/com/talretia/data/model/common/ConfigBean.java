/*
 * Holds an app-wide configuration response made of text fields, address fields, string lists and
 * several nested beans. ShareBean and WeixinPopBean each group a few strings. AppBean groups four
 * nested beans that all have the same title, desc and btn list shape. menu, top_search_icon and
 * inform_click reuse BannerBean, so each carries an image address, a go-to type and a go-to
 * address. Every getter returns the stored object itself, null when unset.
 */
package com.talretia.data.model.common;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.banner.BannerBean;

import java.util.List;

public class ConfigBean extends BaseApiResponse<ConfigBean> {


    private String disclaimer;
    private String inform;
    private String user_explain_url;
    private ShareBean share;
    private WeixinPopBean weixin_pop;
    private AppBean app;
    /**
     * check and homepage are plain string lists, and this class gives their entries no meaning or
     * order.
     */
    private List<String> check;
    private List<String> homepage;
    /**
     * privacy through inform_click are read-only here, because this class defines getters but no
     * setters for them.
     */
    private String privacy;
    private String app_btn_status_text;
    private String deposit_web;
    private String deposit_rule_web;
    /**
     * Each of these three BannerBean fields pairs one image with a go-to type and go-to address,
     * read through getImg, getBanner_goto_type and getBanner_goto_url.
     */
    private BannerBean menu;
    private BannerBean top_search_icon;
    private BannerBean inform_click;

    /**
     * Returns the nested AppBean itself, so reading no_install or the other groups needs a null
     * check on the result first.
     */
    public AppBean getApp() {
        return app;
    }

    /**
     * Returns the stored list, so edits by a caller change this config object.
     */
    public List<String> getCheck() {
        return check;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public List<String> getHomepage() {
        return homepage;
    }

    public String getInform() {
        return inform;
    }

    public ShareBean getShare() {
        return share;
    }

    public String getUser_explain_url() {
        return user_explain_url;
    }

    public WeixinPopBean getWeixin_pop() {
        return weixin_pop;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getApp_btn_status_text() {
        return app_btn_status_text;
    }

    public String getDeposit_web() {
        return deposit_web;
    }

    public String getDeposit_rule_web() {
        return deposit_rule_web;
    }

    /**
     * Returns the shared BannerBean instance, so its setters change what later callers of getMenu
     * see.
     */
    public BannerBean getMenu() {
        return menu;
    }

    public BannerBean getTop_search_icon() {
        return top_search_icon;
    }

    public BannerBean getInform_click() {
        return inform_click;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public void setCheck(List<String> check) {
        this.check = check;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setHomepage(List<String> homepage) {
        this.homepage = homepage;
    }

    public void setInform(String inform) {
        this.inform = inform;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public void setUser_explain_url(String user_explain_url) {
        this.user_explain_url = user_explain_url;
    }

    public void setWeixin_pop(WeixinPopBean weixin_pop) {
        this.weixin_pop = weixin_pop;
    }


    /**
     * Groups three string fields: bottom, code_img and title_desc, and this class gives none of
     * them further meaning.
     */
    public static class ShareBean {

        private String bottom;
        private String code_img;
        private String title_desc;

        public String getBottom() {
            return bottom;
        }

        public String getCode_img() {
            return code_img;
        }

        public String getTitle_desc() {
            return title_desc;
        }

        public void setBottom(String bottom) {
            this.bottom = bottom;
        }

        public void setCode_img(String code_img) {
            this.code_img = code_img;
        }

        public void setTitle_desc(String title_desc) {
            this.title_desc = title_desc;
        }
    }

    /**
     * Holds only a title and a description string, with no go-to address or buttons.
     */
    public static class WeixinPopBean {

        private String title;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Groups four nested beans, each holding a title, a description and a btn string list. They
     * are separate static classes with matching members, so a caller handles each group through
     * its own type.
     */
    public static class AppBean {

        private NoInstallBean no_install;
        private NoInstallExitBean no_install_exit;
        private InstallBean install;
        private DelBean del;

        public DelBean getDel() {
            return del;
        }

        public InstallBean getInstall() {
            return install;
        }

        public NoInstallBean getNo_install() {
            return no_install;
        }

        public NoInstallExitBean getNo_install_exit() {
            return no_install_exit;
        }

        public void setDel(DelBean del) {
            this.del = del;
        }

        public void setInstall(InstallBean install) {
            this.install = install;
        }

        public void setNo_install(NoInstallBean no_install) {
            this.no_install = no_install;
        }

        public void setNo_install_exit(NoInstallExitBean no_install_exit) {
            this.no_install_exit = no_install_exit;
        }

        /**
         * Holds a title, a description and a btn list whose entries and their order are kept as
         * stored.
         */
        public static class NoInstallBean {

            private String title;
            private String desc;
            private List<String> btn;

            /**
             * Returns the stored list or null, and the number of entries is not fixed by this
             * class.
             */
            public List<String> getBtn() {
                return btn;
            }

            public String getDesc() {
                return desc;
            }

            public String getTitle() {
                return title;
            }

            public void setBtn(List<String> btn) {
                this.btn = btn;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Same members as NoInstallBean: title, desc and a btn string list.
         */
        public static class NoInstallExitBean {

            private String title;
            private String desc;
            private List<String> btn;

            public List<String> getBtn() {
                return btn;
            }

            public String getDesc() {
                return desc;
            }

            public String getTitle() {
                return title;
            }

            public void setBtn(List<String> btn) {
                this.btn = btn;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Same members as NoInstallBean, kept as a separate type reached through getInstall.
         */
        public static class InstallBean {

            private String title;
            private String desc;
            private List<String> btn;

            public List<String> getBtn() {
                return btn;
            }

            public String getDesc() {
                return desc;
            }

            public String getTitle() {
                return title;
            }

            public void setBtn(List<String> btn) {
                this.btn = btn;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Last of the four groups, with the same title, desc and btn list members, reached through
         * getDel.
         */
        public static class DelBean {

            private String title;
            private String desc;
            private List<String> btn;

            public List<String> getBtn() {
                return btn;
            }

            public String getDesc() {
                return desc;
            }

            public String getTitle() {
                return title;
            }

            /**
             * Stores the given list reference directly, so later changes to that list show through
             * getBtn.
             */
            public void setBtn(List<String> btn) {
                this.btn = btn;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
