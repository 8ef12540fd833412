/*
 * A plain holder for one teacher, filled through its setters. Each getter returns null until its
 * matching setter has run.
 */
package com.quabetix.parents.models;

/**
 * One teacher a parent can message, read from the "recipients" JSON of ConnectionRecipients.
 */
public class RecipientTeachers {

    private String id;
    private String name;
    private String photo;
    private String htkn;
    /**
     * subjects is one string kept exactly as set, not split into a list.
     */
    private String subjects;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getHtkn() {
        return htkn;
    }

    public void setHtkn(String htkn) {
        this.htkn = htkn;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }
}
