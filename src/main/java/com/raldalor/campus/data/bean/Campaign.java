/*
 * Holds one campus event for lists and detail. It is Serializable so it can be passed between
 * screens, and for that the elements of comment must be Serializable as well.
 */
package com.raldalor.campus.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 校园活动
 */
public class Campaign implements Serializable {
	private int id;
	private String title;
	private String titlepic;// 海报
	private int style;// 分类：1 讲座，2 展会，3 招聘会，4 志愿者，5 比赛，6 户外，7 演出，8 联谊
	private int place;// 1 面向全国，2 面向线上，3 见 address
	private String address;
	private int onclick;// 浏览数
	private String time;// 列表中显示的时间
	private int distance;
	private String userpic;// 主办方头像
	private String teamname;// 主办方
	private int startime;
	private int endtime;
	private String bmStyle;// 报名方式
	private String money;// "0" 为免费
	private String newstext;// 详情（HTML）
	/**
	 * The comments of the event; setComment can replace them after loading, while all other fields
	 * keep the values they were read with.
	 */
	private ArrayList<CampaignComment> comment;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTitlepic() {
		return titlepic;
	}

	public int getStyle() {
		return style;
	}

	public int getPlace() {
		return place;
	}

	public String getAddress() {
		return address;
	}

	public int getOnclick() {
		return onclick;
	}

	public String getTime() {
		return time;
	}

	public int getDistance() {
		return distance;
	}

	public String getUserpic() {
		return userpic;
	}

	public String getTeamname() {
		return teamname;
	}

	public int getStartime() {
		return startime;
	}

	public int getEndtime() {
		return endtime;
	}

	public String getBmStyle() {
		return bmStyle;
	}

	public String getMoney() {
		return money;
	}

	public String getNewstext() {
		return newstext;
	}

	public ArrayList<CampaignComment> getComment() {
		return comment;
	}

	/**
	 * Stores the given list itself rather than a copy.
	 */
	public void setComment(ArrayList<CampaignComment> comment) {
		this.comment = comment;
	}
}
