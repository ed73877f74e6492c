package com.raldalor.campus.data.bean;

/**
 * A post of the business board: a project (style 1) or a partner search.
 */
public class CommunityBusiness extends CircleInfo {
    /**
     * 1 marks a project. Any other value is read as a partner search. All fields of this class
     * have no setters.
     */
    private int style;
    private String name;
    private int nature;
    /** code of the project field */
    private String field;
    private String content;
    private String call;
    private String role;
    private String skill;
    private String follow;

    public int getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public int getNature() {
        return nature;
    }

    public String getField() {
        return field;
    }

    public String getContent() {
        return content;
    }

    public String getCall() {
        return call;
    }

    public String getRole() {
        return role;
    }

    public String getSkill() {
        return skill;
    }

    public String getFollow() {
        return follow;
    }
}
