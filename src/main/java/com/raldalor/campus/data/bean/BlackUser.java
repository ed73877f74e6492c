package com.raldalor.campus.data.bean;

/**
 * A user on my blacklist.
 */
public class BlackUser {
    private int id;
    private String m_avatar;
    private String nickname;
    private int distance;
    private int online;
    private int sex;

    public int getId() {
        return id;
    }

    public String getM_avatar() {
        return m_avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getDistance() {
        return distance;
    }

    public int getOnline() {
        return online;
    }

    public int getSex() {
        return sex;
    }

    /** The same BlackUser, judged by id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        return o instanceof BlackUser && ((BlackUser) o).id == id;
    }

    @Override
    public int hashCode() {
        // hashCode returns id to match equals, so sets and maps treat two rows with one id as one
        // user.
        return id;
    }
}
