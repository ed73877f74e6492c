/*
 * Holds the name, HTML change log and publish time of one app release, read only through getters.
 */
package com.raldalor.campus.data.bean;

/**
 * 版本信息
 */
public class Version {
	private String version_name;
	private String log;// 更新内容（HTML）
	private int time;// 发布时间（秒）

	public String getVersion_name() {
		return version_name;
	}

	public String getLog() {
		return log;
	}

	public int getTime() {
		return time;
	}
}
