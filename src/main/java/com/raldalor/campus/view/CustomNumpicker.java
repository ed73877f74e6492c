package com.raldalor.campus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number wheel of the entry-year dialog (select_entry_dialog).
 */
public class CustomNumpicker extends NumberPicker {

    /**
     * Only the (Context, AttributeSet) constructor that layout inflation uses is provided;
     * otherwise this acts as a plain NumberPicker.
     */
    public CustomNumpicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
