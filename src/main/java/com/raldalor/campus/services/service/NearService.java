package com.raldalor.campus.services.service;

import com.raldalor.campus.data.bean.NearUser;

import java.util.List;

/**
 * Nearby users and schools by position; school, province and city are passed as strings to the
 * filter.
 */
public interface NearService {
    /**
     * 获取附近好友列表数据信息
     *
     * @param user_id
     * @param o_sex
     * @param latitude
     * @param longitude
     * @param page
     */
    public List<NearUser> getNearList(int user_id, int o_sex, double latitude, double longitude, int page, String school, String province, String city);

    /**
     * 获取附近学校列表数据信息
     *
     * @param latitude
     * @param longitude
     */
    public List<String> getNearSchoolsList(double latitude, double longitude);

    /**
     * 更新用户心情
     *
     * @param mood
     * @param user_id
     * @param mood_say
     * @param friendship
     */
    public void moodSign(int user_id, int mood, String mood_say, String friendship);
}
