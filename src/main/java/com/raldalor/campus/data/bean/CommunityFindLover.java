package com.raldalor.campus.data.bean;

/**
 * A post of the find lover board: style 1 seeks a lover, 2 a classmate.
 */
public class CommunityFindLover {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar;
    private String u_school;
    private String content;
    private String photos;
    private int time;
    private int distance;
    private int u_sex;
    private int birth;
    private int visit;
    private int comment;
    private String location_text;
    private int style;
    private String height;
    private int age;
    /** constellation, 1..12 */
    private int star;
    private String school;
    private int sex;
    private int praise;
    private int ifpraise;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getU_school() {
        return u_school;
    }

    public String getContent() {
        return content;
    }

    public String getPhotos() {
        return photos;
    }

    public int getTime() {
        return time;
    }

    public int getDistance() {
        return distance;
    }

    public int getU_sex() {
        return u_sex;
    }

    public int getBirth() {
        return birth;
    }

    public int getVisit() {
        return visit;
    }

    public int getComment() {
        return comment;
    }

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

    /** The same FindLover, judged by id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CommunityFindLover && ((CommunityFindLover) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
