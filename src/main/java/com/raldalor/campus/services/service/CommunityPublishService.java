package com.raldalor.campus.services.service;

/**
 * Publish calls for each community category; each takes the publishing user_id and the community_id
 * along with the caller's position.
 */
public interface CommunityPublishService {
    /**
     * 发布新鲜事-新鲜事
     *
     * @param style
     * @param longitude
     */
    public void publishFindLover(int user_id, int community_id, int style, String content, String photos, int sex, String height, int age, int star, String school, double latitude, double longitude);

    /**
     * 发布新鲜事-校内易货
     *
     * @param style
     * @param name
     * @param content
     * @param longitude
     */
    public void publishGoods(int user_id, int community_id, int style, String name, String content, String photos, String phone, String tag, double price, String price_interval, double latitude, double longitude);

    /**
     * 发布新鲜事-温暖情节
     *
     * @param photos
     */
    public void publishTemperament(int user_id, int community_id, String content, String photos, String locationInfo, double latitude, double longitude);

    /**
     * 发布新鲜事-学长学姐
     *
     * @param photos
     * @param tag
     * @param locationInfo
     * @param longitude
     */
    public void publishSeniorHelp(int user_id, int community_id, String content, String photos, String tag, String locationInfo, double latitude, double longitude);

    /**
     * 发布新鲜事-失足恋人
     *
     * @param longitude
     */
    public void publishLoveFootprint(int user_id, int community_id, String content, String photos, String tag, String locationInfo, double latitude, double longitude);

    /**
     * 发布新鲜事-校园商家
     *
     * @param style
     * @param name
     * @param field
     * @param nature
     * @param longitude
     */
    public void publishBusiness(int user_id, int community_id, int style, String name, int nature, String field, String content, String call, String photos, String role, String skill, String follow, double latitude, double longitude);

}
