/*
 * Lets a user write and publish a find post of one of two kinds: style 1 describes the user, and
 * style 2 describes a classmate and needs a school and a sex. onCreate binds the views, loads the
 * height and age choices and reads the stored user's sex, age and star. initView then selects
 * style 1 and starts a background fetch of authUserInfo. Pictures picked from the gallery come
 * back through onActivityResult into the parallel lists uris and pFiles, which refreshPictures
 * draws into six slots, while the emoji pager appends smiley text to the editor. submit checks the
 * input, uploads each file in the background, joins the returned URLs and calls publishFindLover,
 * and task 310 then closes the screen with RESULT_OK.
 */
package com.raldalor.campus.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.ExpressionAdapter;
import com.raldalor.campus.adapter.ExpressionPagerAdapter;
import com.raldalor.campus.applib.activity.ContextMenu;
import com.raldalor.campus.data.bean.AuthUserInfo;
import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ConstellationUtil;
import com.raldalor.campus.utils.ImageFileUtil;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.view.chat.ExpandGridView;
import com.raldalor.campus.view.dialog.SingleChooseDialogBuilder;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布寻找帖子界面
 */
@ContentView(R.layout.activity_findlover_publish)
public class FindLoverPublishActivity extends BaseActivity {
    /**
     * Request code for AutoCompleteSchoolActivity, whose result carries the chosen school under
     * the extra "school". The picture menu uses the literal request code 3 and the gallery uses
     * REQUEST_CODE_LOCAL, so the three branches of onActivityResult stay apart.
     */
    private final int REQUESTCODE_SCHOOL = 1;
    private final int REQUEST_CODE_LOCAL = 1000;

    @ViewInject(R.id.et_text)
    private EditText editText;
    @ViewInject(R.id.iv_1)
    private ImageView iv1;
    @ViewInject(R.id.iv_2)
    private ImageView iv2;
    @ViewInject(R.id.iv_3)
    private ImageView iv3;
    @ViewInject(R.id.iv_4)
    private ImageView iv4;
    @ViewInject(R.id.iv_5)
    private ImageView iv5;
    @ViewInject(R.id.iv_6)
    private ImageView iv6;
    @ViewInject(R.id.ll_iv_2)
    private LinearLayout llIv2;
    @ViewInject(R.id.submit)
    private TextView tvSubmit;
    @ViewInject(R.id.tv_findlover_myself)
    private TextView tv_findlover_myself;
    @ViewInject(R.id.tv_findlover_classmate)
    private TextView tv_findlover_classmate;
    @ViewInject(R.id.iv_findlover_formyself)
    private ImageView iv_findlover_formyself;
    @ViewInject(R.id.iv_findlover_forclassmate)
    private ImageView iv_findlover_forclassmate;
    @ViewInject(R.id.ll_findlover_formyself)
    private LinearLayout ll_findlover_formyself;
    @ViewInject(R.id.ll_findlover_forclassmate)
    private LinearLayout ll_findlover_forclassmate;
    @ViewInject(R.id.ll_classmate_info)
    private LinearLayout ll_classmate_info;
    @ViewInject(R.id.sex_man)
    private ImageView sex_man;
    @ViewInject(R.id.sex_woman)
    private ImageView sex_woman;
    @ViewInject(R.id.tv_age_forclassmate)
    private TextView tv_age_forclassmate;
    @ViewInject(R.id.tv_school_forclassmate)
    private TextView tv_school_forclassmate;
    @ViewInject(R.id.tv_constellation_forclassmate)
    private TextView tv_constellation_forclassmate;
    @ViewInject(R.id.tv_height)
    private TextView tv_height;

    @ViewInject(R.id.iv_emotions)
    private ImageView ivEmotion;

    /**
     * Choices for the height and age dialogs, filled once in onCreate from resource arrays. ages
     * holds the integers as strings so that chooseAge can parse the picked one back.
     */
    private ArrayList<String> heights;
    private ArrayList<String> ages;
    private InputMethodManager manager;
    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFaceContainer;
    @ViewInject(R.id.vPager)
    private ViewPager iPager;

    private List<String> reslistOne = new ArrayList<String>();// 表情
    private ExpressionPagerAdapter expressionPagerAdapter;
    @ViewInject(R.id.dot1)
    private ImageView dot1;
    @ViewInject(R.id.dot2)
    private ImageView dot2;
    @ViewInject(R.id.dot3)
    private ImageView dot3;
    @ViewInject(R.id.dot4)
    private ImageView dot4;
    @ViewInject(R.id.dot5)
    private ImageView dot5;
    @ViewInject(R.id.dot6)
    private ImageView dot6;

    private User user;
    private AuthUserInfo authUserInfo;
    /**
     * Sent as the "type" extra to ContextMenu when a slot that already holds a picture is tapped.
     */
    public static final int MENU_FOR_PICTURE = 1001;
    public static final int REQUEST_FOR_LOCATION = 1002;
    /**
     * Paths of the chosen pictures, index for index with pFiles: uris.get(i) is what slot i+1
     * shows, and pFiles.get(i) is the file submit uploads for it. Adding, deleting and the style
     * switches change both lists together, which keeps the indices matched.
     */
    private List<String> uris = new ArrayList<String>();
    private List<String> photoUrls = new ArrayList<String>();
    private List<File> pFiles = new ArrayList<File>();
    /**
     * Holds the result of the latest upload in submit's loop. Its two URLs are read right after
     * each upload, so one result at a time is enough.
     */
    private Image image = null;

    /**
     * style is 1 for a post about oneself and 2 for a classmate post. sex, age and star describe
     * the current user. The Classmate values come from the classmate pickers and stay 0 until
     * picked, and submit accepts sexClassmate only as 1 or 2.
     */
    private int style, sex, age, star, starClassmate, ageClassmate,sexClassmate;
    /**
     * school is filled in submit from authUserInfo for style 1. schoolClassmate stays null until a
     * school comes back from the picker, and submit checks it for style 2.
     */
    private String school, tag, schoolClassmate = null;
    /**
     * Height text as picked from the heights list. It stays null when the optional height is never
     * chosen and is sent as it is.
     */
    private String height;
    private PoiItem mPoi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Binds the @ViewInject fields and the @OnClick handlers, and applies the @ContentView layout.
	// Everything below touches those views, so this call has to come first.
	ViewUtils.inject(this);
	setSwipeBackEnable(false);
	heights = new ArrayList<String>();
	String[] heightsStringArray = getResources().getStringArray(R.array.height);
	for (String height : heightsStringArray) {
	    heights.add(height);
	}

	ages = new ArrayList<String>();
	// The age resource is an integer array, so each value is turned into a string for the dialog
	// list.
	int[] agesStringArray = getResources().getIntArray(R.array.age);
	for (int agearray : agesStringArray) {
	    ages.add(String.valueOf(agearray));
	}
	// 获取个人信息，填充相关信息
	try {
	    // If the stored user cannot be read, sex, age and star keep their default of 0. The star
	    // index is derived from the birth date. A failure there is caught separately so that sex
	    // and age are still kept.
	    user = LocaleService.getUserInfoDao().getUserInfo();
	    sex = user.getSex();
	    age = StringUtil.getAge(user.getBirth());
	    try {
		star = ConstellationUtil.getConstellationIndex(this, user.getBirth());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	// The keyboard stays hidden on entry. hideKeyboard uses this manager later, when the emoji
	// panel is toggled.
	manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	// initView has to run after the user is read, because its background task uses user.getId().
	initView();
	initExpressionAdapter();
    }

    private void initView() {

	// 默认寻找自己
	style = 1;
	iv_findlover_formyself.setImageResource(R.drawable.findlover_pressed);
	ll_findlover_formyself.setVisibility(View.VISIBLE);
	tv_findlover_myself.setTextColor(getResources().getColor(R.color.theme_color));

	ll_findlover_forclassmate.setVisibility(View.GONE);
	ll_classmate_info.setVisibility(View.GONE);
	editText.setHint("简单的描述下自己，还有你想要找的另一半是什么样的，这样成功率会高很多哦~");

	try {
	    // Fetches the verification info off the main thread. submit uses it for the style 1 school
	    // and fetches it again itself if this fetch has not delivered. Task 209 reports 201 on
	    // success, or the MyException code on failure.
	    asyncWork(new Runnable() {
		@Override
		public void run() {
		    try {
			authUserInfo = BaseService.getAuthenService().getAuthUserInfo(user.getId());
			sendMessage(209, 201);
		    } catch (MyException e) {
			e.printStackTrace();
			sendMessage(209, e.getCode());
		    }
		}
	    });
	} catch (Exception e) {
	    // If starting the lookup fails, a toast is shown and the screen closes.
	    e.printStackTrace();
	    toast("初始化失败");
	    finish();
	}

    }

    /**
     * 寻找自己的帖子
     */
    @OnClick(R.id.tv_findlover_myself)
    public void findLoverForMyself(View v) {
	iv_findlover_formyself.setImageResource(R.drawable.findlover_pressed);
	tv_findlover_myself.setTextColor(getResources().getColor(R.color.theme_color));
	tv_findlover_classmate.setTextColor(Color.parseColor("#666667"));
	iv_findlover_forclassmate.setImageResource(R.drawable.findlover_normal);

	// Switching type clears the text, the height and the pictures. Values already picked in the
	// classmate dialogs (sex, age, star) keep their fields; the school is cleared on switching to
	// the classmate post.
	style = 1;
	ll_findlover_formyself.setVisibility(View.VISIBLE);
	ll_findlover_forclassmate.setVisibility(View.GONE);
	ll_classmate_info.setVisibility(View.GONE);
	editText.setHint("简单的描述下自己，还有你想要找的另一半是什么样的，这样成功率会高很多哦~");
	editText.setText("");
	tv_height.setHint("选填");
	tv_height.setText("");
	uris.clear();
	pFiles.clear();
	tvSubmit.setTextColor(Color.BLACK);
	refreshPictures();
    }

    /**
     * 寻找室友的帖子
     */
    @OnClick(R.id.tv_findlover_classmate)
    public void findLoverForClassmate(View v) {
	// Shows the classmate-only sections that style 1 hides. With style 2 set, submit requires a
	// school and a sex and sends the classmate values in place of the user's own.
	style = 2;
	iv_findlover_formyself.setImageResource(R.drawable.findlover_normal);
	iv_findlover_forclassmate.setImageResource(R.drawable.findlover_pressed);
	tv_findlover_myself.setTextColor(Color.parseColor("#666667"));
	tv_findlover_classmate.setTextColor(getResources().getColor(R.color.theme_color));
	ll_findlover_formyself.setVisibility(View.GONE);
	ll_findlover_forclassmate.setVisibility(View.VISIBLE);
	ll_classmate_info.setVisibility(View.VISIBLE);
	editText.setHint("描述室友的特征，还有ta的喜好，这样成功率会高很多哦~");
	editText.setText("");
	tv_height.setHint("选填");
	tv_height.setText("");
	tv_school_forclassmate.setText("");
	schoolClassmate = null;
	tv_school_forclassmate.setHint("必选");
	tvSubmit.setTextColor(Color.BLACK);
	uris.clear();
	pFiles.clear();
	refreshPictures();
    }

    /**
     * 选择男生
     */
    @OnClick(R.id.classmate_man)
    public void chooseMan(View v) {
	sex_man.setImageResource(R.drawable.findlover_pressed);
	sex_woman.setImageResource(R.drawable.findlover_normal);
	// 1 stands for man and 2 for woman here, the only two values submit accepts for a classmate
	// post. chooseWoman sets 2.
	sexClassmate = 1;
    }

    /**
     * 选择女生
     */
    @OnClick(R.id.classmate_woman)
    public void chooseWoman(View v) {
	sex_man.setImageResource(R.drawable.findlover_normal);
	sex_woman.setImageResource(R.drawable.findlover_pressed);
	sexClassmate = 2;
    }

    /**
     * 顶部返回键事件
     */
    @OnClick(R.id.btn_back)
    public void back(View v) {
	finish();
    }

    /**
     * 表情图标事件
     */
    @OnClick(R.id.iv_emotions)
    public void clickEmotions(View v) {
	// The keyboard is hidden first so it does not share the screen with the emoji panel. A second
	// tap hides the panel again.
	hideKeyboard();
	if (llFaceContainer.getVisibility() == View.VISIBLE) {
	    llFaceContainer.setVisibility(View.GONE);
	} else {
	    llFaceContainer.setVisibility(View.VISIBLE);
	}
    }

    private void hideKeyboard() {
	// Asks the input manager to hide the keyboard only when the window's soft input mode is not
	// already the hidden state, and only when a view holds focus, because hiding needs that view's
	// window token.
	if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	    if (getCurrentFocus() != null)
		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
    }

    /**
     * 点击图片1
     */
    @OnClick(R.id.iv_1)
    public void clickIv1(View v) {
	// Slot k (0-based, here 0) opens the gallery when at most k pictures are held, which makes it
	// the add-photo slot. Otherwise it holds picture k and opens ContextMenu with that position
	// under request code 3, whose result deletes or views the picture. The other five slot
	// handlers follow the same rule with k from 1 to 5.
	if (uris.size() == 0) {
	    selectPicFromLocal();
	} else {
	    startActivityForResult(
		    new Intent(this, ContextMenu.class).putExtra("position", 0).putExtra("type", MENU_FOR_PICTURE), 3);
	}
    }

    /**
     * 点击图片2
     */
    @OnClick(R.id.iv_2)
    public void clickIv2(View v) {
	// With two pictures, uris.size() is 2, so this slot shows picture 1 and a tap opens the menu
	// for position 1. With one picture this slot is the add slot and opens the gallery.
	if (uris.size() <= 1) {
	    selectPicFromLocal();
	} else {
	    startActivityForResult(
		    new Intent(this, ContextMenu.class).putExtra("position", 1).putExtra("type", MENU_FOR_PICTURE), 3);
	}
    }

    /**
     * 点击图片3
     */
    @OnClick(R.id.iv_3)
    public void clickIv3(View v) {
	if (uris.size() <= 2) {
	    selectPicFromLocal();
	} else {
	    startActivityForResult(
		    new Intent(this, ContextMenu.class).putExtra("position", 2).putExtra("type", MENU_FOR_PICTURE), 3);
	}
    }

    /**
     * 点击图片4
     */
    @OnClick(R.id.iv_4)
    public void clickIv4(View v) {
	if (uris.size() <= 3) {
	    selectPicFromLocal();
	} else {
	    startActivityForResult(
		    new Intent(this, ContextMenu.class).putExtra("position", 3).putExtra("type", MENU_FOR_PICTURE), 3);
	}
    }

    /**
     * 点击图片5
     */
    @OnClick(R.id.iv_5)
    public void clickIv5(View v) {
	if (uris.size() <= 4) {
	    selectPicFromLocal();
	} else {
	    startActivityForResult(
		    new Intent(this, ContextMenu.class).putExtra("position", 4).putExtra("type", MENU_FOR_PICTURE), 3);
	}
    }

    /**
     * 点击图片6
     */
    @OnClick(R.id.iv_6)
    public void clickIv6(View v) {
	// With six pictures this last slot opens only the menu, so none of the six slot handlers
	// starts the picker once every slot is filled.
	if (uris.size() <= 5) {
	    selectPicFromLocal();
	} else {
	    startActivityForResult(
		    new Intent(this, ContextMenu.class).putExtra("position", 5).putExtra("type", MENU_FOR_PICTURE), 3);
	}
    }

    public void selectPicFromLocal() {
	Intent intent;
	// Below API 19 a generic GET_CONTENT request for images is sent; from 19 on, the media store's
	// image list is picked from directly. Either way the result reaches onActivityResult under
	// REQUEST_CODE_LOCAL, with the picked URI as its data.
	if (Build.VERSION.SDK_INT < 19) {
	    intent = new Intent(Intent.ACTION_GET_CONTENT);
	    intent.setType("image/*");
	} else {
	    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}
	startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 初始化表情适配器
     */
    private void initExpressionAdapter() {
	// The first dot starts selected to match page 0. expressPageChange moves the selection as the
	// pages change.
	dot1.setSelected(true);
	reslistOne = ApplicationSetting.getExpressionRes(1);
	List<View> views = new ArrayList<View>();
	// Six emoji pages; getGridChildView cuts each page's slice out of reslistOne.
	for (int i = 0; i < 6; i++) {
	    views.add(getGridChildView(i));
	}
	expressionPagerAdapter = new ExpressionPagerAdapter(views);
	iPager.setAdapter(expressionPagerAdapter);
	iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	    @Override
	    public void onPageSelected(int position) {
		// Each of the six page positions moves the dot highlight, always through emoji set index
		// 0.
		if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4 || position == 5) {
		    expressPageChange(0, position);
		}
	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	    }

	    @Override
	    public void onPageScrollStateChanged(int state) {

	    }
	});
    }

    /**
     * Selects exactly the dot that matches postion, clears the other five, then moves the pager to
     * that page. index picks an emoji set, and only set 0 has a case, so any other index changes
     * nothing.
     */
    public void expressPageChange(int index, int postion) {
	switch (index) {
	case 0:
	    if (postion == 0) {
		dot1.setSelected(true);
		dot2.setSelected(false);
		dot3.setSelected(false);
		dot4.setSelected(false);
		dot5.setSelected(false);
		dot6.setSelected(false);
	    } else if (postion == 1) {
		dot1.setSelected(false);
		dot2.setSelected(true);
		dot3.setSelected(false);
		dot4.setSelected(false);
		dot5.setSelected(false);
		dot6.setSelected(false);
	    } else if (postion == 2) {
		dot1.setSelected(false);
		dot2.setSelected(false);
		dot3.setSelected(true);
		dot4.setSelected(false);
		dot5.setSelected(false);
		dot6.setSelected(false);
	    } else if (postion == 3) {
		dot1.setSelected(false);
		dot2.setSelected(false);
		dot3.setSelected(false);
		dot4.setSelected(true);
		dot5.setSelected(false);
		dot6.setSelected(false);
	    } else if (postion == 4) {
		dot1.setSelected(false);
		dot2.setSelected(false);
		dot3.setSelected(false);
		dot4.setSelected(false);
		dot5.setSelected(true);
		dot6.setSelected(false);
	    } else if (postion == 5) {
		dot1.setSelected(false);
		dot2.setSelected(false);
		dot3.setSelected(false);
		dot4.setSelected(false);
		dot5.setSelected(false);
		dot6.setSelected(true);
	    }
	    iPager.setCurrentItem(postion);
	    break;
	default:
	    break;
	}
    }

    private View getGridChildView(int i) {
	final View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
	final ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
	List<String> list = new ArrayList<String>();
	Boolean isBigImage = false;
	if (i == 0) {
	    Log.d("listsize", "" + reslistOne.size());
	    // Seven columns with 21 items per page give three rows. Page i takes indices 21*i up to
	    // but not including 21*(i+1), so page 2 takes 42 to 62. The last page takes everything
	    // from 105 to the end, so reslistOne needs at least 105 entries or subList throws.
	    gv.setNumColumns(7);
	    List<String> list1 = reslistOne.subList(0, 21);

	    list.addAll(list1);
	} else if (i == 1) {
	    gv.setNumColumns(7);
	    list.addAll(reslistOne.subList(21, 42));
	} else if (i == 2) {
	    gv.setNumColumns(7);
	    list.addAll(reslistOne.subList(42, 63));
	} else if (i == 3) {
	    gv.setNumColumns(7);
	    list.addAll(reslistOne.subList(63, 84));
	} else if (i == 4) {
	    gv.setNumColumns(7);
	    list.addAll(reslistOne.subList(84, 105));
	} else if (i == 5) {
	    gv.setNumColumns(7);
	    list.addAll(reslistOne.subList(105, reslistOne.size()));
	}

	final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list, isBigImage);
	gv.setAdapter(expressionAdapter);
	gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid item is a name that is looked up as a public static field of SmileUtils.
		// getSmiledText turns the field's string value into styled text, which is appended at the
		// end of the editor. A name with no such field throws, the exception is caught, and
		// nothing is appended.
		String filename = expressionAdapter.getItem(position);
		try {
		    // 通过反射取得 SmileUtils 中对应的表情字段
		    Class<?> clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
		    Field field = clz.getField(filename);
		    editText.append(SmileUtils.getSmiledText(FindLoverPublishActivity.this, (String) field.get(null)));
		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }
	});
	return view;
    }

    /**
     * 选择年龄
     */
    @OnClick(R.id.ll_age_classmate)
    public void chooseAge(View v) {
	final SingleChooseDialogBuilder singleChooseDialogBuilder = new SingleChooseDialogBuilder(this, "");
	singleChooseDialogBuilder.initView(ages);
	singleChooseDialogBuilder.showDialog();
	singleChooseDialogBuilder.setPositiveButtonClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The picked string labels the view and, parsed as an int, becomes ageClassmate.
		tv_age_forclassmate.setText(singleChooseDialogBuilder.getSelectedString());
		ageClassmate = Integer.parseInt(singleChooseDialogBuilder.getSelectedString());
	    }
	});
    }

    /**
     * 选择星座
     */
    @OnClick(R.id.ll_constellation_classmate)
    public void chooseConstellation(View v) {
	// This dialog is built from "findloveconstellation.json" with no initView call. The label
	// shows the picked string, while starClassmate takes the item's type value rather than its
	// text.
	final SingleChooseDialogBuilder singleChooseDialogBuilder = new SingleChooseDialogBuilder(this, "findloveconstellation.json");
	singleChooseDialogBuilder.showDialog();
	singleChooseDialogBuilder.setPositiveButtonClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		tv_constellation_forclassmate.setText(singleChooseDialogBuilder.getSelectedString());
		starClassmate = singleChooseDialogBuilder.getSelectedType();
	    }
	});
    }

    /**
     * 选择学校
     */
    @OnClick(R.id.ll_school_classmate)
    public void chooseSchool(View v) {
	Intent intentSchool = new Intent(this, AutoCompleteSchoolActivity.class);
	// The chosen school comes back through onActivityResult under REQUESTCODE_SCHOOL.
	startActivityForResult(intentSchool, REQUESTCODE_SCHOOL);
    }

    /**
     * 选择身高
     */
    @OnClick(R.id.ll_height)
    public void chooseHeight(View v) {
	final SingleChooseDialogBuilder singleChooseDialogBuilder = new SingleChooseDialogBuilder(this, "");
	singleChooseDialogBuilder.initView(heights);
	singleChooseDialogBuilder.showDialog();
	singleChooseDialogBuilder.setPositiveButtonClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Only the height field and its label change. The height is optional, and submit sends
		// whatever is set, null included.
		height = singleChooseDialogBuilder.getSelectedString();
		tv_height.setText(height);
	    }
	});
    }

    /**
     * 提交
     */
    @OnClick(R.id.submit)
    public void submit(View v) {
	// The checks run in this order: non-empty trimmed text, at least one picture, then for style 2
	// a school and a sex of 1 or 2. The first failed check shows a message, and nothing is sent.
	final String text = editText.getText().toString().trim();
	if (TextUtils.isEmpty(text)) {
	    Toast mToast = Toast.makeText(this, "请填写文字信息", Toast.LENGTH_LONG);
	    // The toast's own layout is turned horizontal, and a crying emoji with a 20 px left margin
	    // is inserted before the text.
	    LinearLayout toastView = (LinearLayout) mToast.getView();
	    // a text toast can come without a view of its own (newer hosts): then it shows the text alone
	    if (toastView != null) {
	    toastView.setOrientation(LinearLayout.HORIZONTAL);
	    ImageView imageCodeProject = new ImageView(getApplicationContext());
	    imageCodeProject.setImageResource(R.drawable.emoji_cry);
	    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
	    p.setMargins(20, 0, 0, 0);
	    imageCodeProject.setLayoutParams(p);
	    toastView.addView(imageCodeProject, 0);
	    }
	    mToast.show();
	} else if (uris.size() == 0) {
	    // Same toast layout as above, shown for a post with no pictures.
	    Toast mToast = Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG);
	    LinearLayout toastView = (LinearLayout) mToast.getView();
	    // a text toast can come without a view of its own (newer hosts): then it shows the text alone
	    if (toastView != null) {
	    toastView.setOrientation(LinearLayout.HORIZONTAL);
	    ImageView imageCodeProject = new ImageView(getApplicationContext());
	    imageCodeProject.setImageResource(R.drawable.emoji_cry);
	    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
	    p.setMargins(20, 0, 0, 0);
	    imageCodeProject.setLayoutParams(p);
	    toastView.addView(imageCodeProject, 0);
	    }
	    mToast.show();
	} else {
	    if (style == 2) {
		if (schoolClassmate == null || TextUtils.isEmpty(schoolClassmate)) {
		    toast("请选择学校");
		    return;
		} else {
		    // The empty branch lets 1 or 2 pass. 0, the value before any pick, stops the submit.
		    if (sexClassmate == 1 || sexClassmate == 2) {

		    } else {
			toast("请选择性别");
			return;
		    }

		}
	    }
	    // The loading dialog blocks touches outside it until the background work dismisses it.
	    final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
	    kbuilder.setIcon(R.drawable.loading);
	    kbuilder.setOutsideTouchable(false);
	    kbuilder.show();

	    asyncWork(new Runnable() {
		@Override
		public void run() {
		    // Each picture is uploaded as its own request under the key "image", in pFiles order,
		    // which matches the slot order.
		    final String urlform = BaseService.baseURL + "image.class.php?act=uploadImage";
		    String ps = "";
		    for (int i = 0; i < pFiles.size(); i++) {
			Map<String, File> map = new HashMap<String, File>();
			map.put("image", pFiles.get(i));
			try {
			    image = BaseService.getCustomService().uploadFile(urlform, null, map);
			} catch (Exception e) {
			    // The first failed upload dismisses the loader, shows a retry message and ends the
			    // task. Nothing is published, and the pictures already uploaded are not sent.
			    runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    kbuilder.dismiss();
				    toast("上传图片失败了，请重试");
				}
			    });
			    return;
			}
			// ps collects one "mini,full;" pair per picture. With two uploads it reads
			// "m1,u1;m2,u2;", trailing semicolon included, and it is sent as the picture list.
			ps = ps + image.getMiniUrl() + "," + image.getUrl() + ";";
		    }
		    try {
			// The user id and the latitude and longitude are read from PreferenceManage at send
			// time.
			int userId = PreferenceManage.getUserId();
			double lat = PreferenceManage.getLatitude();
			double lon = PreferenceManage.getLontitude();

			// A post about oneself (style 1) sends the user's own sex, age and star, with the
			// school taken from authUserInfo. authUserInfo is filled asynchronously in initView, or
			// fetched here if that has not delivered it. A classmate post (style 2) sends the values
			// picked in the classmate dialogs instead.
			// The constant 3 is passed as it stands for both.
			if (style == 1) {
			    if (authUserInfo == null) {
				authUserInfo = BaseService.getAuthenService().getAuthUserInfo(userId);
			    }
			    school = authUserInfo.getSchool();
			    BaseService.getCommunityPublishService().publishFindLover(userId, 3, style, text, ps, sex, height,
				    age, star, school, lat, lon);
			}
			if (style == 2) {
			    BaseService.getCommunityPublishService().publishFindLover(userId, 3, style, text, ps, sexClassmate, height,
				    ageClassmate, starClassmate, schoolClassmate, lat, lon);
			}
			// Success is reported 600 ms later as task 310 with 200, which onTaskComplete turns
			// into RESULT_OK and finish. The loader is dismissed at 500 ms, just before that.
			handler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
				toast("发布成功!");
				sendMessage(310, 200);
			    }
			}, 600);
		    } catch (MyException e) {
			// A MyException from either service call reports its code under task 310 in place of
			// 200.
			e.printStackTrace();
			sendMessage(310, e.getCode());
		    }
		    // Posted after both the success path and the MyException path, so the loader closes in
		    // either case.
		    handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			    kbuilder.dismiss();
			}
		    }, 500);
		}
	    });
	}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Three sources come back here: the gallery (REQUEST_CODE_LOCAL), the picture menu (3) and the
	// school picker (REQUESTCODE_SCHOOL). Null data does nothing in any of them.
	if (requestCode == REQUEST_CODE_LOCAL) {
	    if (data != null) {
		final Uri selectedImage = data.getData();
		if (selectedImage != null) {
		    // 数据库去地址
		    Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		    String picturePath;
		    if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			// The file path is read from the "_data" column of the first row. A missing row or
			// column gives null, and null or the text "null" stops with the not-found message.
			int columnIndex = cursor.getColumnIndex("_data");
			picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
			    runOnUiThread(new Runnable() {
				@Override
				public void run() {
				    toast("找不到图片");
				}
			    });
			    return;
			}
		    } else {
			// Without a cursor, the URI's own path is used as the file path.
			picturePath = selectedImage.getPath();
		    }
		    // Only an existing file enters uris and pFiles; pFiles holds the compressed copy when
		    // compression succeeds or the original file when it throws.
		    File file = new File(picturePath);
		    if (!file.exists()) {
			runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				toast("找不到图片");
			    }
			});
		    } else {
			try {
			    // 压缩图片
			    File cFile = ImageFileUtil.compressImage(file);
			    pFiles.add(cFile);
			} catch (Exception e1) {
			    e1.printStackTrace();
			    pFiles.add(file);
			}
			uris.add(picturePath);
			refreshPictures();
		    }
		}
	    }
	} else if (requestCode == 3) {
	    if (data != null) {
		int postion;
		switch (resultCode) {
		case 2:
		    // 删除图片
		    postion = data.getIntExtra("position", -1);
		    if (postion > -1) {
			uris.remove(postion);
			pFiles.remove(postion);
			refreshPictures();
		    }
		    break;
		case 4:
		    // 查看图片
		    postion = data.getIntExtra("position", -1);
		    // Result code 4 opens the full-screen viewer on all the chosen paths, starting at the
		    // tapped position.
		    Intent intent = new Intent(this, ImagePagerActivity.class);
		    String[] photos = new String[] {};
		    intent.putExtra("image_index", postion);
		    intent.putExtra("image_urls", uris.toArray(photos));
		    startActivity(intent);
		    break;
		default:
		    break;
		}
	    }
	} else if (requestCode == REQUESTCODE_SCHOOL) {
	    if (data != null) {
		String school = data.getExtras().getString("school");

		// An empty school clears the label and the school, so the school check in submit fails.
		if (TextUtils.isEmpty(school)) {
		    tv_school_forclassmate.setText("");
		    schoolClassmate = null;
		} else {
		    tv_school_forclassmate.setText(school);
		    schoolClassmate = school;
		}
	    }
	}
    }

    /**
     * This renders uris into the six slots. Every filled slot shows its image, and the slot right
     * after the last one shows the add-photo icon. Later slots are hidden as INVISIBLE so they
     * keep their layout space. The second row (llIv2) appears only from 4 pictures, because the
     * fifth slot (the add button at 4 pictures) is the first one in it.
     */
    private void refreshPictures() {
	// A new BitmapUtils loads each path into its slot on every refresh.
	BitmapUtils bitmapUtils = new BitmapUtils(this);
	if (uris.size() < 4) {
	    llIv2.setVisibility(View.GONE);
	} else {
	    llIv2.setVisibility(View.VISIBLE);
	}
	if (uris.size() == 1) {
	    bitmapUtils.display(iv1, uris.get(0));
	    iv2.setVisibility(View.VISIBLE);
	    iv2.setImageResource(R.drawable.circle_addphoto);
	    iv3.setVisibility(View.INVISIBLE);
	    iv4.setVisibility(View.INVISIBLE);
	    iv5.setVisibility(View.INVISIBLE);
	    iv6.setVisibility(View.INVISIBLE);
	} else if (uris.size() == 2) {
	    bitmapUtils.display(iv1, uris.get(0));
	    bitmapUtils.display(iv2, uris.get(1));
	    iv3.setVisibility(View.VISIBLE);
	    iv3.setImageResource(R.drawable.circle_addphoto);
	    iv4.setVisibility(View.INVISIBLE);
	    iv5.setVisibility(View.INVISIBLE);
	    iv6.setVisibility(View.INVISIBLE);
	} else if (uris.size() == 3) {
	    bitmapUtils.display(iv1, uris.get(0));
	    bitmapUtils.display(iv2, uris.get(1));
	    bitmapUtils.display(iv3, uris.get(2));
	    iv4.setVisibility(View.VISIBLE);
	    iv4.setImageResource(R.drawable.circle_addphoto);
	    iv5.setVisibility(View.INVISIBLE);
	    iv6.setVisibility(View.INVISIBLE);
	} else if (uris.size() == 4) {
	    bitmapUtils.display(iv1, uris.get(0));
	    bitmapUtils.display(iv2, uris.get(1));
	    bitmapUtils.display(iv3, uris.get(2));
	    bitmapUtils.display(iv4, uris.get(3));
	    iv5.setVisibility(View.VISIBLE);
	    iv5.setImageResource(R.drawable.circle_addphoto);
	    iv6.setVisibility(View.INVISIBLE);
	} else if (uris.size() == 5) {
	    bitmapUtils.display(iv1, uris.get(0));
	    bitmapUtils.display(iv2, uris.get(1));
	    bitmapUtils.display(iv3, uris.get(2));
	    bitmapUtils.display(iv4, uris.get(3));
	    bitmapUtils.display(iv5, uris.get(4));
	    iv6.setVisibility(View.VISIBLE);
	    iv6.setImageResource(R.drawable.circle_addphoto);
	} else if (uris.size() == 6) {
	    bitmapUtils.display(iv1, uris.get(0));
	    bitmapUtils.display(iv2, uris.get(1));
	    bitmapUtils.display(iv3, uris.get(2));
	    bitmapUtils.display(iv4, uris.get(3));
	    bitmapUtils.display(iv5, uris.get(4));
	    bitmapUtils.display(iv6, uris.get(5));
	} else {
	    // With no pictures, only slot 1 shows, as the add icon. This branch also empties uris for
	    // any count above six.
	    uris.clear();
	    iv1.setVisibility(View.VISIBLE);
	    iv1.setImageResource(R.drawable.circle_addphoto);
	    iv2.setVisibility(View.INVISIBLE);
	    iv3.setVisibility(View.INVISIBLE);
	    iv4.setVisibility(View.INVISIBLE);
	    iv5.setVisibility(View.INVISIBLE);
	    iv6.setVisibility(View.INVISIBLE);
	}
    }

    @Override
    public void onTaskComplete(final int taskId) {
	super.onTaskComplete(taskId);
	// sendMessage is called from background tasks, so the result is handled on the UI thread. Only
	// task 310 has a case here, which closes the screen with RESULT_OK; task 209 from initView
	// gets nothing here beyond the base class call.
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		switch (taskId) {
		case 310:
		    setResult(RESULT_OK);
		    finish();
		    break;
		}
	    }
	});
    }
}
