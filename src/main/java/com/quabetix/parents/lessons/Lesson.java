/*
 * Plain holder for four lesson strings: board, grades, grade tip and subjects. Setters store the
 * value as given without checks, null included, and getters return it.
 */
package com.quabetix.parents.lessons;

public class Lesson {

    private String board;
    private String grades;
    private String gradetip;
    private String subjects;

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getGradetip() {
        return gradetip;
    }

    public void setGradetip(String gradetip) {
        this.gradetip = gradetip;
    }

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }
}
