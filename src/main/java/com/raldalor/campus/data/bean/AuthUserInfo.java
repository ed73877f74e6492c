/*
 * Holds a user's verification details as read-only values; only major can be changed after the
 * object is built.
 */
package com.raldalor.campus.data.bean;

/**
 * 用户的认证信息
 */
public class AuthUserInfo {
	private int auth_state;// 0 未认证，1 定位认证，2 手动上报审核中，3 学生证认证，4 学生证审核中
	private String school;
	private int entry;// 入学年份
	private int degree;// 1 专科，2 本科，3 硕士，4 博士
	private String major;
	private String province;
	private String city;

	public int getAuth_state() {
		return auth_state;
	}

	public String getSchool() {
		return school;
	}

	public int getEntry() {
		return entry;
	}

	public int getDegree() {
		return degree;
	}

	public String getMajor() {
		return major;
	}

	/**
	 * The only setter, so major is the one field that can be changed in place.
	 */
	public void setMajor(String major) {
		this.major = major;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
