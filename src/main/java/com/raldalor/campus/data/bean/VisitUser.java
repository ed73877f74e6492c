package com.raldalor.campus.data.bean;

/**
 * A visitor: of my profile (id is the visitor) or of a post (user_id is the visitor, time the visit).
 */
public class VisitUser extends LikeUser {
    /**
     * Equality is inherited from LikeUser and uses id only, not this user_id or time.
     */
    private int user_id;
    private int time;

    public int getUser_id() {
        return user_id;
    }

    public int getTime() {
        return time;
    }
}
