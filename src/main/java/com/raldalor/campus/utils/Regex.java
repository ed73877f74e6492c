package com.raldalor.campus.utils;

import java.util.regex.Pattern;

/**
 * 输入校验用的正则
 */
public class Regex {
	/** 手机号：1 开头的 11 位数字 */
	public static final Pattern mobilePattern = Pattern.compile("^1\\d{10}$");
	/** 短信验证码：6 位数字 */
	public static final Pattern authKeyPattern = Pattern.compile("^\\d{6}$");
	/** 昵称：1-8 个汉字、字母、数字或下划线 */
	public static final Pattern nicknamePattern = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,8}$");
}
