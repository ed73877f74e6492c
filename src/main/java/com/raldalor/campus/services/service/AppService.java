package com.raldalor.campus.services.service;

import com.raldalor.campus.data.bean.Version;

/**
 * Client calls for feedback and version lookups by version code.
 */
public interface AppService {
    public void feedback(int userId, String content, String contact);

    public Version getVersion(int versionCode);

    public String getVersionFunctionContent(int versionCode);
}
