package com.talretia.data.model.home;

/**
 * One version request in the vote list of beg/votelist.
 */
public class VoteBean {

    private String platform;
    private String version_name;
    private String vote_num;

    public VoteBean(String platform, String version_name, String vote_num) {
        this.platform = platform;
        this.version_name = version_name;
        this.vote_num = vote_num;
    }
}
