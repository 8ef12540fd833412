package com.quabetix.parents.profile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One school of a student, as StudentSchoolAdapter shows it: the school, its area, the child's
 * profile ("fname", "lname", "gender", "dob") and the child's forums (each with a "name").
 */
public class StudentProfileRecord {

    private String school;
    private String area;
    private JSONObject childProfile;
    private JSONArray childForums;

    public StudentProfileRecord(String school, String area, JSONObject childProfile, JSONArray childForums) {
        this.school = school;
        this.area = area;
        this.childProfile = childProfile;
        this.childForums = childForums;
    }

    public String getSchool() {
        return school;
    }

    public String getArea() {
        return area;
    }

    public JSONObject getChildProfile() {
        return childProfile;
    }

    public JSONArray getChildForums() {
        return childForums;
    }
}
