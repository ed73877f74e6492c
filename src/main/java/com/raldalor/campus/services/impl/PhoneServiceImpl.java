/*
 * Requests phone verification codes and checks a phone and code pair against the server. The two
 * code requests share the getCode action and differ only in the met value, and both go through
 * safeIdmpRequest, while check uses unSafeIdmpRequest. In every method a request exception becomes
 * MyException(100) and any ret other than 200 is rethrown as MyException with that code.
 */
package com.raldalor.campus.services.impl;

import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.PhoneService;
import com.raldalor.campus.utils.JsonUtil;

import org.apache.http.message.BasicNameValuePair;

//具体的Sevice实现

public class PhoneServiceImpl extends BaseService implements PhoneService {

	private static final String serviceURL = BaseService.baseURL + "phone.class.php?act=";

	@Override
	public void getLoginCode(String phone) {
		String url = serviceURL + "getCode";
		String json = null;
		try {
			// met "log" selects the login variant of getCode; getRegistCode sends "reg" to the
			// same action.
			json = getClient().safeIdmpRequest(url,
					new BasicNameValuePair("met", "log"),
					new BasicNameValuePair("phone", phone));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public void getRegistCode(String phone) {
		String url = serviceURL + "getCode";
		String json = null;
		try {
			json = getClient().safeIdmpRequest(url,
					new BasicNameValuePair("met", "reg"),
					new BasicNameValuePair("phone", phone));
		} catch (Exception e) {
			// Only this method prints the stack trace before the exception is replaced by code
			// 100.
			e.printStackTrace();
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	@Override
	public void check(String phone, String code) {
		String url = serviceURL + "check";
		String json = null;
		try {
			json = getClient().unSafeIdmpRequest(url,
					new BasicNameValuePair("phone", phone),
					new BasicNameValuePair("code", code));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(json);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

}
