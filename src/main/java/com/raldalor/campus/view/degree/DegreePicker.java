/*
 * Two equal-width wheels: a degree wheel whose value is the code 1..4 shown as its name, and an
 * entry-year wheel over the ten years ending with the current one. It starts on code 2 and the
 * current year; the getters return the raw values and getResultString joins them as text.
 */
package com.raldalor.campus.view.degree;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Degree and entry-year wheels. Degrees use the codes the server stores: 1 专科, 2 本科, 3 硕士,
 * 4 博士; the years are the last ten, the current one last.
 */
public class DegreePicker extends LinearLayout {

    private static final String[] DEGREES = {"专科", "本科", "硕士", "博士"};
    private NumberPicker degreePicker, yearPicker;

    public DegreePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);
        // Values 1..4 line up with DEGREES[value - 1]; the starting value 2 shows 本科.
        degreePicker = addPicker(1, DEGREES.length, 2);
        degreePicker.setDisplayedValues(DEGREES);
        // For example, in 2024 the range is 2015..2024, ten years, starting on 2024.
        yearPicker = addPicker(nowYear - 9, nowYear, nowYear);
    }

    private NumberPicker addPicker(int min, int max, int value) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public int getDegree() {
        return degreePicker.getValue();
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    /** e.g. 本科 2020年 */
    public String getResultString() {
        // Subtracting 1 turns the code back into an array index, e.g. code 3 gives 硕士.
        return DEGREES[getDegree() - 1] + " " + getYear() + "年";
    }
}
