/*
 * Holds one page of messages together with its Pagination, which may be null.
 */
package com.talretia.data.model.msg;

import com.talretia.data.model.BaseApiResponse;
import com.talretia.data.model.Pagination;

import java.util.ArrayList;
import java.util.List;

public class MessageListResponse extends BaseApiResponse<MessageListResponse> {

    private List<MessageBean> list;

    /**
     * A null list yields a new empty list on every call, so items added to that result are not
     * kept; otherwise the stored list itself is returned.
     */
    public List<MessageBean> getList() {
        return list == null ? new ArrayList<>(0) : list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    private Pagination pagination;

}
