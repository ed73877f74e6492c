package com.raldalor.campus.data.bean;

/**
 * A friend in my friend list; letterIndex is the first letter of the nickname's pinyin, set on the phone for
 * the side bar.
 */
public class FriendUser {
    private int friend_id;
    private String nickname;
    private String remark;
    private String avatar;
    private int sex;
    private char letterIndex;

    public int getFriend_id() {
        return friend_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public char getLetterIndex() {
        return letterIndex;
    }

    /**
     * Must be called for every friend before the side bar is built, since the server does not send
     * this field.
     */
    public void setLetterIndex(char letterIndex) {
        this.letterIndex = letterIndex;
    }
}
