package com.talretia.data.model.home;

/**
 * One version request in the vote list of beg/votelist.
 */
public class VoteBean {

    private String vote_id;
    private String vote_platform;
    private String vote_num;

    public VoteBean(String vote_id, String vote_platform, String vote_num) {
        this.vote_id = vote_id;
        this.vote_platform = vote_platform;
        this.vote_num = vote_num;
    }
}
