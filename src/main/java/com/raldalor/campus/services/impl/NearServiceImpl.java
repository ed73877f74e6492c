/*
 * Wraps the server's nearby-users endpoints: posting a mood sign, listing nearby users with
 * filters, and listing nearby school names. Each method posts form pairs through
 * getClient().unSafeIdmpRequest to serviceURL plus an action name, maps any request exception to
 * MyException(100), and checks the reply's ret code with JsonUtil. The two list methods treat 200
 * as an empty list and 201 as data to parse, and always return a non-null list even when parsing
 * fails.
 */
package com.raldalor.campus.services.impl;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.raldalor.campus.data.bean.NearUser;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.NearService;
import com.raldalor.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NearServiceImpl extends BaseService implements NearService {

	private static final String serviceURL = BaseService.baseURL + "near.class.php?act=";

	@Override
	public void moodSign(int user_id, int mood, String mood_say,
			String friendship) {
		String url = serviceURL + "sign";
		String json = null;
		try {
			// mood goes out as decimal text, while say and friendship are passed as given.
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("mood", String.valueOf(mood)),
					new BasicNameValuePair("say", mood_say),
					new BasicNameValuePair("friendship", friendship));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}

	}

	@Override
	public List<NearUser> getNearList(int user_id, int o_sex, double LAT,
			double LON, int page, String school, String province, String city) {
		String url = serviceURL + "getList";
		String json = null;
		try {
			// Coordinates go out through String.valueOf(double), e.g. 31.2 becomes "31.2"; school,
			// province and city also pass through String.valueOf, so a null one is sent as the
			// text "null".
			json = getClient().unSafeIdmpRequest(
					url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("o_sex", String.valueOf(o_sex)),
					new BasicNameValuePair("lat", String.valueOf(LAT)),
					new BasicNameValuePair("lon", String.valueOf(LON)),
					new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("school", String.valueOf(school)),
					new BasicNameValuePair("province", String.valueOf(province)),
					new BasicNameValuePair("city", String.valueOf(city)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(json);
		if (ret == 201 || ret == 200) {
			List<NearUser> nUsers;
			if (ret == 200) {
				nUsers = new ArrayList<NearUser>();
			} else {
				String data = JsonUtil.getData(json);
				Type NearListType = new TypeToken<ArrayList<NearUser>>() {
				}.getType();
				try {
					nUsers = JsonUtil.parseJson(data, NearListType);
					if (nUsers == null) {
						nUsers = new ArrayList<NearUser>();
					}
				} catch (Exception e) {
					e.printStackTrace();
					nUsers = new ArrayList<NearUser>();
				}
			}
			return nUsers;
		} else {
			throw new MyException(ret);
		}

	}

	@Override
	public List<String> getNearSchoolsList(double lat, double lon) {
		String url = serviceURL + "NearSchool";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		if (ret == 201 || ret == 200) {
			List<String> nSchools;
			if (ret == 200) {
				nSchools = new ArrayList<String>();
			} else {
				String data = JsonUtil.getData(json);
				Log.d("--zy--", "nearschools :  " + data);
				// The reply is parsed into the private School holder and then reduced to names, so
				// any other fields of each item are dropped.
				Type NearSchoolsType = new TypeToken<ArrayList<School>>() {
				}.getType();
				try {
					List<School> items = JsonUtil.parseJson(data,
							NearSchoolsType);
					nSchools = new ArrayList<String>();
					// A null parse result leaves the freshly created empty list in place;
					// otherwise names are added in the order the parsed list holds them.
					if (items == null) {
						nSchools = new ArrayList<String>();
					} else {
						for (School item : items) {
							nSchools.add(item.getName());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					nSchools = new ArrayList<String>();
				}
			}
			return nSchools;
		} else {
			throw new MyException(ret);
		}
	}

	
	/**
	 * Minimal holder for one entry of the NearSchool reply; only its name is read, by
	 * getNearSchoolsList.
	 */
	private class School {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
