package com.quabetix.parents.models;

/**
 * One link of a post: the "title" and "link" of an entry in the post's links array.
 */
public class PostLink {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
