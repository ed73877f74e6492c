/*
 * Adds to the shared post fields the goods name, contact phone, tag, price text and like counts of
 * a second-hand post.
 */
package com.raldalor.campus.data.bean;

/**
 * A post of the second-hand board: goods for sale (style 1, price) or wanted (price_interval).
 */
public class CommunityHalfHandGoods extends CommunityPost {
    private int style;
    private String name;
    private String phone;
    private String tag;
    /**
     * Both price fields are plain text, and nothing here parses them or fills one from the other.
     */
    private String price;
    private String price_interval;
    /**
     * Only praise and ifpraise can be changed after the object is filled, through their setters.
     */
    private int praise;
    private int ifpraise;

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
}
