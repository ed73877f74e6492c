package com.raldalor.campus.data.bean;

/**
 * The latest friend notice: state 0 asks me, 1 accepted, 2 refused; num unread.
 */
public class LastedNotice {
    /**
     * 0, 1 or 2 as listed above. NoticeAboutMe uses the same codes. Nothing here checks the range.
     */
    private int state;
    private String nickname;
    private int time;
    private int num;

    public int getState() {
        return state;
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
