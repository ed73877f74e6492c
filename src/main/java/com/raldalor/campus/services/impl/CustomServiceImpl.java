/*
 * Sends account and upload requests to the server through the client from BaseService, and turns
 * each reply into a result or an exception. Each method follows the same path. It builds
 * name-value pairs or file maps and sends them, reporting any transport failure as MyException
 * with code 100. It then reads the ret code from the JSON reply and throws MyException carrying
 * that code unless the code is accepted, and finally parses the data part into a bean where one is
 * returned. No state is kept between calls.
 */
package com.raldalor.campus.services.impl;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MalformedResponseException;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.CustomService;
import com.raldalor.campus.utils.JsonUtil;

import java.io.File;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class CustomServiceImpl extends BaseService implements CustomService {

    /**
     * Registers with the short profile and returns nothing, so success shows only as the absence
     * of an exception.
     */
    @Override
    public void regist(String phone, String nickname, int sex, int birth, String avatar, String m_avatar, double lat, double lon) {

        String response;

        try {
            response = getClient().unSafeIdmpRequest(BaseService.baseURL + "sign.class.php?act=register",
                    new BasicNameValuePair("phone", phone),
                    new BasicNameValuePair("nickname", nickname),
                    new BasicNameValuePair("sex", String.valueOf(sex)),
                    new BasicNameValuePair("birth", String.valueOf(birth)),
                    new BasicNameValuePair("avatar", avatar),
                    new BasicNameValuePair("m_avatar", m_avatar),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon))
            );
        } catch (Exception e) {
            // Any failure of the request is reported as code 100, whatever its cause, so callers
            // cannot tell transport errors apart by code.
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        // Only 200 counts as success here; a reply with ret 201 would throw MyException(201),
        // unlike login and upload.
        if (ret != 200) {
            throw new MyException(ret);
        }

    }

    /**
     * Posts to the same endpoint as the shorter overload, adding star, interest, province and
     * city. Numeric fields are sent as their decimal strings, so lat 31.5 becomes "31.5".
     */
    @Override
    public void regist(String phone, String nickname, int sex, int birth, int star, String avatar, String m_avatar,
                       String interest, double lat, double lon, String province, String city) {

        String response;

        try {
            response = getClient().unSafeIdmpRequest(BaseService.baseURL + "sign.class.php?act=register",
                    new BasicNameValuePair("phone", phone),
                    new BasicNameValuePair("nickname", nickname),
                    new BasicNameValuePair("sex", String.valueOf(sex)),
                    new BasicNameValuePair("birth", String.valueOf(birth)),
                    new BasicNameValuePair("star", String.valueOf(star)),
                    new BasicNameValuePair("avatar", avatar),
                    new BasicNameValuePair("m_avatar", m_avatar),
                    new BasicNameValuePair("interest", interest),
                    new BasicNameValuePair("lat", String.valueOf(lat)),
                    new BasicNameValuePair("lon", String.valueOf(lon)),
                    new BasicNameValuePair("province", province),
                    new BasicNameValuePair("city", city)
            );
        } catch (Exception e) {
            throw new MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        if (ret != 200) {
            throw new MyException(ret);
        }

    }

    @Override
    public User login(String phone, String version) {
        try {
            // The analytics sign-in is best effort: its failure is printed and ignored, so the
            // login request still goes out.
            MobclickAgent.onProfileSignIn(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String response;
        try {
            response = getClient().unSafeIdmpRequest(BaseService.baseURL + "sign.class.php?act=login",
                    new BasicNameValuePair("phone", phone),
                    new BasicNameValuePair("version", version),
                    new BasicNameValuePair("platform", "Android")
            );
        } catch (Exception e) {
            throw new  MyException(100);
        }

        int ret = JsonUtil.getRet(response);

        // Both 200 and 201 are accepted; for example, ret 201 moves on to parsing, while ret 404
        // throws MyException(404).
        if (ret != 201 && ret != 200) {
            throw new MyException(ret);
        }

        User u;
        try {
            u = JsonUtil.parseJson(JsonUtil.getData(response), User.class);
        } catch (Exception e) {
            // A reply whose data cannot be parsed into User becomes MalformedResponseException,
            // which keeps it apart from ret-code errors.
            throw new MalformedResponseException();
        }
        return u;

    }

    /**
     * Sends the text fields in mp and the files in files to the full uploadUrl given, not to a
     * path under baseURL. The reply is handled as in login but yields an Image.
     */
    @Override
    public Image uploadFile(String uploadUrl,Map<String,String> mp, Map<String, File> files) {
        String response;

        try {
            response = getClient().uploadFile(uploadUrl,mp,files);
        } catch (Exception e) {
            throw new MyException(100);
        }
        // The raw reply is logged before the ret check, so rejected replies are logged too.
        Log.i("Custom",response);
        int ret = JsonUtil.getRet(response);
        if (ret != 201 && ret != 200) {
            throw new MyException(ret);
        }

        Image i ;
        try {
            System.out.print(response);
            i = JsonUtil.parseJson(JsonUtil.getData(response), Image.class);
        } catch (Exception e) {
            throw new MalformedResponseException();
        }

        return i;


    }
}
