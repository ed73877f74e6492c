package com.raldalor.campus.data.bean;

/**
 * The latest like (type 1), comment (2) or reply (3) on my posts, with the count of unread ones.
 */
public class LastedAM {
    /**
     * One of 1, 2 or 3, as the class comment lists. Nothing here checks the range.
     */
    private int type;
    private String nickname;
    private int time;
    private int num;

    public int getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }

    public int getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }
}
