package com.talretia.data.model;

import java.io.Serializable;

/**
 * Paging of a list reply: pageTotal pages in all, totalNum items in all.
 */
public class Pagination implements Serializable {

    private int pageTotal;
    private int totalNum;

    public int getPageTotal() {
        return pageTotal;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
