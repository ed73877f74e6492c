/*
 * Shows a fixed introduction web page in a WebView, with a back button that closes the screen.
 */
package com.raldalor.campus.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.App;
import com.raldalor.campus.R;
import com.raldalor.campus.constant.Website;
import com.raldalor.campus.global.BaseActivity;

@ContentView(R.layout.activity_function_introduced)
public class FunctionIntroducedActivity extends BaseActivity {
	@ViewInject(R.id.wv_functionintroduced)
	WebView functionIntroduced;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		App.getInstance().addActivity(this);
		setSwipeBackEnable(true);
		functionIntroduced.loadUrl(Website.WEBSITE_FUNCTION_INTRODUCE);
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
		// network only when nothing is cached.
		functionIntroduced.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Turns off the WebView's built-in zoom controls for this page.
		functionIntroduced.getSettings().setBuiltInZoomControls(false);
	}
	@OnClick(R.id.iv_back)
	public void back(View v) {
		this.finish();
	}
}
