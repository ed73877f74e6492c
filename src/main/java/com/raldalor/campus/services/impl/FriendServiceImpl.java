/*
 * Wraps the server's friend endpoints (blacklist, friend requests, likes, friend list, remarks,
 * notices) as blocking calls that each post form parameters to one action URL and decode the JSON
 * reply through JsonUtil. Every method follows the same path: build the action URL from
 * serviceURL, send the pairs through getClient().unSafeIdmpRequest, turn any exception from that
 * request into MyException(100), then read the reply's ret code. Command methods accept only 200.
 * Read methods accept 200 as an empty result and 201 as a result carried in the data field. Any
 * other code is rethrown as MyException carrying that code.
 */
package com.raldalor.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.raldalor.campus.data.bean.FriendUser;
import com.raldalor.campus.data.bean.FriendVerificationInfo;
import com.raldalor.campus.data.bean.LastedNotice;
import com.raldalor.campus.data.bean.NoticeAboutMe;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.FriendService;
import com.raldalor.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FriendServiceImpl extends BaseService implements FriendService {

	/**
	 * Action prefix shared by all methods; appending the action name gives the full URL, e.g.
	 * "addBlack" yields baseURL + "friends.class.php?act=addBlack".
	 */
	private static final String serviceURL = BaseService.baseURL + "friends.class.php?act=";

	@Override
	public void addBlack(int user_id, int client_id) {
		String url = serviceURL + "addBlack";
		String json = null;
		try {
			// The blocked user is sent under obj_id, the same key the like methods use, while the
			// friend methods send the other user as other_id.
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("obj_id", String.valueOf(client_id)));
		} catch (Exception e) {
			// Any failure of the request itself, whatever its type, reaches callers only as code
			// 100, so the original exception does not travel with it.
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public void removeBlack(int user_id, int client_id) {
		String url = serviceURL + "removeBlack";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("obj_id", String.valueOf(client_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public void addFriend(int user_id, int client_id, String make_friends_message) {
		String url = serviceURL + "AddFriend";
		String json = null;
		try {
			// The request message is passed as given, while the remark parameters in changeRemark
			// and handleFriend go through String.valueOf first.
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("other_id", String.valueOf(client_id)),
					new BasicNameValuePair("message", make_friends_message));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public void delFriend(int user_id, int other_id) {
		String url = serviceURL + "DelFriend";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("other_id", String.valueOf(other_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public void delFriendAsk(int user_id, int other_id) {
		String url = serviceURL + "Delfriendask";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(
					url,
					new BasicNameValuePair("user_id", String
							.valueOf(user_id)),
					new BasicNameValuePair("other_id", String.valueOf(other_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public void addLike(int user_id, int client_id) {
		String url = serviceURL + "addLike";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(
					url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("obj_id", String.valueOf(client_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public void removeLike(int user_id, int client_id) {
		String url = serviceURL + "removeLike";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(
					url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("obj_id", String.valueOf(client_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public FriendVerificationInfo getVerificationInfo(int user_id, int other_id) {
		String url = serviceURL + "FriendInfo";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("other_id", String.valueOf(other_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(json);
		// Only 200 and 201 count as success here; code 200 returns null, so callers must handle a
		// null result from a call that did not throw.
		if (ret == 201 || ret == 200) {
			FriendVerificationInfo info = null;
			if (ret == 200) {
				// no data attached
			} else {
				String data = JsonUtil.getData(json);
				Type VerificationInfoType = new TypeToken<FriendVerificationInfo>() {
				}.getType();
				try {
					// A 201 reply whose data cannot be parsed is not treated as an error: the
					// stack trace is printed and null is returned, just as for code 200.
					info = JsonUtil.parseJson(data, VerificationInfoType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return info;

		} else {
			throw new MyException(ret);
		}
	}

	@Override
	public List<FriendUser> getFriendList(int user_id) {
		String url = serviceURL + "FriendList";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(
					url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		// Unlike the single-object getters, this always returns a non-null list: code 200, a null
		// parse result and a parse exception each yield an empty ArrayList.
		if (ret == 201 || ret == 200) {
			List<FriendUser> fUsers;
			if (ret == 200) {
				fUsers = new ArrayList<FriendUser>();
			} else {
				String data = JsonUtil.getData(json);
				// The anonymous TypeToken subclass captures ArrayList<FriendUser> as a full
				// generic Type, so parseJson can build FriendUser elements rather than losing the
				// element type.
				Type FriendListType = new TypeToken<ArrayList<FriendUser>>() {
				}.getType();
				try {
					fUsers = JsonUtil.parseJson(data, FriendListType);
					if (fUsers == null) {
						fUsers = new ArrayList<FriendUser>();
					}
				} catch (Exception e) {
					e.printStackTrace();
					fUsers = new ArrayList<FriendUser>();
				}
			}
			return fUsers;
		} else {
			throw new MyException(ret);
		}
	}

	@Override
	public String changeRemark(int user_id, int other_id, String new_remark) {
		String url = serviceURL + "ReviseRemark";
		String json = null;
		try {
			// String.valueOf on a null remark sends the text "null" as the remark rather than
			// leaving the parameter out.
			json = getClient().unSafeIdmpRequest(
					url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("other_id", String.valueOf(other_id)),
					new BasicNameValuePair("remark", String.valueOf(new_remark)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		// Only code 201 succeeds here, so a 200 reply throws MyException(200); the returned string
		// is the reply's data field as JsonUtil.getData extracts it.
		if (ret == 201) {
			return ret == 201 ? JsonUtil.getData(json) : "";
		} else {
			throw new MyException(ret);
		}
	}

	@Override
	public void handleFriend(int user_id, int other_id, int state,
			String add_remark) {
		String url = serviceURL + "HandleFriend";
		String json = null;
		try {
			// state is sent as its decimal text, e.g. 2 becomes "2"; this method does not check
			// its range, and add_remark is converted with String.valueOf, so null becomes "null".
			json = getClient().unSafeIdmpRequest(
					url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("other_id", String.valueOf(other_id)),
					new BasicNameValuePair("state", String.valueOf(state)),
					new BasicNameValuePair("remark", String.valueOf(add_remark)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		// Both 200 and 201 are accepted and the rest of the reply is ignored, so nothing from the
		// server reaches the caller on success.
		if (ret == 201 || ret == 200) {
		} else {
			throw new MyException(ret);
		}
	}

	@Override
	public LastedNotice getLastedNotice(int user_id) {
		String url = serviceURL + "notice";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		// As in getVerificationInfo, null is returned both for code 200 and for a 201 payload that
		// fails to parse.
		if (ret == 201 || ret == 200) {
			LastedNotice noticeInfo = null;
			if (ret == 200) {
				// no data attached
			} else {
				String data = JsonUtil.getData(json);
				Type LastNoticeType = new TypeToken<LastedNotice>() {
				}.getType();
				try {
					noticeInfo = JsonUtil.parseJson(data, LastNoticeType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return noticeInfo;
		} else {
			throw new MyException(ret);
		}
	}

	@Override
	public List<NoticeAboutMe> getMessageAboutMe(int user_id, int page) {
		String url = serviceURL + "NoticeList";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(
					url,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("page", String.valueOf(page)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		if (ret == 201 || ret == 200) {
			// Unlike getFriendList, this list stays null for code 200 or after a parse failure, so
			// callers must null-check before iterating.
			List<NoticeAboutMe> noticeList = null;
			if (ret == 200) {
				// no data attached
			} else {
				String data = JsonUtil.getData(json);
				Type ListMessageAboutMe = new TypeToken<ArrayList<NoticeAboutMe>>() {
				}.getType();
				try {
					noticeList = JsonUtil.parseJson(data, ListMessageAboutMe);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return noticeList;
		} else {
			throw new MyException(ret);
		}
	}

}
