/*
 * Wraps the community endpoint for the campus service: six methods fetch one page of circle posts,
 * and three methods add a comment, add a reply or send a score. Each method sends one form-style
 * request through the client inherited from BaseService and reads the numeric "ret" code from the
 * JSON reply. A failed request becomes MyException(100), and an unaccepted code becomes a
 * MyException carrying that code. The list methods also accept 201 and parse the reply's data
 * array into a typed list. The three write methods accept only 200.
 */
package com.raldalor.campus.services.impl;

import com.google.gson.reflect.TypeToken;
import com.raldalor.campus.data.bean.CommunityBusiness;
import com.raldalor.campus.data.bean.CommunityFindLover;
import com.raldalor.campus.data.bean.CommunityHalfHandGoods;
import com.raldalor.campus.data.bean.CommunityLoveFootprint;
import com.raldalor.campus.data.bean.CommunitySeniorHelp;
import com.raldalor.campus.data.bean.CommunityTemperament;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.CommunityCircleListService;
import com.raldalor.campus.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps no per-call state; the only field is a constant URL prefix, so one instance can be reused
 * for any number of calls.
 */
public class CommunityCirlceListImpl extends BaseService implements
        CommunityCircleListService {

    /**
     * Each method appends an action name after "act=". For example, serviceURL+"Communitylist"
     * ends in "community.class.php?act=Communitylist".
     */
    private static final String serviceURL = BaseService.baseURL + "community.class.php?act=";

    /**
     * Fetches one page of temperament circles. The list methods send the same five parameters to
     * the same action and differ only in the element type used for parsing. The result has three
     * possible outcomes: an empty list for code 200, a parsed list for 201, or null when the 201
     * payload cannot be parsed.
     */
    @Override
    public List<CommunityTemperament> getTemperamentCircles(int user_id, int community_id, int page, double lat, double lon) {
        String response;
        try {
            // The numbers are sent as decimal text, so lat 31.5 goes out as "31.5". Any exception
            // from the request is replaced by MyException(100), and the original cause is not
            // kept.
            response = getClient().unSafeIdmpRequest(serviceURL+"Communitylist", new BasicNameValuePair("user_id", String.valueOf(user_id)),
                    new BasicNameValuePair("community_id", String.valueOf(community_id)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon))
            );
        } catch (Exception e) {
            throw new MyException(100);
        }

        // The code must be read before the data, because it decides whether the data is read at
        // all.
        int ret = JsonUtil.getRet(response);

        List<CommunityTemperament> cir;
        // Only 200 and 201 get past this check. A reply with code 404, for example, becomes
        // MyException(404).
        if (ret != 201 && ret != 200) {
            throw new MyException(ret);
        }

        // For code 200 the data field is never read, and the caller gets an empty, modifiable
        // list.
        if(ret == 200) {
            cir = new ArrayList<CommunityTemperament>();
        } else {
            String data = JsonUtil.getData(response);
            // The anonymous TypeToken subclass records the full generic type
            // ArrayList<CommunityTemperament>, which a plain class literal cannot express.
            Type type = new TypeToken<ArrayList<CommunityTemperament>>() {
            }.getType();
            try {
                cir = JsonUtil.parseJson(data, type);
                // A null parse result, for example from an empty data field, becomes an empty
                // list, so null only signals a parse failure.
                if (cir == null) cir = new ArrayList<CommunityTemperament>();
            } catch (Exception e) {
                // A parse failure is printed and not rethrown, so callers must check for null as
                // well as catch MyException.
                e.printStackTrace();
                cir = null;
            }
        }

        return cir;
    }

    /**
     * Love-footprint page, with the same request, the same acceptance of 200 and 201, and the same
     * null-on-parse-failure rule as getTemperamentCircles.
     */
    @Override
    public List<CommunityLoveFootprint> getLoveFootprintCircles(int user_id, int community_id, int page, double lat, double lon) {
        String response;
        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Communitylist", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id", String.valueOf(community_id)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon))
            );
        } catch (Exception e) {
            throw new MyException(100);
        }


        int ret = JsonUtil.getRet(response);

        List<CommunityLoveFootprint> cir;
        if (ret != 201 && ret != 200) {
            throw new MyException(ret);
        }

        if(ret == 200) {
            cir = new ArrayList<CommunityLoveFootprint>();
        } else {
            String data = JsonUtil.getData(response);
            Type type = new TypeToken<ArrayList<CommunityLoveFootprint>>() {
            }.getType();

            try {
                // Gson fills CommunityLoveFootprint objects from the data array using the element
                // type captured in the TypeToken.
                cir = JsonUtil.parseJson(data, type);
                if (cir == null) cir = new ArrayList<CommunityLoveFootprint>();
            } catch (Exception e) {
                e.printStackTrace();
                cir = null;
            }
        }

        return cir;
    }

    /**
     * Senior-help page. Its parameters, action and result rules are the same as the other list
     * methods.
     */
    @Override
    public List<CommunitySeniorHelp> getSeniorHelpCircles(int user_id, int community_id, int page, double lat, double lon) {
        String response;
        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Communitylist", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id", String.valueOf(community_id)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon))
            );
        } catch (Exception e) {
            throw new MyException(100);
        }


        int ret = JsonUtil.getRet(response);

        List<CommunitySeniorHelp> cir;
        if (ret != 201 && ret != 200) {
            throw new MyException(ret);
        }

        if(ret == 200) {
            cir = new ArrayList<CommunitySeniorHelp>();
        } else {
            String data = JsonUtil.getData(response);
            Type type = new TypeToken<ArrayList<CommunitySeniorHelp>>() {
            }.getType();

            try {
                cir = JsonUtil.parseJson(data, type);
                if (cir == null) cir = new ArrayList<CommunitySeniorHelp>();
            } catch (Exception e) {
                e.printStackTrace();
                // Null here, as opposed to an empty list, is the only sign that the 201 payload
                // did not match CommunitySeniorHelp.
                cir = null;
            }
        }

        return cir;
    }

    /**
     * Find-lover page. Code 200 gives an empty list, 201 gives a parsed list or null, and anything
     * else throws.
     */
    @Override
    public List<CommunityFindLover> getFindLoverCircles(int user_id, int community_id, int page, double lat, double lon) {
        String response;
        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Communitylist", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id", String.valueOf(community_id)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon))
            );
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        List<CommunityFindLover> cir;
        if (ret != 201 && ret != 200) {
            throw new MyException(ret);
        }

        if(ret == 200) {
            cir = new ArrayList<CommunityFindLover>();
        } else {
            String data = JsonUtil.getData(response);
            Type type = new TypeToken<ArrayList<CommunityFindLover>>() {
            }.getType();

            try {
                cir = JsonUtil.parseJson(data, type);
                if (cir == null) cir = new ArrayList<CommunityFindLover>();
            } catch (Exception e) {
                e.printStackTrace();
                cir = null;
            }
        }
        return cir;
    }

    /**
     * Business page. Its flow is the same as the other list methods, with CommunityBusiness as the
     * element type.
     */
    @Override
    public List<CommunityBusiness> getBusinessCircles(int user_id, int community_id, int page, double lat, double lon) {
        String response;
        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Communitylist", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id", String.valueOf(community_id)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon))
            );
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        List<CommunityBusiness> cir;
        if (ret != 201 && ret != 200) {
            throw new MyException(ret);
        }

        if(ret == 200) {
            cir = new ArrayList<CommunityBusiness>();
        } else {
            String data = JsonUtil.getData(response);
            Type type = new TypeToken<ArrayList<CommunityBusiness>>() {
            }.getType();

            try {
                cir = JsonUtil.parseJson(data, type);
                if (cir == null) cir = new ArrayList<CommunityBusiness>();
            } catch (Exception e) {
                e.printStackTrace();
                cir = null;
            }
        }
        return cir;
    }

    /**
     * Second-hand goods page. It parses into CommunityHalfHandGoods and follows the same 200, 201
     * and failure rules.
     */
    @Override
    public List<CommunityHalfHandGoods> getSecondHandCircles(int user_id, int community_id, int page, double lat, double lon) {
        String response;
        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Communitylist",
                    new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("community_id", String.valueOf(community_id)),
                    new BasicNameValuePair("page", String.valueOf(page)),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon))
                    );
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        List<CommunityHalfHandGoods> cir;
        if (ret != 201 && ret != 200) {
            throw new MyException(ret);
        }

        if(ret == 200) {
            cir = new ArrayList<CommunityHalfHandGoods>();
        } else {
            String data = JsonUtil.getData(response);
            Type type = new TypeToken<ArrayList<CommunityHalfHandGoods>>() {
            }.getType();

            try {
                cir = JsonUtil.parseJson(data, type);
                // An empty list here means the reply had code 201 but no parsable items.
                if (cir == null) cir = new ArrayList<CommunityHalfHandGoods>();
            } catch (Exception e) {
                e.printStackTrace();
                cir = null;
            }
        }
        return cir;
    }

    /**
     * Posts a comment on a circle. The method returns normally only when the code is exactly 200.
     */
    @Override
    public void commentCircle(int community_id, int circle_id, int user_id, String content) {
        String response;
        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Comment", new BasicNameValuePair("community_id",String.valueOf(community_id)),
                    new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
                    new BasicNameValuePair("user_id", String.valueOf(user_id)),
                    new BasicNameValuePair("content", String.valueOf(content))
            );
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        // Unlike the list methods, 201 is not accepted here and is thrown as MyException(201).
        if (ret != 200) {
            throw new MyException(ret);
        }
    }


    /**
     * Posts a reply under a comment. It passes type and other_id through unchanged as decimal text
     * and requires code 200.
     */
    @Override
    public void replyCircle(int community_id, int comment_id, int user_id, String content,int type,int other_id) {
        String response;
        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"Reply", new BasicNameValuePair("community_id",String.valueOf(community_id)),
                    new BasicNameValuePair("comment_id", String.valueOf(comment_id)),
                    new BasicNameValuePair("user_id", String.valueOf(user_id)),
                    new BasicNameValuePair("content", String.valueOf(content)),
                    new BasicNameValuePair("type", String.valueOf(type)),
                    new BasicNameValuePair("other_id", String.valueOf(other_id))
            );
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        // Any code other than 200, including 201, is thrown.
        if (ret != 200) {
            throw new MyException(ret);
        }
    }


    /**
     * Sends a score for a circle. The method returns true or throws and never returns false, so
     * callers can rely on the exception alone.
     */
    @Override
    public boolean score(int user_id, int circle_id, int score) {
        String response;
        try {
            response = getClient().unSafeIdmpRequest(serviceURL+"score", new BasicNameValuePair("user_id",String.valueOf(user_id)),
                    new BasicNameValuePair("circle_id", String.valueOf(circle_id)),
                    new BasicNameValuePair("score", String.valueOf(score))
            );
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        if (ret != 200) {
            throw new MyException(ret);
        }

        // Reached only after a 200 reply.
        return true;
    }
}
