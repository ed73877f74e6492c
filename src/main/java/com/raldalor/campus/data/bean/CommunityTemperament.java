package com.raldalor.campus.data.bean;

/**
 * A post of the temperament board, scored by readers.
 */
public class CommunityTemperament {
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
    private int score;
    /** 1 when I scored it */
    private int ifscore;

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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIfscore() {
        return ifscore;
    }

    public void setIfscore(int ifscore) {
        this.ifscore = ifscore;
    }

    /** The same Temperament, judged by id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CommunityTemperament && ((CommunityTemperament) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
