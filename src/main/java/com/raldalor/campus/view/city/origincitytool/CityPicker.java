/*
 * Reads city.json from assets into two parallel lists, one province name and one array of its city
 * names per key, in the order the JSON object's keys iterate, then adds two equal-width
 * NumberPickers side by side. The province wheel's value indexes both lists, and each change of it
 * refills the city wheel with that province's cities starting at the first. A change on either
 * wheel reports selected(true) to the listener, and the getters read both wheels back through the
 * same lists.
 */
package com.raldalor.campus.view.city.origincitytool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Province and city wheels, filled from assets/city.json ({"province": ["city", ...], ...}).
 */
public class CityPicker extends LinearLayout {

    public interface OnSelectingListener {
        void selected(boolean selected);
    }

    /**
     * Index i of cities holds the city names for index i of provinces, so one province wheel value
     * picks an entry in each list.
     */
    private List<String> provinces = new ArrayList<String>();
    private List<String[]> cities = new ArrayList<String[]>();
    private NumberPicker provincePicker, cityPicker;
    private OnSelectingListener onSelectingListener;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            JSONObject data = new JSONObject(FileUtil.readAssets(context, "city.json"));
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String province = it.next();
                JSONArray list = data.getJSONArray(province);
                String[] names = new String[list.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = list.getString(i);
                }
                provinces.add(province);
                cities.add(names);
            }
        } catch (JSONException e) {
            // Any malformed JSON, or a province whose value is not an array, fails the whole
            // picker rather than leaving it half filled.
            throw new IllegalStateException("city.json", e);
        }
        // One listener serves both wheels: only a province change refills the cities, while a
        // change on either wheel is reported.
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == provincePicker) {
                    showCities(newVal);
                }
                if (onSelectingListener != null) {
                    onSelectingListener.selected(true);
                }
            }
        };
        provincePicker = addPicker(onChange);
        // The displayed values are set while the range is still the default 0..0, and only then is
        // the range widened to match, e.g. 34 provinces give 0..33; an empty file would give -1,
        // which NumberPicker rejects.
        provincePicker.setDisplayedValues(provinces.toArray(new String[0]));
        provincePicker.setMaxValue(provinces.size() - 1);
        cityPicker = addPicker(onChange);
        // Starts on the first province's cities, matching the province wheel's starting value 0.
        showCities(0);
    }

    private NumberPicker addPicker(NumberPicker.OnValueChangeListener onChange) {
        NumberPicker picker = new NumberPicker(getContext());
        // Blocking descendant focus keeps the wheel's text field from taking focus, so values
        // change only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(onChange);
        // Width 0 with weight 1 gives each wheel an equal share of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void showCities(int province) {
        String[] names = cities.get(province);
        // the displayed values must never be shorter than the range, so the range shrinks first
        cityPicker.setDisplayedValues(null);
        // Resetting to 0 before the range shrinks selects the new province's first city, e.g.
        // moving from city 15 of 20 to a province with 3 cities leaves the wheel on 0 of 0..2.
        cityPicker.setValue(0);
        cityPicker.setMaxValue(names.length - 1);
        cityPicker.setDisplayedValues(names);
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    public String getSelectedProvince() {
        return provinces.get(provincePicker.getValue());
    }

    public String getSelectedCity() {
        // Reads both wheels at call time; since each province change reloads the city range, the
        // city value stays within that province's array.
        return cities.get(provincePicker.getValue())[cityPicker.getValue()];
    }

    /** Province and city together, e.g. 广东省广州市. */
    public String getCity_string() {
        return getSelectedProvince() + getSelectedCity();
    }
}
