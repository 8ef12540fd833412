package com.quabetix.parents.lessons;

/**
 * One chapter of a lesson. resources holds the JSON text of the chapter's resource array, or null
 * when the lesson has none for this chapter.
 */
public class Chapter {

    private String id;
    private String name;
    private String resources;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }
}
