/*
 * Carries one post of a mixed list that may draw rows from any board. It holds author details,
 * text and photos, the board's own name, style and score, and visit, comment and like counts, each
 * behind a plain getter and most behind a setter. A row's identity is the pair of board number and
 * post id, which equals and hashCode both use. A hash set or a contains check therefore treats a
 * row seen again on a later page as the item already held, however its counts have changed since.
 */
package com.raldalor.campus.data.bean;

/**
 * One row of a post list, whatever its board: community 0 circle, 1 temperament, 2 love footprint,
 * 3 find lover, 4 business, 5 senior help, 6 second-hand goods.
 */
public class CircleRecommendedListItem {
    /**
     * A post id counts as unique only together with community; equals never compares id alone.
     */
    private int id;
    private int user_id;
    private int community;
    private String nickname;
    private String avatar;
    private String u_school;
    private int sex;
    private int birth;
    private int time;
    private int distance;
    private String photos;
    private String text;
    private String content;
    private String name;
    private int style;
    private int score;
    private int ifscore;
    private int visit;
    private int comment;
    private int praise;
    private int ifpraise;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getCommunity() {
        return community;
    }

    public void setCommunity(int community) {
        this.community = community;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBirth() {
        return birth;
    }

    public void setBirth(int birth) {
        this.birth = birth;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIfscore() {
        return ifscore;
    }

    public void setIfscore(int ifscore) {
        this.ifscore = ifscore;
    }

    public int getVisit() {
        return visit;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getIfpraise() {
        return ifpraise;
    }

    public void setIfpraise(int ifpraise) {
        this.ifpraise = ifpraise;
    }

    /** The same CircleRecommendedListItem, judged by community and id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        // Every other field is ignored. Rows with community 2 and id 7 are equal even when their
        // praise counts differ, while community 0, id 7 and community 2, id 7 are two separate
        // rows.
        return o instanceof CircleRecommendedListItem && ((CircleRecommendedListItem) o).community == community && ((CircleRecommendedListItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals reads, so equal rows always share a hash:
        // community 2, id 7 gives 2 * 31 + 7 = 69. Unequal rows can still collide: community 1, id
        // 0 and community 0, id 31 both give 31, and equals then tells them apart. Large values
        // wrap around in int arithmetic, which keeps the result consistent with equals.
        return community * 31 + id;
    }
}
