package com.raldalor.campus.services.service;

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

import java.util.List;

/**
 * Operations on circle posts; community (communityId, community_id) identifies the community a post
 * belongs to.
 */
public interface CircleService {
    /**
     * 发布新鲜事
     */
    public void publishCircle(int userId, String text, String photos, double latitude, double longitude, String locationInfo, int community);

    /**
     * 删除新鲜事
     */
    public void deleteMyCircle(int userId, int circleId, int communityId);

    /**
     * 获取新鲜事
     */
    public CircleInfo getCirclesInfo(int community_id, int circle_id, int user_id, double latitude, double longitude);


    /**
     * 获取新鲜事评论列表
     */
    public List<CircleReply> getCircleComments(int circle_id, int community_id, int user_id);

    /**
     * 回复
     */
    public void replyCircle(int plId, int userId, String text, int otherId, int type);

    /**
     * 删除评论
     */
    public void deleteMyCircleComment(int userId, int plId, int communityId);

    /**
     * 评论新鲜事
     */
    public void commentCircle(int userId, int circleId, String text, int otherId);

    /**
     * 点赞新鲜事
     */
    public void praiseCircle(int circleId, int user_id, int communityId);

    /**
     * 取消点赞新鲜事
     */
    public void cancelPraiseCircle(int userId, int communityId, int circleId);

    /**
     * 点赞列表数据
     */
    public List<CircleInfo> praiseList(int circleId);

    /**
     * 删除点赞和评论
     */
    public void deleteMyCommentRepley(int userId, int replyId, int communityId);

    /**
     * 关于我的新鲜事
     */
    public List<CircleAboutMe> getAboutMeInfos(int user_id, int pageIndex);

    /**
     * 最近访客
     */
    public List<VisitUser> getVisitors(int circleId, int communityId);

    /**
     * 获取推荐新鲜事列表
     * @param user_id
     * @param pageIndex
     * @param latitude
     * @param longitude
     */
    public List<CircleInfo> getRecommendedCircleList(int user_id, int pageIndex, double latitude, double longitude);

    /**
     * 获取所有好友的最新动态
     */
    public List<CircleRecommendedListItem> getOtherCircles(int page, double latitude, double longitude, int userId, int otherId);

    /**
     * 获取登陆用户最新一个新鲜事
     * @param userId
     * @return
     */
    public LastedAM getLastedMessage(int userId);

    /**
     * 获取登陆用户自己的新鲜事列表
     */
    public List<CircleRecommendedListItem> getMyCircles(int userId, int page, double latitude, double longitude);

    /**
     * 获取附近新鲜事列表
     */
    public List<CircleInfo> getNearCircles(int user_id, int pageIndex, double latitude, double longitude, int community);

    /**
     * 获取校园生活-新鲜事
     */
    public CommunityFindLover getFindLoverCirclesInfo(int community_id, int circle_id, int user_id, double latitude, double longitude);

    /**
     * 获取校园生活-校内易货
     */
    public CommunityHalfHandGoods getHalfHandGoodsCirclesInfo(int community_id, int circle_id, int user_id, double latitude, double longitude);

    /**
     * 获取校园生活-温暖情节
     */
    public CommunityTemperament getTemperamentCirclesInfo(int community_id, int circle_id, int user_id, double latitude, double longitude);

    /**
     * 获取校园生活-学长学姐
     */
    public CommunitySeniorHelp getSeniorHelpCirclesInfo(int community_id, int circle_id, int user_id, double latitude, double longitude);

    /**
     * 获取校园生活-失足恋人
     */
    public CommunityLoveFootprint getLoveFootprintCirclesInfo(int community_id, int circle_id, int user_id, double latitude, double longitude);

    /**
     * 获取校园生活-校园商家
     */
    public CommunityBusiness getBusinesstCirclesInfo(int community_id, int circle_id, int user_id, double latitude, double longitude);
}
