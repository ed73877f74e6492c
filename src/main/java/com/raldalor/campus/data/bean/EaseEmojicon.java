/*
 * Holds one emoji's drawable resource id, set in the constructor and never changed afterwards.
 */
package com.raldalor.campus.data.bean;

/**
 * 一个表情：图片资源。
 */
public class EaseEmojicon {

    private int icon;

    public EaseEmojicon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
