package com.raldalor.campus.data.bean;

import java.io.Serializable;

/**
 * A user in the list of users who liked me; OtherUser builds on it, and screens copy list rows into an
 * OtherUser to hand to the profile screen.
 */
public class LikeUser implements Serializable {
    /**
     * Key of equals and hashCode: set it before a row goes into a list that skips repeats. The
     * class is Serializable with no serialVersionUID, so adding, removing or retyping a field
     * changes the computed id, and data serialized before no longer reads back.
     */
    private int id;
    private String avatar;
    private String m_avatar;
    private int sex;
    private int birth;
    /** metres */
    private int distance;
    private int mood;
    private String mood_say;
    private String nickname;
    /** last active time */
    private int online;
    private int yf;
    private String school;
    private String major;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getM_avatar() {
        return m_avatar;
    }

    public void setM_avatar(String m_avatar) {
        this.m_avatar = m_avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBirth() {
        return birth;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getMood() {
        return mood;
    }

    public void setMood(int mood) {
        this.mood = mood;
    }

    public String getMood_say() {
        return mood_say;
    }

    public void setMood_say(String mood_say) {
        this.mood_say = mood_say;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getYf() {
        return yf;
    }

    public void setYf(int yf) {
        this.yf = yf;
    }

    public String getSchool() {
        return school;
    }

    public String getMajor() {
        return major;
    }

    /** The same LikeUser, judged by id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        // instanceof, so a VisitUser with the same id equals a plain LikeUser. VisitUser rows are
        // compared by id too, not by user_id or time.
        return o instanceof LikeUser && ((LikeUser) o).id == id;
    }

    @Override
    public int hashCode() {
        // Only id, matching equals.
        return id;
    }
}
