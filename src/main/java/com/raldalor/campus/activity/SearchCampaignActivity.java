/*
 * Takes a keyword and opens SearchCampaignResultActivity with it in a Bundle under
 * CAMPAIGN_KEYWORD; this screen runs no query of its own.
 */
package com.raldalor.campus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.R;
import com.raldalor.campus.global.BaseActivity;

/**
 * 活动搜索：输入关键字，在 SearchCampaignResultActivity 中显示结果
 */
@ContentView(R.layout.activity_search_campaign)
public class SearchCampaignActivity extends BaseActivity {

    @ViewInject(R.id.et_search_campaign)
    private EditText etKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout, etKeyword and both click handlers; without it etKeyword stays null and
        // neither button responds.
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
    }

    @OnClick(R.id.txt_back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.tv_search_campaign)
    public void search(View v) {
        Bundle bundle = new Bundle();
        // The keyword is trimmed, and an empty one is still passed on.
        bundle.putString(SearchCampaignResultActivity.CAMPAIGN_KEYWORD, etKeyword.getText().toString().trim());
        forward(SearchCampaignResultActivity.class, bundle);
    }
}
