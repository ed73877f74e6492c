/*
 * Binds NearUser records to near_person_item rows that show avatar, school, online time, distance,
 * gender badge, age and a status line. The constructor loads the local user record, showing a
 * toast when it is null, and reads that user's sex. getView reuses row holders, and setData fills
 * each row. refreshData swaps in a new list and addData appends unseen users; each is followed by
 * notifyDataSetChanged. Rows come from the adapter's own userList, not from the ArrayAdapter's
 * items, because getCount and getView both read userList.
 */
package com.raldalor.campus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.raldalor.campus.R;
import com.raldalor.campus.data.bean.NearUser;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.utils.ImageLoader;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.ToastUtils;

import java.util.List;

public class NearPersonAdapter extends ArrayAdapter<Integer> {

    private Context context;
    private List<NearUser> userList;
    private ImageLoader imageLoader;
    private int my_sex = 1;
    /**
     * Holds the local user's record when it could be read. It stays null if the lookup throws or
     * returns null.
     */
    private User muser;

    public NearPersonAdapter(Activity context, List<NearUser> list) {
        this.context = context;
        this.userList = list;
        imageLoader = new ImageLoader(context);
        // The two reads of user info sit in separate try blocks, so a failure in the first still
        // lets the second try to set my_sex. If the second also fails, my_sex stays 1.
        try {
            muser = LocaleService.getUserInfoDao().getUserInfo();
            if (muser == null) {
                ToastUtils.showToast(context, "获取本地用户失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            my_sex = LocaleService.getUserInfoDao().getUserInfo().getSex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a null list is refused. An empty list replaces the current rows and empties the view.
     */
    public void refreshData(List<NearUser> list) {
        if (list == null || list.size() <= -1)
            return;
        this.userList = list;
        notifyDataSetChanged();
    }

    /**
     * Unlike refreshData, this ignores an empty list. Users already present by equals are skipped,
     * so repeated pages add no duplicates.
     */
    public void addData(List<NearUser> list) {
        if (list == null || list.size() <= 0)
            return;
        for (NearUser user : list) {
            if (!this.userList.contains(user)) {
                this.userList.add(user);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Overrides the ArrayAdapter count with the size of userList.
     */
    public int getCount() {
        return userList.size();
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a new row and caches its child views once; reused rows get the holder back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.near_person_item, null);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.online_time = (TextView) convertView.findViewById(R.id.online_time);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.distance);
            holder.school = (TextView) convertView.findViewById(R.id.school);
            holder.iv_mood = (ImageView) convertView.findViewById(R.id.iv_mood);
            holder.tv_mood = (TextView) convertView.findViewById(R.id.tv_mood);
            holder.tv_relationship = (TextView) convertView.findViewById(R.id.relationship);
            holder.rl_gender = (RelativeLayout) convertView.findViewById(R.id.rl_gender);
            holder.r_relation = (RelativeLayout) convertView.findViewById(R.id.rl_relationship);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.tv_age = (TextView) convertView.findViewById(R.id.age);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NearUser user = userList.get(position);
        setData(holder, user);
        return convertView;
    }

    private void setData(ViewHolder holder, NearUser user) {
        holder.nickname.setText(StringUtil.checkStr(user.getNickname()));
        imageLoader.displayImage(user.getM_avatar(), holder.head);
        holder.school.setText(StringUtil.checkStr(user.getSchool()));
        if (user.getOnline() > 0) {
            holder.online_time.setText(StringUtil.getActiveTime(user.getOnline()));
        } else {
            holder.online_time.setText("");
        }

        // A distance of 0 or below shows "0米" instead of the StringUtil.getDistance text.
        if (user.getDistance() > 0) {
            holder.tv_distance.setText(StringUtil.getDistance(user.getDistance()));
        } else {
            holder.tv_distance.setText("0米");
        }
        holder.tv_relationship.setText(user.getYf() + "");
        // Any sex other than 1 gets the female icon and background.
        if (user.getSex() == 1) {
            holder.gender.setImageResource(R.drawable.man);
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            holder.gender.setImageResource(R.drawable.woman);
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);
        }
        // With birth 0 no age is shown (a recycled row must not keep the previous user's age).
        if (user.getBirth() != 0) {
            holder.tv_age.setText(StringUtil.getAge(user.getBirth()) + "");
        } else {
            holder.tv_age.setText("");
        }

        // The status line shows the friendship text, or a fixed placeholder when it is empty or
        // null.
        if (TextUtils.isEmpty(user.getFriendship())) {
            holder.tv_mood.setText("ta什么也没说");
        } else {
            holder.tv_mood.setText(user.getFriendship());
        }
    }

    /**
     * Cached child views of one row, kept in that row's tag.
     */
    private class ViewHolder {
        TextView nickname;
        TextView online_time;
        TextView tv_distance;
        TextView tv_age;
        TextView school;
        TextView tv_mood;
        TextView tv_relationship;
        ImageView head;
        ImageView iv_mood;
        RelativeLayout rl_gender;
        RelativeLayout r_relation;
        ImageView gender;
    }
}
