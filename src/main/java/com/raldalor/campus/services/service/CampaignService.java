package com.raldalor.campus.services.service;

import com.raldalor.campus.data.bean.Campaign;
import com.raldalor.campus.data.bean.CampaignComment;

import java.util.ArrayList;
import java.util.List;

/**
 * Campaign queries; the list takes a page number and a style, list and search take the caller's
 * position.
 */
public interface CampaignService {
    /**
     * 获取活动列表
     */
    public List<Campaign> getCampaignList(int page, int style, double latitude, double longitude);

    /**
     * 活动详情
     */
    public Campaign getCampaignDetail(int id, int userId);

    /**
     * 获取评论列表
     */
    public ArrayList<CampaignComment> getCommentList(int id, int userId);

    /**
     * 提交评论
     */
    public boolean commentCampaign(int campaignId, int userId, String otherId, String fplid, String saytext);

    /**
     * 查询活动
     */
    public List<Campaign> getCampaignListResult(String keyword, double latitude, double longitude);

}
