package com.raldalor.campus.data.bean;

/**
 * A training agency; userid is its id.
 */
public class TrainingAgency {
    /**
     * Also the key of equals and hashCode. TrainingCourseDetail.userid points at it.
     */
    private int userid;
    private String userpic;
    private String teamname;
    private String address;
    private String slogan;
    /** consulting hours */
    private String zxtime;
    private String bus_route;
    private String saytext;
    private String baozhang;

    public int getUserid() {
        return userid;
    }

    public String getUserpic() {
        return userpic;
    }

    public String getTeamname() {
        return teamname;
    }

    public String getAddress() {
        return address;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getZxtime() {
        return zxtime;
    }

    public String getBus_route() {
        return bus_route;
    }

    public String getSaytext() {
        return saytext;
    }

    public String getBaozhang() {
        return baozhang;
    }

    /** The same TrainingAgency, judged by userid: lists use it to skip rows a later page repeats. */
    @Override
    public boolean equals(Object o) {
        // Only userid: two rows of one agency with other texts still count as one.
        return o instanceof TrainingAgency && ((TrainingAgency) o).userid == userid;
    }

    @Override
    public int hashCode() {
        return userid;
    }
}
