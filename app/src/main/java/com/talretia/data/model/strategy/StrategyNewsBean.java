/*
 * Holds an article's id, type id, title and type name; only the type name can be changed, and
 * every getter may return null.
 */
package com.talretia.data.model.strategy;

public class StrategyNewsBean {

    private String news_id;
    private String news_type_id;
    private String news_title;
    private String news_type_name;

    public String getNews_id() {
        return news_id;
    }

    public String getNews_type_id() {
        return news_type_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getNews_type_name() {
        return news_type_name;
    }

    public void setNews_type_name(String type_name) {
        this.news_type_name = type_name;
    }
}
