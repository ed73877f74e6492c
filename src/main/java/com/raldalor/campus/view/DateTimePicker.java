/*
 * Lays out three NumberPickers for year, month and day in a row, starting from a given Calendar.
 * All three wheels share one change listener. It first fits the day range to the chosen month,
 * then reports year, month and day as strings to the optional listener.
 */
package com.raldalor.campus.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Year, month and day wheels side by side; reports each change with the month counted from 1.
 */
public class DateTimePicker extends LinearLayout {

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, String year, String month, String day);
    }

    private NumberPicker yearPicker, monthPicker, dayPicker;
    private OnDateTimeChangedListener listener;

    public DateTimePicker(Context context, Calendar calendar) {
        super(context);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Runs before reporting, so the reported day already lies within the new month;
                // NumberPicker lowers its value when the maximum drops below it.
                updateDayRange();
                if (listener != null) {
                    listener.onDateTimeChanged(DateTimePicker.this, String.valueOf(yearPicker.getValue()),
                            String.valueOf(monthPicker.getValue()), String.valueOf(dayPicker.getValue()));
                }
            }
        };
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year range always covers at least 1900 through the current year, and it stretches to
        // include the starting year if that lies outside.
        yearPicker = addPicker(Math.min(1900, calendar.get(Calendar.YEAR)), Math.max(thisYear, calendar.get(Calendar.YEAR)),
                calendar.get(Calendar.YEAR), onChange);
        // Calendar months are 0-based, so 1 is added and the wheel shows 1 to 12.
        monthPicker = addPicker(1, 12, calendar.get(Calendar.MONTH) + 1, onChange);
        // The starting day range comes from the given calendar's own month.
        dayPicker = addPicker(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), onChange);
    }

    private NumberPicker addPicker(int min, int max, int value, NumberPicker.OnValueChangeListener onChange) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(onChange);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    // the last day follows the chosen year and month (28 to 31)
    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        // clear() drops the time fields, and day 1 keeps a lenient Calendar from rolling into the
        // next month. For example, February 2024 gives 29 and February 2023 gives 28.
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }
}
