package com.raldalor.campus.services.service;

import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.data.bean.User;

import java.io.File;
import java.util.Map;

/**
 * Login, registration and file upload; login sends the client version, regist the new user's
 * profile.
 */
public interface CustomService {
    public User login(String phone, String version);

    public void regist(String phone, String nickname, int sex, int birth, String avatar,
                          String m_avatar, double lat, double lon);

    public void regist(String phone, String nickname, int sex, int birth, int star, String avatar,
                          String m_avatar, String interest, double lat, double lon, String province, String city);

    /**
     * Sends the params in mp and the files to uploadUrl and returns the stored image description.
     */
    public Image uploadFile(String uploadUrl,
                              Map<String, String> mp,
                              Map<String, File> files);
}
