/*
 * A plain holder filled through its setters. Each field starts null, so a getter returns null
 * until its setter has run, and values are kept exactly as given.
 */
package com.quabetix.parents.models;

/**
 * A student with the raw JSON of their parents (ConnectionRecipients), or one of those parents
 * (ParentsListActivity).
 */
public class RecipientParents {

    private String id;
    private String name;
    /**
     * parents stays raw text, so filling the holder never parses it. An entry that stands for a
     * single parent can leave it null.
     */
    private String parents;
    private String photo;
    private String ptype;
    private String htkn;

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

    public String getParents() {
        return parents;
    }

    public void setParents(String parents) {
        this.parents = parents;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getHtkn() {
        return htkn;
    }

    public void setHtkn(String htkn) {
        this.htkn = htkn;
    }
}
