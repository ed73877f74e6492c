/*
 * Wraps the server's authentication endpoint: reading a user's verification info, converting
 * coordinates, listing nearby schools, and submitting or reporting a school with its entry year
 * and degree. Every method posts name-value pairs through getClient(), turns any request failure
 * into MyException(100), and then reads the ret code with JsonUtil. The reads accept 201, whose
 * data is parsed with Gson, and two of them also accept 200, which gives an empty object or list
 * instead of null. The writes accept only 200.
 */
package com.raldalor.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.raldalor.campus.data.bean.AuthUserInfo;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.AuthenService;
import com.raldalor.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class AuthenServiceImpl extends BaseService implements AuthenService {

	/**
	 * Each method appends its own act name, e.g. authInfo or submitLoc.
	 */
	private static final String serviceURL = BaseService.baseURL + "authen.class.php?act=";

	/*获取认证信息*/
	@Override
	public AuthUserInfo getAuthUserInfo(int userId) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "authInfo",
					new BasicNameValuePair("user_id", String.valueOf(userId)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Both 200 and 201 count as success; any other ret is thrown as MyException(ret).
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		AuthUserInfo authUserInfo = null;
		// Only a 201 reply carries data to parse. On 200, or when parsing gives null, a blank
		// AuthUserInfo is returned, so callers never get null.
		if (ret == 201) {
			authUserInfo = JsonUtil.parseJson(JsonUtil.getData(message), AuthUserInfo.class);
		}
		if (authUserInfo == null) {
			authUserInfo = new AuthUserInfo();
		}
		return authUserInfo;
	}

	/*定位坐标转换，返回 lat、lon*/
	@Override
	public Map<String, Double> exchangeLocation(double lat, double lon) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "exchangeLocation",
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201) {
			throw new MyException(ret);
		}

		// The anonymous TypeToken subclass keeps the generic HashMap<String, Double> type at run
		// time, which Gson needs to build the map. Unlike the other reads, no empty map replaces a
		// null result.
		Type type = new TypeToken<HashMap<String, Double>>() {
		}.getType();
		return JsonUtil.parseJson(JsonUtil.getData(message), type);
	}

	/*附近可认证的学校*/
	@Override
	public List<String> authenSchool(double lat, double lon) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "schools",
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Same rule as getAuthUserInfo: 200 means success with nothing to parse.
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		List<String> schools = null;
		if (ret == 201) {
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			schools = JsonUtil.parseJson(JsonUtil.getData(message), type);
		}
		// An empty list on a 200 reply or on unparseable data lets callers iterate without a null
		// check.
		if (schools == null) {
			schools = new ArrayList<String>();
		}
		return schools;
	}

	/*上报学校（学校不在库中）*/
	@Override
	public void reportSchool(int userId, double lat, double lon, String school, int entry, int degree) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "reportSchool",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)),
					new BasicNameValuePair("school", school),
					new BasicNameValuePair("entry", String.valueOf(entry)),
					new BasicNameValuePair("degree", String.valueOf(degree)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Only 200 counts as success for these writes; a 201 reply would be thrown as
		// MyException(201).
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/*定位认证：提交学校、入学年份、学历*/
	@Override
	public void submitLoc(int userId, String school, int entry, int degree) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "submitLoc",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("school", school),
					new BasicNameValuePair("entry", String.valueOf(entry)),
					new BasicNameValuePair("degree", String.valueOf(degree)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Same single-code check as reportSchool.
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/*学生证认证：另附学生证照片地址*/
	@Override
	public void submitHasPhoto(int userId, String school, int entry, int degree, String photo) {
		String message = "";
		try {
			// Posts the same fields as submitLoc plus photo, but to the submitPhoto act.
			message = getClient().unSafeIdmpRequest(serviceURL + "submitPhoto",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("school", school),
					new BasicNameValuePair("entry", String.valueOf(entry)),
					new BasicNameValuePair("degree", String.valueOf(degree)),
					new BasicNameValuePair("photo", photo));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Same single-code check as the other writes.
		if (ret != 200) {
			throw new MyException(ret);
		}
	}
}
