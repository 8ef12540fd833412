package com.quabetix.parents.lessons;

/**
 * A grade shown by name in the grade spinner and the grade selection list.
 */
public class Grade {

    private String name;

    public Grade(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
