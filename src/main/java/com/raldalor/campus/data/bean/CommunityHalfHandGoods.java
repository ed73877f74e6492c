package com.raldalor.campus.data.bean;

/**
 * A post of the second-hand board: goods for sale (style 1, price) or wanted (price_interval).
 */
public class CommunityHalfHandGoods {
    private int id;
    private int user_id;
    private String nickname;
    private String avatar;
    private String u_school;
    private String content;
    private String photos;
    private int time;
    private int distance;
    private int u_sex;
    private int birth;
    private int visit;
    private int comment;
    private int style;
    private String name;
    private String phone;
    private String tag;
    private String price;
    private String price_interval;
    private int praise;
    private int ifpraise;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getU_school() {
        return u_school;
    }

    public String getContent() {
        return content;
    }

    public String getPhotos() {
        return photos;
    }

    public int getTime() {
        return time;
    }

    public int getDistance() {
        return distance;
    }

    public int getU_sex() {
        return u_sex;
    }

    public int getBirth() {
        return birth;
    }

    public int getVisit() {
        return visit;
    }

    public int getComment() {
        return comment;
    }

    public int getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTag() {
        return tag;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_interval() {
        return price_interval;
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

    /** The same HalfHandGoods, judged by id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CommunityHalfHandGoods && ((CommunityHalfHandGoods) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
