/*
 * A NumberPicker that shows a list of strings as values 0..n-1 without wrapping: setData swaps the
 * list and range, setOnSelectListener ties both listener callbacks to the wheel, and the getters
 * turn the current value back into an index and its text.
 */
package com.raldalor.campus.view.city.origincitytool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 滚轮选择器：滚动选一项文字。The listener hears each item passed while scrolling (selecting)
 * and the item the wheel stops on (endSelect).
 */
public class ScrollerNumberPicker extends NumberPicker {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    /**
     * getSelectedText indexes this list with the wheel value, so it must match the range setData
     * gave the wheel.
     */
    private ArrayList<String> data = new ArrayList<String>();

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still gets the range 0..0, as a negative maximum is not accepted; the
        // wheel then shows no text of its own and getSelectedText returns "".
        setMaxValue(Math.max(0, data.size() - 1));
        setDisplayedValues(data.isEmpty() ? null : data.toArray(new String[data.size()]));
    }

    public void setDefault(int index) {
        setValue(index);
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        // Replaces any listener set before; selecting fires on every value passed, including each
        // step of a fling.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.selecting(newVal, getSelectedText());
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // endSelect fires each time the wheel comes to rest, with the value it stopped on.
                if (scrollState == SCROLL_STATE_IDLE) {
                    listener.endSelect(getSelected(), getSelectedText());
                }
            }
        });
    }

    public int getSelected() {
        return getValue();
    }

    public String getSelectedText() {
        return data.isEmpty() ? "" : data.get(getValue());
    }
}
