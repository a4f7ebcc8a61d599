/*
 * Holds a version check result as an int code plus a nested DataBean with the current version, a
 * download address, an update type and a description. Unlike the other response beans here it does
 * not extend BaseApiResponse, so it declares its own code and data fields.
 */
package com.talretia.data.model.common;

public class CheckVersionBean {

    /**
     * An int, so it reads 0 when never set.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * Null until setData is called, so callers must check it before reading the version fields.
     */
    public DataBean getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without a CheckVersionBean instance. All four fields are
     * Strings, and update_type holds no value this class interprets.
     */
    public static class DataBean {

        private String current_version;
        private String download_url;
        private String update_type;
        private String desc;

        public String getCurrent_version() {
            return current_version;
        }

        public String getDesc() {
            return desc;
        }

        public String getDownload_url() {
            return download_url;
        }

        public String getUpdate_type() {
            return update_type;
        }

        public void setCurrent_version(String current_version) {
            this.current_version = current_version;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setUpdate_type(String update_type) {
            this.update_type = update_type;
        }
    }
}
