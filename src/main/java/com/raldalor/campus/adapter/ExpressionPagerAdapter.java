/*
 * Adds nothing to BasePagerAdapter; the given views are the pages as they are.
 */
package com.raldalor.campus.adapter;

import android.view.View;

import java.util.List;

/**
 * 表情面板的分页：每页一个表情网格。
 */
public class ExpressionPagerAdapter extends BasePagerAdapter {

    public ExpressionPagerAdapter(List<View> views) {
        super(views);
    }
}
