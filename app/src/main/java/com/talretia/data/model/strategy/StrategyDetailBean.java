/*
 * Holds one article's title, author, time and detail text; all four are read-only and may be null,
 * as no getter substitutes a default.
 */
package com.talretia.data.model.strategy;

import java.io.Serializable;

public class StrategyDetailBean implements Serializable {
    private String news_title;
    private String news_auth;
    private String news_time;
    private String news_detail;

    public String getNews_title() {
        return news_title;
    }

    public String getNews_auth() {
        return news_auth;
    }

    public String getNews_time() {
        return news_time;
    }

    public String getNews_detail() {
        return news_detail;
    }
}
