// Stand-in for Umeng share's UMWeb (com.umeng.socialize.media), written from what ShareUtil needs.
package com.umeng.socialize.media;

/** A link to share, with an optional title (sent as the subject) and description (sent before the link). */
public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The subject line, or null. */
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /** Description and link, one per line. */
    public String toText() {
        return description == null || description.isEmpty() ? url : description + "\n" + url;
    }
}
