/*
 * Lists recent visitors in the like_user_item layout with its relationship area hidden.
 * refreshData swaps in a whole new list, while addData appends only visitors that are not already
 * present; both then redraw. Each row formats its text through StringUtil and loads the avatar
 * with ImageLoader.
 */
package com.raldalor.campus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalor.campus.R;
import com.raldalor.campus.data.bean.VisitUser;
import com.raldalor.campus.utils.ImageLoader;
import com.raldalor.campus.utils.StringUtil;

import java.util.List;

/**
 * 最近访客: one row per visitor with avatar, nickname, gender and age, school and major, and when
 * the visit was.
 */
public class VisitUserAdapter extends BaseAdapter {

	private Activity context;
	private List<VisitUser> userList;
	private ImageLoader imageLoader;

	public VisitUserAdapter(Activity context, List<VisitUser> list) {
		this.context = context;
		this.userList = list;
		imageLoader = new ImageLoader(context);
	}

	public void refreshData(List<VisitUser> list) {
		// Keeps the caller's list object itself, so later calls to addData append into that same
		// list.
		this.userList = list;
		notifyDataSetChanged();
	}

	public void addData(List<VisitUser> list) {
		for (VisitUser user : list) {
			// contains relies on VisitUser's equals, so a visitor repeated on a later page gets no
			// second row. Each check scans the whole list.
			if (!userList.contains(user)) {
				userList.add(user);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.like_user_item, parent, false);
			// Hidden once at inflation; recycled views keep it hidden.
			convertView.findViewById(R.id.rl_relationship).setVisibility(View.GONE);
		}
		VisitUser user = userList.get(position);
		imageLoader.displayImage(user.getM_avatar(), (ImageView) convertView.findViewById(R.id.head));
		((TextView) convertView.findViewById(R.id.nickname)).setText(StringUtil.checkStr(user.getNickname()));
		// Sex 1 picks the male badge and icon, and any other value gets the female ones.
		convertView.findViewById(R.id.rl_gender).setBackgroundResource(user.getSex() == 1 ? R.drawable.yuanjiao_nan : R.drawable.yuanjiao_nv);
		((ImageView) convertView.findViewById(R.id.gender)).setImageResource(user.getSex() == 1 ? R.drawable.man : R.drawable.woman);
		((TextView) convertView.findViewById(R.id.age)).setText(user.getBirth() > 0 ? StringUtil.getAge(user.getBirth()) + "" : "");
		((TextView) convertView.findViewById(R.id.school)).setText(StringUtil.checkStr(user.getSchool()));
		((TextView) convertView.findViewById(R.id.major)).setText(StringUtil.checkStr(user.getMajor()));
		((TextView) convertView.findViewById(R.id.online_time)).setText(user.getTime() > 0 ? StringUtil.getActiveTime(user.getTime()) : "");
		return convertView;
	}
}
