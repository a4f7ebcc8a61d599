package com.talretia.data.model.home;

import com.talretia.data.model.BaseApiResponse;

import java.util.List;

/**
 * The API envelope whose data type is this class itself, carrying the list of VoteBean entries
 * from the reply.
 */
public class VoteListResponse extends BaseApiResponse<VoteListResponse> {

    private List<VoteBean> list;

    public List<VoteBean> getList() {
        return list;
    }
}
