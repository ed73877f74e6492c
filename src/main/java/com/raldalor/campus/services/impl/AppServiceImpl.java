/*
 * Sends app-level requests (feedback and version lookup) to the server's app endpoint. It turns
 * each reply's ret code into either a result or a MyException.
 */
package com.raldalor.campus.services.impl;

import com.raldalor.campus.data.bean.Version;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.AppService;
import com.raldalor.campus.utils.JsonUtil;

import org.apache.http.message.BasicNameValuePair;

public class AppServiceImpl extends BaseService implements AppService {

	private static final String serviceURL = BaseService.baseURL + "app.class.php?act=";

	/*意见反馈*/
	@Override
	public void feedback(int userId, String content, String contact) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "feedback",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("content", content),
					new BasicNameValuePair("contact", contact));
		} catch (Exception e) {
			// Any failure of the request itself, whatever its cause, comes out as MyException(100)
			// rather than the original exception.
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/*版本信息*/
	@Override
	public Version getVersion(int versionCode) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "version",
					new BasicNameValuePair("version_code", String.valueOf(versionCode)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Only 201 is accepted here. A 200 reply, which other services treat as success without
		// data, would be thrown as MyException(200).
		if (ret != 201) {
			throw new MyException(ret);
		}

		Version version = JsonUtil.parseJson(JsonUtil.getData(message), Version.class);
		if (version == null) {
			// Data that does not parse into a Version gives MyException(400), so callers never
			// receive null.
			throw new MyException(400);
		}
		return version;
	}

	/*版本功能介绍*/
	@Override
	public String getVersionFunctionContent(int versionCode) {
		// Makes a full getVersion request on each call, so it throws the same exceptions.
		return getVersion(versionCode).getLog();
	}
}
