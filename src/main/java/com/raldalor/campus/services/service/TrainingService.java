package com.raldalor.campus.services.service;

import com.raldalor.campus.data.bean.TrainingAgency;
import com.raldalor.campus.data.bean.TrainingAgencyComments;
import com.raldalor.campus.data.bean.TrainingCourseDetail;

import java.util.List;

/**
 * Training agencies, their courses and comments; commentTraining reports success as a boolean.
 */
public interface TrainingService {
    /**
     * 托福雅思托福详情页
     */
    public TrainingAgency getAgencyDetail(int businessid);

    /**
     * 上传简历
     */
    public void replyOnline(int userId, int businessid, int id, String name, String phone, String saytext);

    /**
     * 查询托福雅思
     */
    public List<TrainingAgency> getTrainingAgencyList(int page, String ckind, double latitude, double longitude);

    /**
     * 获取课程列表
     */
    public List<TrainingCourseDetail> getCourseList(int businessid);

    /**
     * 获取课程详情
     */
    public TrainingCourseDetail getCourseDetail(int id, int user_id);

    /**
     * 获取评论列表
     */
    public TrainingAgencyComments getCommentList(int businessid, int userid);

    /**
     * 评论
     */
    public boolean commentTraining(int userID, int businessid, float score, String saytext);

}
