package com.quabetix.parents.lessons;

/**
 * One topic of a resource. target_container names where it opens (inappbrowser, newbrowser or
 * youtubeplayer); id is the content id, the video id for YouTube topics.
 */
public class Topic {

    private String title;
    private String topic_type;
    private String access_type;
    private String target_container;
    private String url;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public void setAccess_type(String access_type) {
        this.access_type = access_type;
    }

    public String getTarget_container() {
        return target_container;
    }

    public void setTarget_container(String target_container) {
        this.target_container = target_container;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
