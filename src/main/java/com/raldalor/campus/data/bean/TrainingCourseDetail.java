/*
 * Holds every field of one training course, read only through getters: title, picture and price
 * text, place and coordinates, teacher, HTML description and class times. Courses are identified
 * by id alone, which equals and hashCode share.
 */
package com.raldalor.campus.data.bean;

/**
 * A course of a training agency (userid).
 */
public class TrainingCourseDetail {
    private int id;
    /**
     * Matches the userid of the TrainingAgency that runs the course.
     */
    private int userid;
    private String title;
    private String titlepic;
    /** opening date */
    private int cdate;
    private String totaltime;
    private String cmoney;
    private String address;
    /**
     * Coordinates are doubles; an object never filled reads 0.0 for both.
     */
    private double lat;
    private double lon;
    /** kind of course, 1..5 */
    private int training;
    private String cteacher;
    /** HTML */
    private String newstext;
    /** times joined by "," */
    private String schooltime;
    private String kfphone;
    private String url;

    public int getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlepic() {
        return titlepic;
    }

    public int getCdate() {
        return cdate;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public String getCmoney() {
        return cmoney;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getTraining() {
        return training;
    }

    public String getCteacher() {
        return cteacher;
    }

    public String getNewstext() {
        return newstext;
    }

    /**
     * Returns the joined string as stored; a caller splitting "a,b" on "," gets two times.
     */
    public String getSchooltime() {
        return schooltime;
    }

    public String getKfphone() {
        return kfphone;
    }

    public String getUrl() {
        return url;
    }

    /** The same TrainingCourseDetail, judged by id: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        // Courses with the same id are equal even when the other fields differ.
        return o instanceof TrainingCourseDetail && ((TrainingCourseDetail) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
