/*
 * Wraps the server's circle endpoints for the client. Each method appends an act name to a shared
 * URL prefix, sends its arguments as name/value pairs through getClient().unSafeIdmpRequest, reads
 * the numeric ret code with JsonUtil.getRet, and then returns parsed data, returns nothing, or
 * throws MyException. A failure while sending becomes MyException(100). Read methods accept 200 or
 * 201 and parse the data part only on 201, while write methods accept only 200. How an empty or
 * unparseable result is reported differs by method: some return an empty list, some return null,
 * and the single-object methods throw MyException(400).
 */
package com.raldalor.campus.services.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.raldalor.campus.data.bean.CircleAboutMe;
import com.raldalor.campus.data.bean.CircleInfo;
import com.raldalor.campus.data.bean.CircleRecommendedListItem;
import com.raldalor.campus.data.bean.CircleReply;
import com.raldalor.campus.data.bean.CommunityBusiness;
import com.raldalor.campus.data.bean.CommunityFindLover;
import com.raldalor.campus.data.bean.CommunityHalfHandGoods;
import com.raldalor.campus.data.bean.CommunityLoveFootprint;
import com.raldalor.campus.data.bean.CommunitySeniorHelp;
import com.raldalor.campus.data.bean.CommunityTemperament;
import com.raldalor.campus.data.bean.LastedAM;
import com.raldalor.campus.data.bean.VisitUser;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.CircleService;
import com.raldalor.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Holds no instance fields. getClient and baseURL come from BaseService, and every request goes
 * through the same client call.
 */
public class CircleServiceImpl extends BaseService implements CircleService {
	/**
	 * Each method builds its address by appending its act name to this prefix. For example,
	 * "visited" yields baseURL + "circle.class.php?act=visited". All other values travel as
	 * request parameters, not in this string.
	 */
	private static final String serviceURL = BaseService.baseURL + "circle.class.php?act=";

	/**
	 * This method never returns null. A 200 and a null parse both give an empty list. A parse
	 * exception is rethrown as MyException carrying ret, which is 201 at that point.
	 */
	@Override
	public List<VisitUser> getVisitors(int circleId, int communityId) {
		String method = "visited";
		String address = serviceURL + method;

		String response = null;
		List<VisitUser> list = null;
		// Any exception from the client call, whatever its cause, is replaced by MyException(100).
		// The original exception is not attached, so callers see only the code.
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("circle_id", String.valueOf(circleId)),
					new BasicNameValuePair("community_id", String
							.valueOf(communityId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		// 201 carries data, 200 means the result is empty
		if (ret != 201
				&& ret != 200) {
			// Any other ret, including a value from a malformed response, propagates to the caller
			// unchanged as the exception code.
			throw new MyException(ret);
		}
		if (ret == 200) {
			list = new ArrayList<VisitUser>();
		} else {
			String json = JsonUtil.getData(response);
			// The anonymous TypeToken subclass keeps the generic type ArrayList<VisitUser> at
			// runtime. The parser can then build VisitUser elements, where a plain class literal
			// would lose the element type.
			Type type = new TypeToken<ArrayList<VisitUser>>() {
			}.getType();
			try {
				list = JsonUtil.parseJson(json, type);
				// A null result from parseJson is normalised to an empty list, so callers can
				// iterate without a null check.
				if (list == null) {
					list = new ArrayList<VisitUser>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// ret is always 201 here, so a parse failure reaches the caller as
				// MyException(201).
				throw new MyException(ret);
			}
		}
		return list;
	}

	/**
	 * Uses the same getNeardy act as getNearCircles but sends no community parameter. Callers must
	 * check for null: a 200 and a parse exception both return null, and an empty list comes back
	 * only when parseJson returns null.
	 */
	@Override
	public List<CircleInfo> getRecommendedCircleList(int user_id, int pageIndex,
			double lat, double lon) {
		String method = "getNeardy";
		String address = serviceURL + method;

		String response = null;
		List<CircleInfo> list = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("page", String.valueOf(pageIndex)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			// Unlike getVisitors, an empty result here is null rather than an empty list.
			list = null;
		} else {
			String json = JsonUtil.getData(response);
			Type type = new TypeToken<ArrayList<CircleInfo>>() {
			}.getType();
			try {
				list = JsonUtil.parseJson(json, type);
				if (list == null) {
					list = new ArrayList<CircleInfo>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The parse error is swallowed after printing, so the caller cannot tell a bad
				// payload from an empty page; both arrive as null.
				list = null;
			}
		}
		return list;
	}

	/**
	 * Same request and result handling as getRecommendedCircleList, with one extra community
	 * parameter appended after lat and lon.
	 */
	@Override
	public List<CircleInfo> getNearCircles(int user_id, int pageIndex,
			double lat, double lon, int community) {
		String method = "getNeardy";
		String address = serviceURL + method;

		String response = null;
		List<CircleInfo> list = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("page", String.valueOf(pageIndex)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)),
					new BasicNameValuePair("community", String.valueOf(community)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			// A 200 returns null, so a page with no circles arrives as null, not as an empty list.
			list = null;
		} else {
			String json = JsonUtil.getData(response);
			Type type = new TypeToken<ArrayList<CircleInfo>>() {
			}.getType();
			try {
				list = JsonUtil.parseJson(json, type);
				if (list == null) {
					list = new ArrayList<CircleInfo>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * Never returns null and never fails on bad data. A 200, a null parse and a parse exception
	 * all produce an empty list; only a transport failure (100) or an unexpected ret throws.
	 */
	@Override
	public List<CircleReply> getCircleComments(int circle_id,
			int community_id, int user_id) {
		String method = "Dynamic_view";
		String address = serviceURL + method;

		String response = null;
		List<CircleReply> list = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
					new BasicNameValuePair("community_id", String.valueOf(community_id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			list = new ArrayList<CircleReply>();
		} else {
			String json = JsonUtil.getData(response);
			Type type = new TypeToken<ArrayList<CircleReply>>() {
			}.getType();
			try {
				list = JsonUtil.parseJson(json, type);
				if (list == null) {
					list = new ArrayList<CircleReply>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The exception is printed and turned into an empty list, so malformed comment
				// data looks to the caller exactly like a circle with no comments.
				list = new ArrayList<CircleReply>();
			}
		}
		return list;
	}

	/**
	 * Fetches one circle through the Dynamic_data act and returns it only when parsing yields a
	 * non-null CircleInfo. Every other outcome throws: 100 on transport failure, the server's ret
	 * for codes other than 200 and 201, and 400 for a 200, a null parse or a parse exception.
	 */
	@Override
	public CircleInfo getCirclesInfo(int community_id, int circle_id,
			int user_id, double lat, double lon) {
		String method = "Dynamic_data";
		String address = serviceURL + method;

		String response = null;
		CircleInfo info = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("community_id", String.valueOf(community_id)),
					new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			// For a single-object read, a successful response with no data is treated as an error,
			// mapped to code 400.
			throw new MyException(400);
		}
		String json = JsonUtil.getData(response);
		try {
			info = JsonUtil.parseJson(json, CircleInfo.class);
			if (info != null) {
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when parseJson returned null or threw, because only a non-null result returns
		// early inside the try.
		throw new MyException(400);
	}

	/**
	 * Sends the same Dynamic_data request with the same five parameters as getCirclesInfo. Only
	 * the target class of the parse differs: the data is read as CommunityTemperament, and the
	 * same 100, ret and 400 outcomes apply.
	 */
	@Override
	public CommunityTemperament getTemperamentCirclesInfo(int community_id,
			int circle_id, int user_id, double lat, double lon) {
		String method = "Dynamic_data";
		String address = serviceURL + method;

		String response = null;
		CommunityTemperament info = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("community_id", String.valueOf(community_id)),
					new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			throw new MyException(400);
		}
		String json = JsonUtil.getData(response);
		try {
			info = JsonUtil.parseJson(json, CommunityTemperament.class);
			if (info != null) {
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new MyException(400);
	}

	/**
	 * Same Dynamic_data request and error mapping as getCirclesInfo. The payload is parsed into
	 * CommunityLoveFootprint.
	 */
	@Override
	public CommunityLoveFootprint getLoveFootprintCirclesInfo(int community_id,
			int circle_id, int user_id, double lat, double lon) {
		String method = "Dynamic_data";
		String address = serviceURL + method;

		String response = null;
		CommunityLoveFootprint info = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("community_id", String.valueOf(community_id)),
					new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			throw new MyException(400);
		}
		String json = JsonUtil.getData(response);
		try {
			info = JsonUtil.parseJson(json, CommunityLoveFootprint.class);
			if (info != null) {
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new MyException(400);
	}

	/**
	 * Same Dynamic_data request and error mapping as getCirclesInfo. The payload is parsed into
	 * CommunityFindLover.
	 */
	@Override
	public CommunityFindLover getFindLoverCirclesInfo(int community_id,
			int circle_id, int user_id, double lat, double lon) {
		String method = "Dynamic_data";
		String address = serviceURL + method;

		String response = null;
		CommunityFindLover info = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("community_id", String.valueOf(community_id)),
					new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			throw new MyException(400);
		}
		String json = JsonUtil.getData(response);
		try {
			info = JsonUtil.parseJson(json, CommunityFindLover.class);
			if (info != null) {
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new MyException(400);
	}

	/**
	 * Same Dynamic_data request and error mapping as getCirclesInfo. The payload is parsed into
	 * CommunityBusiness.
	 */
	@Override
	public CommunityBusiness getBusinesstCirclesInfo(int community_id,
			int circle_id, int user_id, double lat, double lon) {
		String method = "Dynamic_data";
		String address = serviceURL + method;

		String response = null;
		CommunityBusiness info = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("community_id", String.valueOf(community_id)),
					new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			throw new MyException(400);
		}
		String json = JsonUtil.getData(response);
		try {
			info = JsonUtil.parseJson(json, CommunityBusiness.class);
			if (info != null) {
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new MyException(400);
	}

	/**
	 * Same Dynamic_data request and error mapping as getCirclesInfo. The payload is parsed into
	 * CommunitySeniorHelp.
	 */
	@Override
	public CommunitySeniorHelp getSeniorHelpCirclesInfo(int community_id,
			int circle_id, int user_id, double lat, double lon) {
		String method = "Dynamic_data";
		String address = serviceURL + method;

		String response = null;
		CommunitySeniorHelp info = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("community_id", String.valueOf(community_id)),
					new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			throw new MyException(400);
		}
		String json = JsonUtil.getData(response);
		try {
			info = JsonUtil.parseJson(json, CommunitySeniorHelp.class);
			if (info != null) {
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new MyException(400);
	}

	/**
	 * Same Dynamic_data request and error mapping as getCirclesInfo. The payload is parsed into
	 * CommunityHalfHandGoods.
	 */
	@Override
	public CommunityHalfHandGoods getHalfHandGoodsCirclesInfo(int community_id,
			int circle_id, int user_id, double lat, double lon) {
		String method = "Dynamic_data";
		String address = serviceURL + method;

		String response = null;
		CommunityHalfHandGoods info = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("community_id", String.valueOf(community_id)),
					new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			throw new MyException(400);
		}
		String json = JsonUtil.getData(response);
		try {
			info = JsonUtil.parseJson(json, CommunityHalfHandGoods.class);
			if (info != null) {
				return info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new MyException(400);
	}

	/**
	 * Posts a new circle entry through the dynamic act and returns normally only when ret is
	 * exactly 200. A 201, which the read methods accept, is thrown here as MyException(201).
	 */
	@Override
	public void publishCircle(int userId, String text, String photos,
			double lat, double lon, String locationInfo, int community) {
		String method = "dynamic";
		String address = serviceURL + method;
		String response = null;
		try {
			// String.valueOf on a null String argument resolves to the Object overload and yields
			// the text "null". A null photos value, for example, is sent as the four-character
			// string null rather than being omitted.
			response = getClient().unSafeIdmpRequest(address,
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("text", String.valueOf(text)),
					new BasicNameValuePair("photos", String.valueOf(photos)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)),
					new BasicNameValuePair("location_text", String.valueOf(locationInfo)),
					new BasicNameValuePair("community", String.valueOf(community)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/**
	 * Adds a comment to a circle through the comments act. The circle is identified by circleId,
	 * and otherId is sent as other_id. Only ret 200 counts as success.
	 */
	@Override
	public void commentCircle(int userId, int circleId, String text,
			int otherId) {
		String method = "comments";
		String address = serviceURL + method;
		String response = null;
		try {
			response = getClient().unSafeIdmpRequest(address,
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("circle_id",String.valueOf(circleId)),
					new BasicNameValuePair("text", String.valueOf(text)),
					new BasicNameValuePair("other_id",String.valueOf(otherId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/**
	 * Deletes a circle entry through the del_dynamic act. The parameter names differ from the read
	 * methods here: the circle goes under "id" and the community under "cid". Only ret 200 counts
	 * as success.
	 */
	@Override
	public void deleteMyCircle(int userId, int circleId, int communityId) {
		String method = "del_dynamic";
		String address = serviceURL + method;
		String response = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("id", String.valueOf(circleId)),
					new BasicNameValuePair("cid", String.valueOf(communityId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/**
	 * Deletes a comment through the del_comment act, sending plId as "id" and communityId as
	 * "cid". Only ret 200 counts as success.
	 */
	@Override
	public void deleteMyCircleComment(int userId, int plId, int communityId) {
		String method = "del_comment";
		String address = serviceURL + method;
		String response = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("id", String.valueOf(plId)),
					new BasicNameValuePair("cid", String.valueOf(communityId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/**
	 * Deletes a reply through the del_reply act, using the same user_id, id and cid keys as the
	 * other delete methods. Only ret 200 counts as success.
	 */
	@Override
	public void deleteMyCommentRepley(int userId, int replyId, int communityId) {
		String method = "del_reply";
		String address = serviceURL + method;
		String response = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("id", String.valueOf(replyId)),
					new BasicNameValuePair("cid", String.valueOf(communityId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/**
	 * Fetches one page of items related to the user through the Related act. Callers must check
	 * for null: a 200 and a parse exception both return null, while a null parse returns an empty
	 * list.
	 */
	@Override
	public List<CircleAboutMe> getAboutMeInfos(int user_id, int pageIndex) {
		String method = "Related";
		String address = serviceURL + method;

		String response = null;
		List<CircleAboutMe> list = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("page", String.valueOf(pageIndex)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			list = null;
		} else {
			String json = JsonUtil.getData(response);
			Type type = new TypeToken<ArrayList<CircleAboutMe>>() {
			}.getType();
			try {
				list = JsonUtil.parseJson(json, type);
				if (list == null) {
					list = new ArrayList<CircleAboutMe>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The parse error is printed and dropped, so the caller receives null exactly as
				// for an empty page.
				list = null;
			}
		}
		return list;
	}
	/**
	 * Sends a praise for a circle. The argument order here is (circleId, user_id, communityId),
	 * which differs from cancelPraiseCircle, so check call sites when switching between the two.
	 */
	@Override
	public void praiseCircle(int circleId, int user_id, int communityId) {
		String method = "praise";
		String address = serviceURL + method;
		String response = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("circle_id", String.valueOf(circleId)),
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("community_id", String.valueOf(communityId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}

	/**
	 * Withdraws a praise through the Cancel_praise act. It takes (user_id, communityId, circleId),
	 * an order unlike praiseCircle's. The act name's capitalisation is sent exactly as written.
	 */
	@Override
	public void cancelPraiseCircle(int user_id, int communityId, int circleId) {
		String method="Cancel_praise";
		String address = serviceURL + method;
		String response = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(user_id)),
					new BasicNameValuePair("community_id", String.valueOf(communityId)),
					new BasicNameValuePair("circle_id", String.valueOf(circleId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}
	
	/**
	 * Fetches one page of the user's own entries through the mydynamic act. It never returns null:
	 * a 200, a null parse and a parse exception all give an empty list.
	 */
	@Override
	public List<CircleRecommendedListItem> getMyCircles(int userId, int page,
			double lat, double lon) {
		String method = "mydynamic";
		String address = serviceURL + method;

		String response = null;
		List<CircleRecommendedListItem> list = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			list = new ArrayList<CircleRecommendedListItem>();
		} else {
			String json = JsonUtil.getData(response);
			Type type = new TypeToken<ArrayList<CircleRecommendedListItem>>() {
			}.getType();
			try {
				list = JsonUtil.parseJson(json, type);
				if (list == null) {
					list = new ArrayList<CircleRecommendedListItem>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The failure is swallowed into an empty list, so a broken page cannot be told
				// apart from the end of the list.
				list = new ArrayList<CircleRecommendedListItem>();
			}
		}
		return list;
	}
	/**
	 * Fetches another user's entries. Note the key mapping: the caller's own id (userId) is sent
	 * as "mId", and the viewed user (otherId) goes under "user_id". A 200 or a parse exception
	 * returns null.
	 */
	@Override
	public List<CircleRecommendedListItem> getOtherCircles(int page, double lat,
			double lon, int userId, int otherId) {
		String method = "other_dynamic";
		String address = serviceURL + method;

		String response = null;
		List<CircleRecommendedListItem> list = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)),
					new BasicNameValuePair("mId", String.valueOf(userId)),
					new BasicNameValuePair("user_id", String.valueOf(otherId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			list = null;
		} else {
			String json = JsonUtil.getData(response);
			Type type = new TypeToken<ArrayList<CircleRecommendedListItem>>() {
			}.getType();
			try {
				list = JsonUtil.parseJson(json, type);
				if (list == null) {
					list = new ArrayList<CircleRecommendedListItem>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * Posts a reply to a comment. plId is sent as pl_id, and the integer type is sent as its
	 * decimal text. A null text is sent as the string "null", and only ret 200 counts as success.
	 */
	@Override
	public void replyCircle(int plId, int userId, String text,
			int otherId, int type) {
		String method = "reply";
		String address = serviceURL + method;

		String response = null;

		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("other_id", String.valueOf(otherId)),
					new BasicNameValuePair("pl_id", String.valueOf(plId)),
					new BasicNameValuePair("text", String.valueOf(text)),
					new BasicNameValuePair("type", String.valueOf(type)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 200) {
			throw new MyException(ret);
		}
	}
	/**
	 * Fetches the praise list for one circle, parsing the data part as a list of CircleInfo. A 200
	 * or a parse exception returns null, and a null parse gives an empty list.
	 */
	@Override
	public List<CircleInfo> praiseList(int circleId) {
		String method = "praise_list";
		String address = serviceURL + method;

		String response = null;
		List<CircleInfo> list = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("circle_id", String.valueOf(circleId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			list = null;
		} else {
			String json = JsonUtil.getData(response);
			Type type = new TypeToken<ArrayList<CircleInfo>>() {
			}.getType();
			try {
				list = JsonUtil.parseJson(json, type);
				if (list == null) {
					list = new ArrayList<CircleInfo>();
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}
	/**
	 * Fetches the latest message for the user through the message act and returns it only when it
	 * has a non-empty nickname. A 200, a null parse, an empty nickname or a parse error all reach
	 * the caller as MyException(400).
	 */
	@Override
	public LastedAM getLastedMessage(int userId) {
		String method="message";
		String address = serviceURL + method;

		String response = null;
		LastedAM info = null;
		try {
			response = getClient().unSafeIdmpRequest(
					address,
					new BasicNameValuePair("user_id", String.valueOf(userId)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		int ret = JsonUtil.getRet(response);
		if (ret != 201
				&& ret != 200) {
			throw new MyException(ret);
		}
		if (ret == 200) {
			throw new MyException(400);
		}
		String json = JsonUtil.getData(response);
		try {
			info = JsonUtil.parseJson(json, LastedAM.class);
			// TextUtils.isEmpty is true for both null and "", so a LastedAM without a nickname is
			// treated the same as no message at all.
			if (info == null || TextUtils.isEmpty(info.getNickname())) {
				throw new MyException(400);
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			// The exception thrown just above, like any parse failure, ends up here. The caller
			// therefore sees code 400 whichever check failed.
			throw new MyException(400);
		}
	}

}
