package com.raldalor.campus.services.service;

import com.raldalor.campus.data.bean.AuthUserInfo;

import java.util.List;
import java.util.Map;

/**
 * Campus authentication steps; the report and submit calls send the user's school, entry year and
 * degree.
 */
public interface AuthenService {
    /**
     * 获取当前用户认证信息
     */
    public AuthUserInfo getAuthUserInfo(int userId);

    /**
     * 经纬度转换
     * @param latitude
     * @param longitude
     * @return
     */
    public Map<String, Double> exchangeLocation(double latitude, double longitude);

    /**
     * 获取可以认证的学校列表
     *
     * @param latitude
     * @param longitude
     * @return
     */
    public List<String> authenSchool(double latitude, double longitude);

    /**
     * 学校认证上报
     */
    public void reportSchool(int userId, double latitude, double longitude, String school, int entry, int degree);

    /**
     * 学校认证上传位置
     */
    public void submitLoc(int userId, String school, int entry, int degree);

    /**
     * 学生证认证
     */
    public void submitHasPhoto(int userId, String school, int entry, int degree, String photo);
}
