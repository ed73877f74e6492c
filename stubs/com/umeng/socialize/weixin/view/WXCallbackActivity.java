// Stand-in for the Umeng share SDK: the screen the WeChat app returns a share to (no WeChat app here).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
