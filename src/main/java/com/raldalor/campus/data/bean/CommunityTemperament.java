package com.raldalor.campus.data.bean;

/**
 * A post of the temperament board, scored by readers.
 */
public class CommunityTemperament extends CommunityPost {
    private String location_text;
    /**
     * score and ifscore have setters, so a list can update them in place.
     */
    private int score;
    /** 1 when I scored it */
    private int ifscore;

    public String getLocation_text() {
        return location_text;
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
}
