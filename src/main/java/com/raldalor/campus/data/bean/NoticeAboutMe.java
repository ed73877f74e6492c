package com.raldalor.campus.data.bean;

/**
 * A friend request between user_id (who asks) and friend_id; state as in LastedNotice.
 */
public class NoticeAboutMe {
    private int user_id;
    private int friend_id;
    private String m_avatar;
    private String nickname;
    private String message;
    private int state;

    public int getUser_id() {
        return user_id;
    }

    public int getFriend_id() {
        return friend_id;
    }

    public String getM_avatar() {
        return m_avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }

    public int getState() {
        return state;
    }

    /** The same NoticeAboutMe, judged by user_id and friend_id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        // Ordered pair: a request from 3 to 7 and one from 7 to 3 are different rows. state and
        // message are ignored, so a row whose state changed still counts as the same.
        return o instanceof NoticeAboutMe && ((NoticeAboutMe) o).user_id == user_id && ((NoticeAboutMe) o).friend_id == friend_id;
    }

    @Override
    public int hashCode() {
        // For example, user_id 3 and friend_id 7 give 3*31+7 = 100. Overflow on large ids only
        // wraps, which a hash allows.
        return user_id * 31 + friend_id;
    }
}
