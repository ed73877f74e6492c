/*
 * Backs a single-choice list in which chosen holds the index of the picked row. chooseSchool moves
 * that index and redraws, getView ticks only the row at that index, and getChoosedSchool reads the
 * name back.
 */
package com.raldalor.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * The located schools to choose from; one at most is chosen and shows checked.
 */
public class SchoolsChooseAdapter extends BaseAdapter {

    private Context context;
    private List<String> schools;
    /**
     * -1 means nothing has been picked yet.
     */
    private int chosen = -1;

    public SchoolsChooseAdapter(Context context, List<String> schools) {
        this.context = context;
        this.schools = schools;
    }

    public void chooseSchool(int position) {
        // The position is stored without a bounds check, and getChoosedSchool uses it as it is.
        chosen = position;
        notifyDataSetChanged();
    }

    /** The chosen school, or null while none is chosen. */
    public String getChoosedSchool() {
        return chosen < 0 ? null : schools.get(chosen);
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    @Override
    public Object getItem(int position) {
        return schools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(schools.get(position));
        // Sets the checked state on every row, not just the chosen one, so a recycled view never
        // keeps an earlier tick.
        view.setChecked(position == chosen);
        return view;
    }
}
