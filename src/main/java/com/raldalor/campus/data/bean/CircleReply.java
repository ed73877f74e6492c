/*
 * Holds one row of a post's comment thread: the writer, the user it answers, the text and a star
 * rating. Rows are filled through the setters, or built by valueOf from a training agency's
 * comment, which maps that comment's own field names onto this shape.
 */
package com.raldalor.campus.data.bean;

/**
 * A comment (type 1) or a reply to a comment (type 2) under a post.
 */
public class CircleReply {
    private int id;
    private int type;
    private int user_id;
    private int other_id;
    private int plid;
    private String nickname;
    private String othernickname;
    private String avatar;
    private String u_school;
    private int time;
    /** rating given with a comment */
    private int stars;
    private int community_id;
    private String text;
    private String content;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getOther_id() {
        return other_id;
    }

    public int getPlid() {
        return plid;
    }

    public void setPlid(int plid) {
        this.plid = plid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOthernickname() {
        return othernickname;
    }

    public void setOthernickname(String othernickname) {
        this.othernickname = othernickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getU_school() {
        return u_school;
    }

    public void setU_school(String u_school) {
        this.u_school = u_school;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStars() {
        return stars;
    }

    public int getCommunity_id() {
        return community_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** A training agency's comment shown as a comment row, its score as the stars. */
    public static CircleReply valueOf(TrainingAgencyComment comment) {
        CircleReply reply = new CircleReply();
        // Marks the result as a top-level comment, never a reply, so other_id and othernickname
        // stay unset.
        reply.setType(1);
        reply.setPlid(comment.getPlid());
        reply.setUser_id(comment.getUser_id());
        reply.setNickname(comment.getNickname());
        reply.setAvatar(comment.getAvatar());
        reply.setU_school(comment.getU_school());
        // The agency comment's saytime becomes the row's time, in whatever unit that source uses.
        reply.setTime(comment.getSaytime());
        // The same saytext fills both text and content, so a row read through either getter shows
        // the same words.
        reply.setText(comment.getSaytext());
        reply.setContent(comment.getSaytext());
        // Set directly because stars has no setter. A comment scored 4 yields stars 4, while id
        // and community_id keep their default 0.
        reply.stars = comment.getScore();
        return reply;
    }
}
