/*
 * Fetches campaign lists, search results, details and comments from the campaign endpoint, and
 * posts comments. The two list calls (by page and style, or by keyword) share parseCampaigns for
 * reading the reply. The other methods repeat the same steps inline: a request failure becomes
 * MyException(100), ret 200 or 201 passes, only the data of a 201 reply is parsed, and a null
 * result is replaced by an empty object or list.
 */
package com.raldalor.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.raldalor.campus.data.bean.Campaign;
import com.raldalor.campus.data.bean.CampaignComment;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.CampaignService;
import com.raldalor.campus.utils.JsonUtil;
import com.raldalor.campus.utils.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CampaignServiceImpl extends BaseService implements CampaignService {

	private static final String serviceURL = BaseService.baseURL + "campaign.class.php?act=";

	/*活动列表，style 为 0 时不分类*/
	@Override
	public List<Campaign> getCampaignList(int page, int style, double lat, double lon) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "list",
					new BasicNameValuePair("page", String.valueOf(page)),
					new BasicNameValuePair("style", String.valueOf(style)),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		// Reply checking is shared with search, so both return an empty list rather than null on a
		// 200 reply.
		return parseCampaigns(message);
	}

	/*活动详情*/
	@Override
	public Campaign getCampaignDetail(int id, int userId) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "detail",
					new BasicNameValuePair("id", String.valueOf(id)),
					new BasicNameValuePair("user_id", String.valueOf(userId)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		// Any ret other than 200 or 201 is thrown as MyException(ret).
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		Campaign campaign = null;
		// Data is parsed only on 201. A 200 reply or a null parse yields a blank Campaign instead
		// of null.
		if (ret == 201) {
			campaign = JsonUtil.parseJson(JsonUtil.getData(message), Campaign.class);
		}
		if (campaign == null) {
			campaign = new Campaign();
		}
		return campaign;
	}

	/*活动评论列表*/
	@Override
	public ArrayList<CampaignComment> getCommentList(int id, int userId) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "commentList",
					new BasicNameValuePair("id", String.valueOf(id)),
					new BasicNameValuePair("user_id", String.valueOf(userId)));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		ArrayList<CampaignComment> comments = null;
		if (ret == 201) {
			// The TypeToken subclass carries the element type, so Gson builds CampaignComment
			// objects rather than generic maps.
			Type type = new TypeToken<ArrayList<CampaignComment>>() {
			}.getType();
			comments = JsonUtil.parseJson(JsonUtil.getData(message), type);
		}
		// An empty list lets the caller show no comments without a null check.
		if (comments == null) {
			comments = new ArrayList<CampaignComment>();
		}
		return comments;
	}

	/*评论活动；otherId、fplid 为被回复者和被回复的评论，直接评论时为空*/
	@Override
	public boolean commentCampaign(int campaignId, int userId, String otherId, String fplid, String saytext) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "comment",
					new BasicNameValuePair("id", String.valueOf(campaignId)),
					new BasicNameValuePair("user_id", String.valueOf(userId)),
					new BasicNameValuePair("other_id", StringUtil.checkStr(otherId)),
					new BasicNameValuePair("fplid", StringUtil.checkStr(fplid)),
					new BasicNameValuePair("saytext", saytext));
		} catch (Exception e) {
			throw new MyException(100);
		}

		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}
		// Returns true on both 200 and 201. Failures come out as exceptions, never as false.
		return true;
	}

	/*按关键字搜索活动*/
	@Override
	public List<Campaign> getCampaignListResult(String keyword, double lat, double lon) {
		String message = "";
		try {
			message = getClient().unSafeIdmpRequest(serviceURL + "search",
					new BasicNameValuePair("keyword", keyword),
					new BasicNameValuePair("lat", String.valueOf(lat)),
					new BasicNameValuePair("lon", String.valueOf(lon)));
		} catch (Exception e) {
			throw new MyException(100);
		}
		return parseCampaigns(message);
	}

	/**
	 * Throws MyException(ret) unless ret is 200 or 201, parses the data as ArrayList<Campaign>
	 * only on 201, and returns an empty list for a 200 reply or a null parse.
	 */
	private List<Campaign> parseCampaigns(String message) {
		int ret = JsonUtil.getRet(message);
		if (ret != 201 && ret != 200) {
			throw new MyException(ret);
		}

		List<Campaign> campaigns = null;
		if (ret == 201) {
			Type type = new TypeToken<ArrayList<Campaign>>() {
			}.getType();
			campaigns = JsonUtil.parseJson(JsonUtil.getData(message), type);
		}
		if (campaigns == null) {
			campaigns = new ArrayList<Campaign>();
		}
		return campaigns;
	}
}
