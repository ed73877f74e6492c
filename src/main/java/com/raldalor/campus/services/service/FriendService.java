package com.raldalor.campus.services.service;

import com.raldalor.campus.data.bean.FriendUser;
import com.raldalor.campus.data.bean.FriendVerificationInfo;
import com.raldalor.campus.data.bean.LastedNotice;
import com.raldalor.campus.data.bean.NoticeAboutMe;

import java.util.List;

/**
 * Friend list, requests, remarks, blacklist and follow operations, all keyed by the two user ids.
 */
public interface FriendService {
    /**
     * 获取好友列表
     * @return
     */
    public List<FriendUser> getFriendList(int userId);

    /**
     * 添加好友
     * @param userId
     * @param client_id
     */
    public void addFriend(int userId, int client_id, String make_friends_message);

    /**
     * 获取验证信息
     * @return
     */
    public FriendVerificationInfo getVerificationInfo(int userId, int other_id);

    /**
     * 处理好友请求
     * @param userId
     * @param other_id
     * @param state
     * @param add_remark
     */
    public void handleFriend(int userId, int other_id, int state, String add_remark);

    /**
     * 获取关于我信息
     * @param user_id
     * @param page
     * @return
     */
    public List<NoticeAboutMe> getMessageAboutMe(int user_id, int page);

    /**
     * 修改好友备注
     * @param userId
     * @param other_id
     * @param new_remark
     */
    public String changeRemark(int userId, int other_id, String new_remark);

    /**
     * 删除好友请求
     * @param userId
     * @param other_id
     */
    public void delFriendAsk(int userId, int other_id);

    /**
     * 获取最新动态信息
     * @param userId
     * @return
     */
    public LastedNotice getLastedNotice(int userId);

    /**
     * 删除好友
     * @param userId
     * @param other_id
     */
    public void delFriend(int userId, int other_id);

    /**
     * 添加好友到黑名单
     * @param userId
     * @param client_id
     */
    public void addBlack(int userId, int client_id);

    /**
     * 移除黑名单
     * @param userId
     * @param client_id
     */
    public void removeBlack(int userId, int client_id);

    /**
     * 关注好友（添加谁看过我）
     * @param userId
     * @param client_id
     */
    public void addLike(int userId, int client_id);

    /**
     * 解除关注好友（添加谁看过我）
     * @param userId
     * @param client_id
     */
    public void removeLike(int userId, int client_id);
}
