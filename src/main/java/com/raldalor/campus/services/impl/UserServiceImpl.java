/*
 * Reads and updates user data through actions of user.class.php: paged like, visitor and black
 * lists, profile edits, another user's profile, counters and a batch lookup by id. Each method
 * maps a failed request to MyException(100) and checks ret before touching the data part. The list
 * getters parse the data array with a TypeToken and replace a null result with an empty list. The
 * single-object getters wrap parse errors in MalformedResponseException, and updateUser returns
 * nothing on success.
 */
package com.raldalor.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.raldalor.campus.data.bean.BlackUser;
import com.raldalor.campus.data.bean.LikeUser;
import com.raldalor.campus.data.bean.OtherUser;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.data.bean.UserNum;
import com.raldalor.campus.data.bean.VisitUser;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MalformedResponseException;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.UserService;
import com.raldalor.campus.utils.JsonUtil;
import com.raldalor.campus.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserServiceImpl extends BaseService implements UserService {

	private static final String serviceURL = BaseService.baseURL + "user.class.php?act=";

	@Override
	public List<LikeUser> getLikeUserList(int userId, int page) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "likes",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("page", String.valueOf(page)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		String data = JsonUtil.getData(message);
		Type type = new TypeToken<ArrayList<LikeUser>>() {
		}.getType();
		// Exceptions from parseJson are not caught here, so they reach the caller unchanged,
		// unlike in the training lists.
		List<LikeUser> likeUsers = JsonUtil.parseJson(data, type);

		if (likeUsers == null) {
			likeUsers = new ArrayList<LikeUser>();
		}
		return likeUsers;
	}

	@Override
	public List<VisitUser> getVisitUserList(int page, int userId) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "visitors",
					new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("user_id", String.valueOf(userId)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		String data = JsonUtil.getData(message);
		Type type = new TypeToken<ArrayList<VisitUser>>() {
		}.getType();
		List<VisitUser> visitUsers = JsonUtil.parseJson(data, type);

		if (visitUsers == null) {
			visitUsers = new ArrayList<VisitUser>();
		}
		return visitUsers;
	}

	@Override
	public List<BlackUser> getBlackUserList(int userId, int page) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "blacks",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("page", String.valueOf(page)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		String data = JsonUtil.getData(message);
		Type type = new TypeToken<ArrayList<BlackUser>>() {
		}.getType();
		// A null parse result becomes an empty list; parse exceptions propagate as in
		// getLikeUserList.
		List<BlackUser> blackUsers = JsonUtil.parseJson(data, type);

		if (blackUsers == null) {
			blackUsers = new ArrayList<BlackUser>();
		}
		return blackUsers;
	}

	/**
	 * Every text field goes through StringUtil.checkStr before sending; only ret 200 counts as
	 * success, and anything else, including 201, throws MyException(ret).
	 */
	@Override
	public void updateUser(int userId, String nickname, String interest,
						   String avatar, String m_avatar, String photos, String province, String city, String friendship, String major) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "update",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("nickname", StringUtil.checkStr(nickname)),
					new BasicNameValuePair("interest", StringUtil.checkStr(interest)),
					new BasicNameValuePair("avatar", StringUtil.checkStr(avatar)),
					new BasicNameValuePair("m_avatar", StringUtil.checkStr(m_avatar)),
					new BasicNameValuePair("photos", StringUtil.checkStr(photos)),
					new BasicNameValuePair("province", StringUtil.checkStr(province)),
					new BasicNameValuePair("city", StringUtil.checkStr(city)),
					new BasicNameValuePair("friendship", StringUtil.checkStr(friendship)),
					new BasicNameValuePair("major", StringUtil.checkStr(major)));

		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public OtherUser getOtherUserInfo(int userId, int otherId, int msg) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "otherInfo",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("other_id", String.valueOf(otherId)),
					new BasicNameValuePair("msg", String.valueOf(msg)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		try {
			return JsonUtil.parseJson(JsonUtil.getData(message), OtherUser.class);
		} catch (Exception e) {
			throw new MalformedResponseException();
		}
	}

	/**
	 * Same pattern as getOtherUserInfo, for the counters held in UserNum; the stack trace of a
	 * failed request is printed before rethrowing.
	 */
	@Override
	public UserNum getUserNum(int userId) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "nums",
					new BasicNameValuePair("user_id", String.valueOf(userId)));
		} catch (Exception e) {
			e.printStackTrace();
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		try {
			return JsonUtil.parseJson(JsonUtil.getData(message), UserNum.class);
		} catch (Exception e) {
			throw new MalformedResponseException();
		}
	}

	/**
	 * Unlike the other getters, this one accepts only ret 201, so a reply with ret 200 also raises
	 * MyException(200).
	 */
	@Override
	public List<User> getUsersById(List<Integer> userIds, Integer mId) {
		String message = "";
		// The request is sent only for a non-empty list; for a null or empty list, message stays
		// "" and is passed to getRet as it is.
		if (userIds != null && userIds.size() > 0) {
			try {
				// ids are sent as one ";"-separated string
				StringBuilder str = new StringBuilder();
				for (int userId : userIds) {
					str.append(userId).append(";");
				}
				// The trailing separator is dropped by cutting off the last character: ids [3, 7]
				// build "3;7;" and are sent as "3;7". mId goes through String.valueOf, so a null
				// mId is sent as "null".
				message = getClient().unSafeIdmpRequest(serviceURL + "baseUsers",
						new BasicNameValuePair("user_ids", str.toString().substring(0, str.length() - 1)),
						new BasicNameValuePair("mId", String.valueOf(mId)));
			} catch (Exception e) {
				throw new MyException(100);
			}
		}
		int ret = JsonUtil.getRet(message);
		if (ret != 201) {
			throw new MyException(ret);
		}

		String data = JsonUtil.getData(message);
		Type type = new TypeToken<ArrayList<User>>() {
		}.getType();
		// A null parse result becomes an empty list; exceptions from parseJson are not caught.
		List<User> otherUsers = JsonUtil.parseJson(data, type);

		if (otherUsers == null) {
			otherUsers = new ArrayList<User>();
		}
		return otherUsers;
	}

}
