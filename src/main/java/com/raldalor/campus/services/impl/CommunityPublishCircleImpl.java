/*
 * Sends new community posts of six kinds to the "Release" action of the community endpoint. Each
 * publish method turns its arguments into form parameters with String.valueOf, sends one request
 * through the inherited client and checks the reply's "ret" code. A request failure becomes
 * MyException(100), and any code other than 200 becomes a MyException carrying that code. No
 * method returns data, so normal completion is the only sign of success.
 */
package com.raldalor.campus.services.impl;

import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.CommunityPublishService;
import com.raldalor.campus.utils.JsonUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless apart from a constant prefix. All six methods post to the same action and differ only
 * in the parameter names they send.
 */
public class CommunityPublishCircleImpl extends BaseService implements CommunityPublishService {

    /**
     * The same prefix as the list service, with "Release" appended by each method.
     */
    private static final String serviceURL = BaseService.baseURL + "community.class.php?act=";


    /**
     * Publishes a senior-help post. The location text is sent under the name "location_text".
     */
    @Override
    public void publishSeniorHelp(int user_id, int community_id, String content,String photos,String tag,String locationInfo, double lat, double lon){
        String response;

        try {
            // Null strings become the text "null", so a post with no photos sends photos=null
            // rather than omitting the field.
            response = getClient().unSafeIdmpRequest(serviceURL+"Release", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id",String.valueOf(community_id)),
                    new BasicNameValuePair("content",String.valueOf(content)),
                    new BasicNameValuePair("photos",String.valueOf(photos)),
                    new BasicNameValuePair("tag",String.valueOf(tag)),
                    new BasicNameValuePair("location_text",String.valueOf(locationInfo)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        // Only 200 counts as success here. Any other code, 201 included, is thrown to the caller.
        if (ret != 200) {
            throw new MyException(ret);
        }
    }

    /**
     * Publishes a business post. It is the largest request: style, name, nature, field, content,
     * call, photos, role, skill and follow, plus coordinates.
     */
    @Override
    public void publishBusiness(int user_id, int community_id, int style, String name, int nature, String field, String content, String call,  String photos, String role, String skill, String follow, double lat, double lon){
        String response;

        try {
            // The int arguments style and nature are sent as decimal text, while the remaining
            // String arguments are sent as given.
            response = getClient().unSafeIdmpRequest(serviceURL+"Release", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id",String.valueOf(community_id)),
                    new BasicNameValuePair("style",String.valueOf(style)),
                    new BasicNameValuePair("name",String.valueOf(name)),
                    new BasicNameValuePair("nature",String.valueOf(nature)),
                    new BasicNameValuePair("field",String.valueOf(field)),
                    new BasicNameValuePair("content",String.valueOf(content)),
                    new BasicNameValuePair("call",String.valueOf(call)),
                    new BasicNameValuePair("photos", String.valueOf(photos)),
                    new BasicNameValuePair("role", String.valueOf(role)),
                    new BasicNameValuePair("skill",String.valueOf(skill)),
                    new BasicNameValuePair("follow",String.valueOf(follow)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        if (ret != 200) {
            throw new MyException(ret);
        }
    }

    /**
     * Publishes a love-footprint post. For the same arguments it sends exactly the same parameters
     * as publishSeniorHelp, so the request itself does not show which kind was chosen.
     */
    @Override
    public void publishLoveFootprint(int user_id, int community_id, String content,String photos,String tag,String locationInfo, double lat, double lon){
        String response;

        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Release", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id",String.valueOf(community_id)),
                    new BasicNameValuePair("content",String.valueOf(content)),
                    new BasicNameValuePair("photos",String.valueOf(photos)),
                    new BasicNameValuePair("tag",String.valueOf(tag)),
                    new BasicNameValuePair("location_text",String.valueOf(locationInfo)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        if (ret != 200) {
            // A non-200 code is thrown with that code unchanged.
            throw new MyException(ret);
        }
    }
    /**
     * Publishes a find-lover post. Height is passed as a string, while sex, age and star are ints
     * sent as decimal text.
     */
    @Override
    public void publishFindLover(int user_id, int community_id, int style, String content, String photos, int sex, String height,  int age, int star, String school, double lat, double lon){
        String response;

        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Release", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id",String.valueOf(community_id)),
                    new BasicNameValuePair("style",String.valueOf(style)),
                    new BasicNameValuePair("content",String.valueOf(content)),
                    new BasicNameValuePair("photos",String.valueOf(photos)),
                    new BasicNameValuePair("sex",String.valueOf(sex)),
                    new BasicNameValuePair("height",String.valueOf(height)),
                    new BasicNameValuePair("age",String.valueOf(age)),
                    new BasicNameValuePair("star", String.valueOf(star)),
                    new BasicNameValuePair("school", String.valueOf(school)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            // The original exception is dropped, and only code 100 reaches the caller.
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        if (ret != 200) {
            throw new MyException(ret);
        }
    }
    /**
     * Publishes a temperament post. It is the only publish method here that sends location_text
     * without a tag.
     */
    @Override
    public void publishTemperament(int user_id, int community_id, String content,String photos,String locationInfo, double lat, double lon){
        String response;

        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Release", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id",String.valueOf(community_id)),
                    new BasicNameValuePair("content",String.valueOf(content)),
                    new BasicNameValuePair("photos",String.valueOf(photos)),
                    new BasicNameValuePair("location_text",String.valueOf(locationInfo)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        if (ret != 200) {
            throw new MyException(ret);
        }
    }

    /**
     * Publishes a second-hand goods listing. It sends a numeric price and a separate
     * price_interval string.
     */
    @Override
    public void publishGoods(int user_id, int community_id, int style, String name, String content, String photos, String phone, String tag, double price,String price_interval, double lat, double lon){
        String response;

        try {
            // The price is formatted as a Java double, so 12 is sent as "12.0" and very large or
            // small values use exponent notation, such as "1.0E7".
            response = getClient().unSafeIdmpRequest(serviceURL+"Release", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id",String.valueOf(community_id)),
                    new BasicNameValuePair("style",String.valueOf(style)),
                    new BasicNameValuePair("name",String.valueOf(name)),
                    new BasicNameValuePair("content",String.valueOf(content)),
                    new BasicNameValuePair("photos",String.valueOf(photos)),
                    new BasicNameValuePair("phone",String.valueOf(phone)),
                    new BasicNameValuePair("tag",String.valueOf(tag)),
                    new BasicNameValuePair("price", String.valueOf(price)),
                    new BasicNameValuePair("price_interval", String.valueOf(price_interval)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)));
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        // A returned call means the listing was accepted with code 200. There is no return value
        // to inspect.
        if (ret != 200) {
            throw new MyException(ret);
        }
    }
}
