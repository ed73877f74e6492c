// Stand-in for the Umeng share SDK: the share target platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE }
