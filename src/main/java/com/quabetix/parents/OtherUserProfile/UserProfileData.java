package com.quabetix.parents.OtherUserProfile;

/**
 * One row of another user's profile. Teacher rows use forumName and teacherSubject, parent rows
 * the child's raw st_profile and st_forums JSON, student rows studentName, gender and forumName.
 */
public class UserProfileData {

    private String teacherSubject;
    private String forumName;
    private String st_forums;
    private String st_profile;
    private String studentName;
    private String gender;

    public String getTeacherSubject() {
        return teacherSubject;
    }

    public void setTeacherSubject(String teacherSubject) {
        this.teacherSubject = teacherSubject;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getSt_forums() {
        return st_forums;
    }

    public void setSt_forums(String st_forums) {
        this.st_forums = st_forums;
    }

    public String getSt_profile() {
        return st_profile;
    }

    public void setSt_profile(String st_profile) {
        this.st_profile = st_profile;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
