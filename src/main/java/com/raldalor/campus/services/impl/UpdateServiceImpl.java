/*
 * Sends a version string to the Update action and reports whether the reply's ret code is 201.
 */
package com.raldalor.campus.services.impl;

import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.UpdateService;
import com.raldalor.campus.utils.JsonUtil;

import org.apache.http.message.BasicNameValuePair;

public class UpdateServiceImpl extends BaseService implements UpdateService {

	private static final String serviceURL = BaseService.baseURL + "update.class.php?act=";

	@Override
	public boolean update(String version) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "Update",
					new BasicNameValuePair("version", String.valueOf(version)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Only ret 201 gives true; every other code, 200 and error codes alike, gives false
		// instead of throwing, so only a failed request raises MyException(100).
		if (ret == 201) {
			return true;
		} else {
			return false;
		}
	}

}
