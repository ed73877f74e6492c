// Stand-in for the Umeng social SDK: the social service type (the app only declares a field of it).
package com.umeng.analytics.social;

public interface UMSocialService {
}
