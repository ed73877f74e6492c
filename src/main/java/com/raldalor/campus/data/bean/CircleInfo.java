package com.raldalor.campus.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.List;

/**
 * A post of the circle, in the nearby list (community tells its board, 0 the circle) or in detail.
 * CircleListDao caches lists of it; ids repeat across boards, so id is no key of the table.
 */
@DatabaseTable
public class CircleInfo {
    /**
     * Without id = true, ORMLite has no primary key for this table. Rows cannot be updated or
     * deleted by id, only through queries on field values.
     */
    @DatabaseField
    private int id;
    @DatabaseField
    private int community;
    @DatabaseField
    private int user_id;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String u_school;
    @DatabaseField
    private String school;
    @DatabaseField
    private String text;
    /** "mini,url;" per photo */
    @DatabaseField
    private String photos;
    @DatabaseField
    private String location_text;
    @DatabaseField
    private int time;
    @DatabaseField
    private int distance;
    @DatabaseField
    private int sex;
    @DatabaseField
    private int u_sex;
    @DatabaseField
    private int birth;
    @DatabaseField
    private int visit;
    @DatabaseField
    private int comment;
    @DatabaseField
    private int praise;
    /** 1 when I liked it */
    @DatabaseField
    private int ifpraise;
    /** the first comments, shown under the post */
    private List<CircleReply> comments;

    public int getId() {
        return id;
    }

    public int getCommunity() {
        return community;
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

    public String getSchool() {
        return school;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhotos() {
        return photos;
    }

    public String getLocation_text() {
        return location_text;
    }

    public int getTime() {
        return time;
    }

    public int getDistance() {
        return distance;
    }

    public int getSex() {
        return sex;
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

    public List<CircleReply> getComments() {
        return comments;
    }

    /** The same CircleInfo, judged by community and id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        // Both community and id must match, because the same id can belong to posts on different
        // boards.
        return o instanceof CircleInfo && ((CircleInfo) o).community == community && ((CircleInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // This uses the same two fields as equals. For example, community 2 and id 5 give 67;
        // community 0 and id 67 give 67 too, and equals still tells those two apart.
        return community * 31 + id;
    }
}
