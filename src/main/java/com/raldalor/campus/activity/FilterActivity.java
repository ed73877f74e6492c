/*
 * Shows a search-filter screen for gender and school and hands the choices back to the caller as
 * an activity result. onCreate injects the views, then initView loads the saved gender and school
 * from PreferenceManage and draws them. Taps change the gender and school fields through
 * genderSelector, deleteSchool and onActivityResult, which is where the school picked in
 * AutoCompleteSchoolActivity arrives. Confirm packs those fields into a RESULT_OK intent. Cancel
 * only finishes, so no result intent is set.
 */
package com.raldalor.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.App;
import com.raldalor.campus.R;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.utils.PreferenceManage;

@ContentView(R.layout.activity_filter)
public class FilterActivity extends BaseActivity {

    /**
     * Extra key set to true when launching the school picker, so that screen can tell it was
     * opened from this filter.
     */
    public static final String INTENTFROMFILTER = "from_filter";
	private final String TAG = getClass().getSimpleName();

    @ViewInject(R.id.activity_filter_cancel)
    private TextView cancel;

    @ViewInject(R.id.activity_filter_confirm)
    private TextView confirm;

    @ViewInject(R.id.activity_filter_gender_all)
    private TextView genderAll;

    @ViewInject(R.id.activity_filter_gender_man)
    private TextView genderMan;

    @ViewInject(R.id.activity_filter_gender_woman)
    private TextView genderWoman;

    @ViewInject(R.id.activity_filter_school_hints)
    private TextView schoolHints;
    @ViewInject(R.id.activity_filter_school_forward)
    private ImageView schoolArrow;
    @ViewInject(R.id.school_delete)
    private ImageView school_delete;


    /** 男/女  data*/
    private int gender ;

    private String province;
    private String city;
    /** 老乡  data*/
    private int hometown;
    /** 学校  data*/
    private String school ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because it fills the injected views and binds deleteSchool; if
        // initView ran first, its views would be null.
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);
        initView();
    }

    /**
     * Stored gender codes map as 0 to all and 1 to man, and any other value falls to women. For
     * example, a stored 5 shows the women button and genderSelector then rewrites gender to 2.
     */
    public void initView(){
        gender = PreferenceManage.getSearchBySex();
        school = PreferenceManage.getSearchBySchool();

        if(gender == 0 ){
            genderSelector(FilterGender.GENDER_ALL);
        }else if(gender == 1 ){
            genderSelector(FilterGender.GENDER_MAN);
        }else {
            genderSelector(FilterGender.GENDER_WOMEN);
        }
        // For a null or empty school, the layout's default hint, arrow and hidden delete button
        // stay as they are. The field keeps that value until the user picks or clears a school.
        if(!TextUtils.isEmpty(school)){
            schoolHints.setText(school);
            schoolHints.setTextColor(Color.parseColor("#f2826d"));
            schoolArrow.setVisibility(View.GONE);
            school_delete.setVisibility(View.VISIBLE);
        }
        initListener();
    }

    /**
     * Although private, this handler is wired to the delete icon by the annotation when
     * ViewUtils.inject runs.
     */
    @OnClick(R.id.school_delete)
    private void deleteSchool(View view) {
        // These four view changes restore the same "no school" look that onActivityResult sets for
        // an empty pick.
        schoolHints.setTextColor(getResources().getColor(R.color.text_hints));
        schoolHints.setText("不限");
        // Cleared school is "" (stored so on confirm) so initView sees it as empty and keeps the
        // default hint on the next open.
        school = "";
        schoolArrow.setVisibility(View.VISIBLE);
        school_delete.setVisibility(View.GONE);
    }

    public void initListener(){
        // A single listener serves every clickable view and dispatches on the view id.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.activity_filter_cancel:
                        finish();
                        break;
                    // Confirm returns the current choices, the keys ArroundFragment reads; it
                    // stores them, nothing is written to preferences here.
                    case R.id.activity_filter_confirm:
                        // gender is always 0, 1 or 2 as set by genderSelector, and school is ""
                        // once it has been cleared.
                        Intent intent = new Intent();
                        intent.putExtra("filter_gender", gender);
                        intent.putExtra("filter_school", school);
                        intent.putExtra("filter_hometown", hometown);
                        intent.putExtra("filter_province", province);
                        intent.putExtra("filter_city", city);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case R.id.activity_filter_gender_all:
                        // Each gender tap logs a named analytics event before the selection is
                        // redrawn.
                        MobclickAgent.onEvent(FilterActivity.this, "sex");
                        genderSelector(FilterGender.GENDER_ALL);
                        break;
                    case R.id.activity_filter_gender_man:
                        MobclickAgent.onEvent(FilterActivity.this, "boys");
                        genderSelector(FilterGender.GENDER_MAN);
                        break;
                    case R.id.activity_filter_gender_woman:
                        MobclickAgent.onEvent(FilterActivity.this, "girls");
                        genderSelector(FilterGender.GENDER_WOMEN);
                        break;
                    case R.id.activity_filter_school_layout:
                        MobclickAgent.onEvent(FilterActivity.this, "school");
                        Intent intentSchool = new Intent();
                        intentSchool.setClass(FilterActivity.this, AutoCompleteSchoolActivity.class);
                        intentSchool.putExtra(INTENTFROMFILTER, true);
                        // The picked school comes back in onActivityResult under this request
                        // code.
                        startActivityForResult(intentSchool, REQUESTCODE_SCHOOL);
                        break;
                    default:
                        break;
                }
            }
        };
        cancel.setOnClickListener(click);
        confirm.setOnClickListener(click);
        genderAll.setOnClickListener(click);
        genderMan.setOnClickListener(click);
        genderWoman.setOnClickListener(click);
        // The school row is not an injected field, so it is looked up by id here.
        findViewById(R.id.activity_filter_school_layout).setOnClickListener(click);
    }

    /**
     * Every call first resets all three buttons to unselected, grey text and a white background.
     * It then highlights only the chosen one and writes its code. Because a highlight replaces the
     * background with a drawable, the white reset is needed or an old highlight would remain. For
     * example, GENDER_MAN sets gender to 1, matching what initView reads.
     */
    public void genderSelector(FilterGender genderType){
        genderAll.setSelected(false);
        genderMan.setSelected(false);
        genderWoman.setSelected(false);
        genderAll.setTextColor(Color.parseColor("#9b9b9b"));
        genderMan.setTextColor(Color.parseColor("#9b9b9b"));
        genderWoman.setTextColor(Color.parseColor("#9b9b9b"));

        genderAll.setBackgroundColor(getResources().getColor(android.R.color.white));
        genderMan.setBackgroundColor(getResources().getColor(android.R.color.white));
        genderWoman.setBackgroundColor(getResources().getColor(android.R.color.white));

        // The codes written here must stay in step with the 0 and 1 checks in initView.
        switch (genderType){
            case GENDER_ALL:
                genderAll.setSelected(true);
                genderAll.setBackgroundResource(R.drawable.button_stroke_red);
                genderAll.setTextColor(Color.WHITE);
                gender = 0;
                break;
            case GENDER_MAN:
                genderMan.setSelected(true);
                genderMan.setBackgroundResource(R.drawable.button_stroke_red);
                genderMan.setTextColor(Color.WHITE);
                gender = 1;
                break;
            case GENDER_WOMEN:
                genderWoman.setSelected(true);
                genderWoman.setBackgroundResource(R.drawable.button_stroke_red);
                genderWoman.setTextColor(Color.WHITE);
                gender = 2;
                break;
        }
    }

	private final int REQUESTCODE_MAJOR = 12305;
    /**
     * This value must match the code passed to startActivityForResult for the school row.
     */
    private final int REQUESTCODE_SCHOOL = 12304;
    private final int REQUESTCODE_INTEREST = 12306;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result is acted on; a cancelled pick with no data leaves the shown
		// school as it was. resultCode is not checked, so any returned
		// data with a "school" extra is applied.
		if (data != null) {
            Bundle bundleSchool = null;
			switch (requestCode) {
				case REQUESTCODE_SCHOOL:
					bundleSchool = data.getExtras();
					// The picker is expected to return the chosen name under the "school" extra.
					String school = bundleSchool.getString("school");
                    // An empty pick resets to "no limit": the label shows "不限" but the field
                    // stores "", so the label text and the returned value differ here.
                    if(TextUtils.isEmpty(school)){
                        schoolHints.setTextColor(getResources().getColor(R.color.text_hints));
                        school = "不限";
                        schoolArrow.setVisibility(View.VISIBLE);
                        school_delete.setVisibility(View.GONE);
                        this.school = "";
                    }else {
                        schoolHints.setTextColor(Color.parseColor("#f2826d"));
                        school_delete.setVisibility(View.VISIBLE);
                        schoolArrow.setVisibility(View.GONE);
                        this.school = school;
                    }

                    // Like the gender choice, the school is kept only in this screen until confirm.
                    // The local school holds the display text, which is "不限" when empty, not the
                    // stored value.
                    schoolHints.setText(school);
                    break;

                default:
                    break;
			}
		} else {
			// No data means nothing is updated, but the call still falls through to super below.
			Log.d("--zy--", TAG + " on activity result data is null ! ");
		}
		// super runs after this screen has handled the result, whichever request code it carried.
		super.onActivityResult(requestCode, resultCode, data);
	}


    /**
     * The codes 0, 1 and 2 are assigned explicitly in genderSelector, so reordering these
     * constants does not change what is returned.
     */
    public static enum FilterGender {
        GENDER_ALL , GENDER_MAN , GENDER_WOMEN ;
    }

    public static enum FilterHometown{
        HOMETOWN_ALL , HOMETOWN_SAMEPROVINCE , HOMETOWN_SAMECITY ;
    }
}
