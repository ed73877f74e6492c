package com.raldalor.campus.data.bean;

/**
 * What a post of every community board carries: its author, text, photos and counts.
 */
public abstract class CommunityPost {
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

    /** The same post, judged by board and id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        // Exact class, not instanceof: a CommunityTemperament and a CommunitySeniorHelp with the
        // same id are different posts. This also keeps equality symmetric across the subclasses.
        return o != null && o.getClass() == getClass() && ((CommunityPost) o).id == id;
    }

    @Override
    public int hashCode() {
        // Only id, so posts of two boards with one id share a bucket. equals still tells them
        // apart.
        return id;
    }
}
