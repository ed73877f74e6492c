package com.raldalor.campus.data.bean;

/**
 * What a user who asks to be my friend sent, with his profile.
 */
public class FriendVerificationInfo {
    /**
     * The small avatar, as m_avatar in User.
     */
    private String m_avatar;
    private String nickname;
    private String message;
    /**
     * friendship is the declaration, as the same field in User.
     */
    private String friendship;
    private String school;

    public String getM_avatar() {
        return m_avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMessage() {
        return message;
    }

    public String getFriendship() {
        return friendship;
    }

    public String getSchool() {
        return school;
    }
}
