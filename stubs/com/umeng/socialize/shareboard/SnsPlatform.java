// Stand-in for the Umeng share SDK: a platform entry of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SnsPlatform(SHARE_MEDIA platform) {
    }
}
