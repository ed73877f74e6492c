package com.raldalor.campus.data.bean;

/**
 * An uploaded image: the address of the full picture and of its small copy.
 */
public class Image {
    /**
     * Both fields come filled from outside, and neither has a setter.
     */
    private String url;
    private String miniUrl;

    public String getUrl() {
        return url;
    }

    public String getMiniUrl() {
        return miniUrl;
    }
}
