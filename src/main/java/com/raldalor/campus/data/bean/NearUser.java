/*
 * Describes one nearby user and doubles as an ORMLite table, with one column per annotated field.
 * ORMLite creates rows through the implicit no-argument constructor and writes the private fields
 * directly, so the class needs only getters.
 */
package com.raldalor.campus.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user near me; NearUserListDao caches the last list.
 */
@DatabaseTable
public class NearUser {
    /**
     * Primary key of the table: a cached user is found, updated or deleted by this id, and no two
     * rows can share one.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String m_avatar;
    @DatabaseField
    private int sex;
    @DatabaseField
    private int birth;
    @DatabaseField
    private int distance;
    @DatabaseField
    private int mood;
    @DatabaseField
    private String mood_say;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private int online;
    @DatabaseField
    private int yf;
    @DatabaseField
    private String school;
    @DatabaseField
    private String friendship;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getM_avatar() {
        return m_avatar;
    }

    public int getSex() {
        return sex;
    }

    public int getBirth() {
        return birth;
    }

    public int getDistance() {
        return distance;
    }

    public int getMood() {
        return mood;
    }

    public String getMood_say() {
        return mood_say;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOnline() {
        return online;
    }

    public int getYf() {
        return yf;
    }

    public String getSchool() {
        return school;
    }

    public String getFriendship() {
        return friendship;
    }

    /** The same NearUser, judged by id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        // Other fields are ignored, so a user whose distance changed between pages still matches
        // the earlier row.
        return o instanceof NearUser && ((NearUser) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns the same field that equals compares, keeping equal users in one hash bucket.
        return id;
    }
}
