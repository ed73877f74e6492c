/*
 * Fetches circle counts for the current user or for another user, and files reports, through
 * actions of user_center.class.php. Each method maps a failed request to MyException(100) and an
 * unaccepted ret to MyException(ret). The two getters then parse the data part into a bean and
 * turn any parse exception into MalformedResponseException. report returns nothing and succeeds
 * only on ret 200.
 */
package com.raldalor.campus.services.impl;

import com.raldalor.campus.data.bean.CircleNum;
import com.raldalor.campus.data.bean.OtherUserCircleNum;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MalformedResponseException;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.UserCenterCircleService;
import com.raldalor.campus.utils.JsonUtil;

import org.apache.http.message.BasicNameValuePair;

public class UserCenterCircleInfoImpl extends BaseService implements UserCenterCircleService {

	private static final String serviceURL = BaseService.baseURL + "user_center.class.php?act=";

	/**
	 * Ret 200 and 201 both go on to parsing; there is no fallback to an empty bean as in the
	 * training getters. The stack trace of a failed request is printed before rethrowing.
	 */
	@Override
	public CircleNum getCircleInfo(int userId) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "user_center",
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
			return JsonUtil.parseJson(JsonUtil.getData(message), CircleNum.class);
		} catch (Exception e) {
			throw new MalformedResponseException();
		}
	}

	/**
	 * Sends the viewer's coordinates along with both user ids; the data part is parsed straight
	 * into OtherUserCircleNum.
	 */
	@Override
	public OtherUserCircleNum getOtherCircleInfo(int userId, int otherId, double lat, double lon) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "other_center",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("other_id", String.valueOf(otherId)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		try {
			return JsonUtil.parseJson(JsonUtil.getData(message), OtherUserCircleNum.class);
		} catch (Exception e) {
			throw new MalformedResponseException();
		}
	}

	/**
	 * reportReason is sent as given, without String.valueOf, and any ret other than 200, including
	 * 201, raises MyException(ret).
	 */
	@Override
	public void report(int userId, int reportType, int reportId, String reportReason) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "report",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("report_type", String.valueOf(reportType)),
					new BasicNameValuePair("report_id", String.valueOf(reportId)),
					new BasicNameValuePair("report_reason", reportReason));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

}
