package com.raldalor.campus.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Lists school names that carry HTML (the typed part wrapped in a font tag), shown formatted.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

    public AutoCompleteAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // This replaces the plain text the parent set, so the font tag shows as formatting, not as
        // raw markup. The item layout must be a TextView.
        view.setText(Html.fromHtml(getItem(position)));
        return view;
    }
}
