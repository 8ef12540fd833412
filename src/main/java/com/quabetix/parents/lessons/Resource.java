/*
 * A plain holder for one resource's fields. Each field starts null and holds exactly what its
 * setter was given, with no checks or conversion.
 */
package com.quabetix.parents.lessons;

/**
 * One resource of a chapter, as parsed by ResourcesActivity.
 */
public class Resource {

    /**
     * id and name identify and label the resource. attribution and attributionLink are kept as
     * separate strings, neither derived from the other.
     */
    private String id;
    private String name;
    private String attribution;
    private String attributionLink;
    private String type;
    private String whoIs;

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

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public String getAttributionLink() {
        return attributionLink;
    }

    public void setAttributionLink(String attributionLink) {
        this.attributionLink = attributionLink;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWhoIs(String whoIs) {
        this.whoIs = whoIs;
    }
}
