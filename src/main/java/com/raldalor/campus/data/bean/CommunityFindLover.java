/*
 * Adds to the shared post fields what a find-lover post shows: place, wanted kind, height, age,
 * constellation, school, sex and like counts. Equality and hashing come from CommunityPost.
 */
package com.raldalor.campus.data.bean;

/**
 * A post of the find lover board: style 1 seeks a lover, 2 a classmate.
 */
public class CommunityFindLover extends CommunityPost {
    private String location_text;
    private int style;
    /**
     * Height is text, unlike age, so nothing here can compare heights as numbers.
     */
    private String height;
    private int age;
    /** constellation, 1..12 */
    private int star;
    private String school;
    private int sex;
    /**
     * Praise and ifpraise are the only fields here with setters, so only they can change after the
     * object is filled.
     */
    private int praise;
    private int ifpraise;

    public String getLocation_text() {
        return location_text;
    }

    public int getStyle() {
        return style;
    }

    public String getHeight() {
        return height;
    }

    public int getAge() {
        return age;
    }

    public int getStar() {
        return star;
    }

    public String getSchool() {
        return school;
    }

    public int getSex() {
        return sex;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getIfpraise() {
        return ifpraise;
    }

    public void setIfpraise(int ifpraise) {
        this.ifpraise = ifpraise;
    }
}
