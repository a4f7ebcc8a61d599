/*
 * Holds one message's id, content, time, jump type, jump target and read status, all as strings
 * readable only through getters.
 */
package com.talretia.data.model.msg;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private String msg_id;
    private String msg_content;
    private String msg_add_time;
    private String msg_goto_type;
    private String msg_goto_url;
    private String msg_status;  // 0 未读  1 已读
    /**
     * Local-only flag, false by default and changed only by setOpen.
     */
    private boolean isOpen;

    public String getMsg_id() {
        return msg_id;
    }

    public String getMsg_add_time() {
        return msg_add_time;
    }

    public String getMsg_status() {
        return msg_status;
    }


    public String getMsg_content() {
        return msg_content;
    }

    public String getMsg_goto_type() {
        return msg_goto_type;
    }

    public String getMsg_goto_url() {
        return msg_goto_url;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
