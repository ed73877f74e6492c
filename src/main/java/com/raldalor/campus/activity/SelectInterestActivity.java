/*
 * Lets the user pick interest labels from a string-array resource shown in a grid, and returns
 * them to the caller under INTEREST with result code 1 as one semicolon-joined string. onCreate
 * reads the source and the single-select flag, takes preselected labels from CURRENT_INTEREST, and
 * builds a LabelChooseAdapter in initLabel. In single-select mode, tapping a grid item returns
 * that label at once. The done button gathers the adapter's selection through getData and allows
 * at most eight labels, or at most one in single-select mode.
 */
package com.raldalor.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.App;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.LabelChooseAdapter;
import com.raldalor.campus.global.BaseActivity;

import java.util.List;

@ContentView(R.layout.activity_select_interest)
public class SelectInterestActivity extends BaseActivity {

    public static final String INTEREST = "interest";
    public static final String CURRENT_INTEREST = "current_interest";
    public static final String SOURCE = "source";
    /**
     * onCreate reads CURRENT_INTEREST only for these two sources; any other source opens with
     * nothing preselected.
     */
    public static final int SOURCE_REGIST = 0x1; // 注册入口
    public static final int SOURCE_INFO = 0x2;   // 完善资料入口

    private GridView gvLabel;
    private LabelChooseAdapter labelChooseAdapter;

    private String[] original_array;

    private String interest;

    private int source;
    
    /**
     * Set from the "is_single_select" extra, which defaults to false.
     */
    private boolean isSingleSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        
        setSwipeBackEnable(true);
        
        original_array = getResources().getStringArray(R.array.interest_label);
        source = getIntent().getExtras().getInt(SOURCE);
        isSingleSelect = getIntent().getBooleanExtra("is_single_select", false);
        
        if (source == SOURCE_INFO || source == SOURCE_REGIST) {
            interest = getIntent().getExtras().getString(CURRENT_INTEREST);
        }
        initLabel(original_array, interest);
        
        if (isSingleSelect) {
            gvLabel.setFocusable(true);
            gvLabel.setFocusableInTouchMode(true);
            // Because descendants cannot take focus, item clicks reach the grid rather than the
            // child views.
            gvLabel.setDescendantFocusability(GridView.FOCUS_BLOCK_DESCENDANTS);
            gvLabel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Log.d("--zy--", "OnItemClickListener: position   " + position);
                    interest = original_array[position];
                    // This listener is registered only in single-select mode, so an empty label is
                    // returned as an empty string instead of raising a toast.
                    if (TextUtils.isEmpty(interest)) {
                        if (!isSingleSelect) {
                            toast("请选择兴趣标签");
                            return;
                        } else {
                            interest = "";
                        }
                    } 
                    
                    Intent intent = new Intent();
                    intent.putExtra(INTEREST, interest);
                    setResult(1, intent);
                    finish();
                }
                
            });
        }
        
    }

    private void initLabel(String[] original_array, String interest) {
        gvLabel = (GridView) findViewById(R.id.gv_label);
        String[] selects = null;
        // The stored value is semicolon-separated, so "A;B" yields selects {"A","B"}; a null
        // interest passes null selects to the adapter.
        if (interest != null) {
            selects = interest.split(";");
        }
        labelChooseAdapter = new LabelChooseAdapter(this, original_array, selects);
        gvLabel.setAdapter(labelChooseAdapter);
    }

    @OnClick(value = R.id.txt_def)
    public void complete(View v) {
        interest = getData();
        // With nine labels selected, the split gives nine parts, so the toast shows and the
        // activity stays open.
        if (!TextUtils.isEmpty(interest) && interest.split(";").length > 8) {
            toast("最多选择8个兴趣标签");
        } else {
            if (TextUtils.isEmpty(interest)) {
                if (!isSingleSelect) {
                    toast("请选择兴趣标签");
                    return;
                } else {
                    interest = "";
                }
            }
            // An empty interest splits into one element, so an empty single-select result passes
            // this check and is returned.
            if (isSingleSelect && interest.split(";").length > 1) {
                toast("只能选择一个，不要贪心哦~");
            } else {
                Intent intent = new Intent();
                intent.putExtra(INTEREST, interest);
                setResult(1, intent);
                finish();
            }
        }
    }

    private String getData() {
        List<String> allSelected = labelChooseAdapter.getSelected();
        StringBuilder sb = new StringBuilder();
        for (String i : allSelected) {
            sb.append(i).append(";");
        }
        // Removes the trailing separator: ["A","B"] builds "A;B;" and returns "A;B", and no
        // selections return "".
        String result = sb.length() == 0 ? "" :sb.toString().substring(0, sb.length() - 1);
        return result;
    }

    @OnClick(value = R.id.txt_back)
    public void back(View v) {
        finish();
    }

}
