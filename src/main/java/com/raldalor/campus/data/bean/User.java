/*
 * Holds the signed-in user's profile as one row of an ORMLite table, with one column per annotated
 * field and id as primary key. Only nickname, the two avatars, photos, province, city, interest
 * and friendship have setters. Id, sex, birth, mood, mood_say, lat and lon are only read here.
 */
package com.raldalor.campus.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The signed-in user as login returns it; UserInfoDao keeps the one row of it in the local cache.
 */
@DatabaseTable
public class User {
    /**
     * Primary key: no two cached rows can share this id.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private int sex;
    /** birthday as a unix time in seconds */
    @DatabaseField
    private int birth;
    @DatabaseField
    private String avatar;
    /** small avatar */
    @DatabaseField
    private String m_avatar;
    /** album photos, "mini,url;" per photo */
    @DatabaseField
    private String photos;
    @DatabaseField
    private String province;
    @DatabaseField
    private String city;
    /** interest labels joined by ";" */
    @DatabaseField
    private String interest;
    /** the user's declaration */
    @DatabaseField
    private String friendship;
    @DatabaseField
    private int mood;
    @DatabaseField
    private String mood_say;
    /**
     * Position is held as doubles with no setter; an object never filled reads 0.0 for both.
     */
    @DatabaseField
    private double lat;
    @DatabaseField
    private double lon;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public int getBirth() {
        return birth;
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

    /**
     * Returns the raw joined string; "m1,u1;m2,u2;" holds two photos, each giving its small copy
     * first and then the full picture.
     */
    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the raw string; splitting "a;b" on ";" gives two labels.
     */
    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getFriendship() {
        return friendship;
    }

    public void setFriendship(String friendship) {
        this.friendship = friendship;
    }

    public int getMood() {
        return mood;
    }

    public String getMood_say() {
        return mood_say;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
