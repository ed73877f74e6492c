/*
 * Adds a place text, a kind tag and like counts to the shared post fields.
 */
package com.raldalor.campus.data.bean;

/**
 * A post of the senior help board; tag is its kind (1..5).
 */
public class CommunitySeniorHelp extends CommunityPost {
    private String location_text;
    /**
     * The kind is kept as text: compare it with a string such as "2", never with the int 2.
     */
    private String tag;
    private int praise;
    private int ifpraise;

    public String getLocation_text() {
        return location_text;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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
