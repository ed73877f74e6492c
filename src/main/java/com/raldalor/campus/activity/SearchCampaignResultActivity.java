/*
 * Shows the campaigns that match a keyword passed in the launching intent. onCreate reads the
 * keyword and starts a background search through asyncWork. The worker stores the result in
 * campaignList and calls sendMessage with task id 372, the same id that onTaskComplete switches
 * on. That handler fills or refreshes the adapter, or shows the no-result view. A click on an item
 * takes the campaign at the same position in campaignList and forwards it, serialized in a Bundle
 * under "campaign", to CampaignDetailActivity.
 */
package com.raldalor.campus.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.CampaignAdapter;
import com.raldalor.campus.data.bean.Campaign;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动搜索结果列表
 */
@ContentView(R.layout.activity_search_campaign_result)
public class SearchCampaignResultActivity extends BaseActivity {
    /**
     * Intent extra key for the search keyword; if the extra is missing, onCreate falls back to "".
     */
    public static final String CAMPAIGN_KEYWORD = "campaign_keyword";


    @ViewInject(R.id.nocampaignresult)
    private View nocampaignresult;

    @ViewInject(R.id.campaign_result_listview)
    private ListView campaignResultListview;

    private CampaignAdapter campaignAdapter;
    private List<Campaign> campaignList = new ArrayList<Campaign>();
    private String keyword;
    /**
     * The coordinates are read from preferences once, when the activity object is constructed, and
     * every search sends them unchanged.
     */
    private double lat = PreferenceManage.getLatitude();
    private double lon = PreferenceManage.getLontitude();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        
        setSwipeBackEnable(true);

        keyword = getIntent().getExtras().getString(CAMPAIGN_KEYWORD, "");
        // The list stays empty until the background load completes.
        loadSearchCampaignResult(keyword);
        campaignResultListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes campaignList directly because the adapter is built from
                // that same list; each reload replaces the list, so clicks always follow the
                // latest results.
                Campaign campaign = campaignList.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("campaign", campaign);
                Log.d("--zy--", "campaign id:   " + campaign.getId());
                forward(CampaignDetailActivity.class, bundle);
            }

        });
    }

    @OnClick(value = { R.id.txt_back })
    public void back(View v) {
        finish();
    }

    private void loadSearchCampaignResult(final String keyword) {
        asyncWork(new Runnable() {

            @Override
            public void run() {
                try {
                    // This runs off the UI thread and replaces campaignList as a whole. A
                    // MyException leaves the previous list untouched and reports the exception's
                    // code under the same task id.
                    campaignList = BaseService.getCampaignService().getCampaignListResult(keyword, lat, lon);
                    sendMessage(372, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(372, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(int taskId) {
        super.onTaskComplete(taskId);
        // View changes must happen on the main thread, so the switch is posted with runOnUiThread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (taskId) {
                case 372:
                    // A null list and an empty list both show the no-result view. The first
                    // non-empty load creates the adapter in mode 1, and later non-empty loads
                    // reuse it through refreshData.
                    if (campaignList != null && campaignList.size() > 0) {
                        nocampaignresult.setVisibility(View.GONE);
                        if (campaignAdapter == null) {
                            campaignAdapter = new CampaignAdapter(SearchCampaignResultActivity.this, campaignList, 1);
                            campaignResultListview.setAdapter(campaignAdapter);
                        } else {
                            campaignAdapter.refreshData(campaignList);
                        }
                    } else {
                        nocampaignresult.setVisibility(View.VISIBLE);
                        // An empty adapter replaces any rows an earlier non-empty load left.
                        campaignAdapter = new CampaignAdapter(SearchCampaignResultActivity.this, new ArrayList<Campaign>(), 1);
                        campaignAdapter.refreshData(new ArrayList<Campaign>());
                        campaignResultListview.setAdapter(campaignAdapter);
                    }
                    break;
                }
            }
        });
    }

}
