package com.talretia.data.model.home;

/**
 * One version request in the vote list of beg/votelist.
 */
public class VoteBean {

    private String vote_id;
    private String vote_platform;
    private String vote_num;

    public String getVote_platform() {
        return vote_platform;
    }

    public String getVote_num() {
        return vote_num;
    }
}
