/*
 * Fills a grid from a fixed string array, one label per cell, and uses each position as the item
 * id.
 */
package com.raldalor.campus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldalor.campus.R;

/**
 * Shows interest labels (one per cell) in a profile's label grid.
 */
public class LabelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] labels;

	public LabelAdapter(Activity context, String[] labels) {
		inflater = LayoutInflater.from(context);
		this.labels = labels;
	}

	@Override
	public int getCount() {
		// An empty array shows no cells.
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled view is offered; the cast below requires the root of
			// item_label to be a TextView.
			convertView = inflater.inflate(R.layout.item_label, parent, false);
		}
		((TextView) convertView).setText(labels[position]);
		return convertView;
	}
}
