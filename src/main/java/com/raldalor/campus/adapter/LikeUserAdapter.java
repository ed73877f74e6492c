/*
 * Binds a list of LikeUser records to rows of the like_user_item layout for a list view. The
 * constructor stores the list and tries to read the local user's sex. getView inflates or reuses a
 * row and hands it to setData, which fills the row's views from one LikeUser. refreshData replaces
 * the backing list and addData appends to it; both act only on a non-empty list and then call
 * notifyDataSetChanged so the list view redraws.
 */
package com.raldalor.campus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.constant.Mood;
import com.raldalor.campus.data.bean.LikeUser;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.utils.ImageLoader;
import com.raldalor.campus.utils.StringUtil;

import java.util.List;

public class LikeUserAdapter extends BaseAdapter {

    private Context context;
    private List<LikeUser> userList;
    private ImageLoader imageLoader;
    /**
     * Defaults to 1 and keeps that value when reading the stored user info throws, because the
     * exception is caught and only printed.
     */
    private int my_sex = 1;

    public LikeUserAdapter(Activity context, List<LikeUser> list) {
        this.context = context;
        this.userList = list;
        imageLoader = new ImageLoader(context);
        try {
            my_sex = LocaleService.getUserInfoDao().getUserInfo().getSex();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the caller's list object itself as the backing list. A null or empty list is ignored,
     * so the previous rows stay on screen.
     */
    public void refreshData(List<LikeUser> list) {
        if (list == null || list.size() <= 0)
            return;
        this.userList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends only users not already present, as decided by List.contains and so by
     * LikeUser.equals. Loading the same page twice adds no duplicate rows. The backing list must
     * support add.
     */
    public void addData(List<LikeUser> list) {
        if (list == null || list.size() <= 0)
            return;
        for (LikeUser user : list) {
            if (!this.userList.contains(user)) {
                this.userList.add(user);
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return userList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up once. The holder is stored as the
        // row's tag, so recycled rows skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.like_user_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.rl_gender = (RelativeLayout) convertView.findViewById(R.id.rl_gender);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.age = (TextView) convertView.findViewById(R.id.age);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.school = (TextView) convertView.findViewById(R.id.school);
            holder.major = (TextView) convertView.findViewById(R.id.major);
            holder.iv_mood = (ImageView) convertView.findViewById(R.id.iv_mood);
            holder.tv_mood = (TextView) convertView.findViewById(R.id.tv_mood);
            holder.tv_online_time = (TextView) convertView.findViewById(R.id.online_time);
            holder.tv_relationship = (TextView) convertView.findViewById(R.id.relationship);
            holder.rl_relationship = (RelativeLayout) convertView.findViewById(R.id.rl_relationship);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LikeUser user = userList.get(position);
        setData(holder, user);

        return convertView;
    }

    /**
     * Each branch below sets a value even in its fallback case, so a recycled row never keeps the
     * previous user's gender, age, mood or online time.
     */
    private void setData(ViewHolder holder, LikeUser user) {

        imageLoader.displayImage(user.getM_avatar(), holder.head);
        holder.nickname.setText(StringUtil.checkStr(user.getNickname()));
        // Any sex value other than 1 gets the female badge and background.
        if (user.getSex() == 1) {
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
            holder.gender.setImageResource(R.drawable.man);
        } else {
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);
            holder.gender.setImageResource(R.drawable.woman);
        }
        // A birth value of 0 or below shows the age as "0" and skips StringUtil.getAge.
        if (user.getBirth() > 0) {
            holder.age.setText(StringUtil.getAge(user.getBirth()) + "");
        } else {
            holder.age.setText("0");
        }
        holder.school.setText(StringUtil.checkStr(user.getSchool()));
        holder.major.setText(StringUtil.checkStr(user.getMajor()));
        int mood = user.getMood();
        // A positive mood is used as a key into the ApplicationSetting mood map to get a
        // background resource id. Zero or a negative value falls back to the Mood.PEACE entry.
        if (mood > 0) {
            holder.iv_mood.setBackgroundResource(ApplicationSetting.getMoodExpression().get(mood));
        } else {
            holder.iv_mood.setBackgroundResource(ApplicationSetting.getMoodExpression().get(Mood.PEACE));
        }
        // An empty or null mood text is replaced by a fixed placeholder line.
        if (TextUtils.isEmpty(user.getMood_say())){
            holder.tv_mood.setText("今天什么也没说~");
        }else{
            holder.tv_mood.setText(user.getMood_say());
        }

        // An online value of 0 or below clears the label instead of formatting a time.
        if (user.getOnline() > 0) {
            holder.tv_online_time.setText(StringUtil.getActiveTime(user.getOnline()));
        } else {
            holder.tv_online_time.setText("");
        }
        holder.tv_relationship.setText(user.getYf() + "");
    }

    /**
     * Caches the child views of one row; each inflated row keeps one instance in its tag.
     */
    public class ViewHolder {
        ImageView head;
        ImageView gender;
        TextView age;
        TextView nickname;
        TextView school;
        TextView major;
        ImageView iv_mood;
        TextView tv_mood;
        TextView tv_online_time;
        TextView tv_relationship;
        RelativeLayout rl_gender;
        RelativeLayout rl_relationship;
    }
}
