/*
 * Wraps the training actions of the backend's train.class.php script: each method posts name/value
 * pairs to one action, reads the ret code from the reply and turns the data part into beans. Every
 * method maps a failed request to MyException(100) and any ret other than the ones it accepts to
 * MyException(ret). Where a result is returned, ret 200 yields an empty object or list and ret 201
 * leads to parsing of the data part. getCommentList instead reads the whole reply with org.json to
 * pick up extra top-level fields. The methods share only the static URL prefix, so calls need no
 * particular order.
 */
package com.raldalor.campus.services.impl;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.raldalor.campus.data.bean.TrainingAgency;
import com.raldalor.campus.data.bean.TrainingAgencyComment;
import com.raldalor.campus.data.bean.TrainingAgencyComments;
import com.raldalor.campus.data.bean.TrainingCourseDetail;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.TrainingService;
import com.raldalor.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TrainingServiceImpl extends BaseService implements TrainingService {

	/**
	 * Prefix of every request URL in this class; each method appends its action name, so
	 * getCourseList posts to this prefix followed by "BList".
	 */
	private static final String serviceURL = BaseService.baseURL + "train.class.php?act=";

	/*获得官方培训列表*/
	@Override
	public List<TrainingAgency> getTrainingAgencyList(int page, String ckind,
			double lat, double lon) {
		String message = "";
		try {
			// Sends the page, kind and the caller's coordinates; String.valueOf turns a null ckind
			// into the text "null" rather than failing.
			message = getClient().unSafeIdmpRequest(serviceURL + "TrainList",
					new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("ckind", String.valueOf(ckind)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Only 200 and 201 pass; a reply with ret 404, for example, reaches the caller as
		// MyException(404).
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		List<TrainingAgency> trainingAgencies = null;
		// Ret 200 carries no list to parse, so the caller gets an empty list.
		if (ret == 200) {
			trainingAgencies = new ArrayList<TrainingAgency>();
		} else {
			String data = JsonUtil.getData(message);
			// The anonymous TypeToken subclass keeps the generic element type, which a plain class
			// literal would lose, so the parser can build TrainingAgency items.
			Type type = new TypeToken<ArrayList<TrainingAgency>>() {
			}.getType();
			try {
				trainingAgencies = JsonUtil.parseJson(data, type);
				// A null parse result is replaced by an empty list.
				if (trainingAgencies == null) {
					trainingAgencies = new ArrayList<TrainingAgency>();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return trainingAgencies;
	}

	/*获取官方培训详情*/
	@Override
	public TrainingCourseDetail getCourseDetail(int id, int user_id) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "TrainContent",
					new BasicNameValuePair("id", String.valueOf(id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		TrainingCourseDetail trainingAgencies = null;
		// Ret 200, a null parse result and a parse exception all give a blank
		// TrainingCourseDetail, so this method never returns null.
		if (ret == 200) {
			trainingAgencies = new TrainingCourseDetail();
		} else {
			String data = JsonUtil.getData(message);
			Type type = new TypeToken<TrainingCourseDetail>() {
			}.getType();
			try {
				trainingAgencies = JsonUtil.parseJson(data, type);
				if (trainingAgencies == null) {
					trainingAgencies = new TrainingCourseDetail();
				}
			} catch (Exception e) {
				e.printStackTrace();
				trainingAgencies = new TrainingCourseDetail();
			}
		}

		return trainingAgencies;
	}

	/**
	 * Submits a rating and text for one business; the score goes through String.valueOf, so 4.5f
	 * is sent as "4.5". Returns true only for ret 200; ret 201 passes the check without an
	 * exception but yields false, and every other code throws.
	 */
	@Override
	public boolean commentTraining(int userId, int businessid, float score,
			String saytext) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "comment",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("businessid", String
							.valueOf(businessid)), new BasicNameValuePair(
							"score", String.valueOf(score)),
					new BasicNameValuePair("saytext", saytext));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		boolean result = false;
		if (ret == 200) {
			result = true;
		}
		return result;
	}


	/**
	 * Fetches a business's comments together with summary fields; it parses the raw reply with
	 * JSONObject because scorenum, ifcomment and rows sit beside data at the top level of the
	 * reply.
	 */
	@Override
	public TrainingAgencyComments getCommentList(int businessid, int userid) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "CommentList",
					new BasicNameValuePair("businessid", String.valueOf(businessid)),
					new BasicNameValuePair("user_id", String.valueOf(userid)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		Log.d("--zy--", "comment message :   " + message);

		TrainingAgencyComments comments = null;
		if (ret == 200) {
			comments = new TrainingAgencyComments();
		} else {

			JSONObject obj;
			try {
				// Created before parsing, but the catch replaces it with a fresh empty object, so
				// a partly filled result is never returned.
				comments = new TrainingAgencyComments();
				// strip a leading byte order mark before parsing
				if (message.startsWith("\uFEFF")) {
					message = message.substring(1);
				}

				// JSONObject.get throws when a key is missing, so a reply lacking any one of data,
				// scorenum, ifcomment or rows falls into the catch and yields an empty object.
				obj = new JSONObject(message);
				String commentStr = obj.get("data").toString();
				Log.d("--zy--", "comment data :   " + commentStr);

				String score = obj.get("scorenum").toString();
				Log.d("--zy--", "scorenum data :   " + score);

				String ifcomment = obj.get("ifcomment").toString();
				Log.d("--zy--", "ifcomment data :   " + ifcomment);

				String rows = obj.get("rows").toString();
				Log.d("--zy--", "rows data :   " + rows);

				// The values arrive as text and are converted here; a non-numeric ifcomment or
				// rows such as "1.5" makes Integer.valueOf throw NumberFormatException, which the
				// catch also turns into an empty result.
				comments.setIfcomment(Integer.valueOf(ifcomment));
				comments.setScorenum(Float.valueOf(score));
				comments.setRows(Integer.valueOf(rows));

				// The data array is parsed last, into the list of TrainingAgencyComment items.
				Type type = new TypeToken<ArrayList<TrainingAgencyComment>>(){}.getType();
				ArrayList<TrainingAgencyComment> trainingComments = JsonUtil.parseJson(commentStr, type);
				comments.setTrainingAgencyCommentArrayList(trainingComments);
			} catch (Exception e) {
				Log.e("--zy--", "" + e.toString());
				comments = new TrainingAgencyComments();
			}
		}
		return comments;
	}

	/*获取官方培训课程*/
	@Override
	public List<TrainingCourseDetail> getCourseList(int businessid) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "BList",
					new BasicNameValuePair("businessid", String.valueOf(businessid)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		// Same flow as getCourseDetail but for the courses of one business: ret 200, a null parse
		// result or a parse exception all give an empty list, never null.
		List<TrainingCourseDetail> trainingAgencies = null;
		if (ret == 200) {
			trainingAgencies = new ArrayList<TrainingCourseDetail>();
		} else {
			String data = JsonUtil.getData(message);
			Type type = new TypeToken<ArrayList<TrainingCourseDetail>>() {
			}.getType();
			try {
				trainingAgencies = JsonUtil.parseJson(data, type);
				if (trainingAgencies == null) {
					trainingAgencies = new ArrayList<TrainingCourseDetail>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				trainingAgencies = new ArrayList<TrainingCourseDetail>();
			}
		}

		return trainingAgencies;
	}

	//机构课程咨询
	@Override
	public void replyOnline(int userId, int businessid, int id, String name,
			String phone, String saytext) {
		String message = "";
		try {
			// String.valueOf on name, phone and saytext sends a null argument as the text "null".
			message = getClient().unSafeIdmpRequest(serviceURL + "Enroll",
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("businessid", String
							.valueOf(businessid)), new BasicNameValuePair("id",
							String.valueOf(id)), new BasicNameValuePair("name",
							String.valueOf(name)), new BasicNameValuePair(
							"phone", String.valueOf(phone)),
					new BasicNameValuePair("saytext", String.valueOf(saytext)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Stricter than the getters: only 200 counts as success, so even ret 201 raises
		// MyException(201). Nothing is returned; success is signalled by the absence of an
		// exception.
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/*获取官方培训机构详情*/
	@Override
	public TrainingAgency getAgencyDetail(int businessid) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "BusinessInfo",
					new BasicNameValuePair("businessid", String.valueOf(businessid)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		TrainingAgency trainingAgencies = null;
		// As in getCourseDetail, every path that does not throw yields a TrainingAgency instance,
		// blank for ret 200 or a failed parse.
		if (ret == 200) {
			trainingAgencies = new TrainingAgency();
		} else {
			String data = JsonUtil.getData(message);
			Type type = new TypeToken<TrainingAgency>() {
			}.getType();
			try {
				trainingAgencies = JsonUtil.parseJson(data, type);
				if (trainingAgencies == null) {
					trainingAgencies = new TrainingAgency();
				}
			} catch (Exception e) {
				e.printStackTrace();
				trainingAgencies = new TrainingAgency();
			}
		}

		return trainingAgencies;
	}

}
