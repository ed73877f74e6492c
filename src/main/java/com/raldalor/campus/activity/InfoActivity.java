/*
 * Edits the signed-in user's profile: nickname, friendship sign, hometown, interests, major,
 * avatar and up to seven photos. onCreate reads the locally stored user into the views and fetches
 * the authenticated profile in the background, which onTaskComplete renders under task id 209.
 * Photo slots open a choose dialog or a change dialog, and these lead through gallery or camera,
 * then cropping, then upload, then re-rendering. The dialogs set pPosition and isChange, and
 * upload reads them to decide where the new photo goes. save sends every field in one background
 * update, and task id 200 then stores the user locally and resets the change baselines that back()
 * compares against.
 */
package com.raldalor.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.App;
import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.LabelAdapter;
import com.raldalor.campus.data.bean.AuthUserInfo;
import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ConstellationUtil;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.Regex;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.MyChooseDialog;
import com.raldalor.campus.view.MyGridView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.city.origincitytool.CityAlertDialog;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_info)
public class InfoActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; cropping
	 * uses the Crop library's own REQUEST_PICK and REQUEST_CROP codes.
	 */
	private static final int SELECT_INTEREST = 1;
	private static final int RESIZE_IMAGE=2;
	private static final int SELECT_FROM_GALLERY = 3;
	private static final int TAKE_PHOTO = 4;

	/**
	 * Eight square slots: head1 shows the avatar, head2 to head8 show photos in list order, and
	 * the slot just after the last photo shows the add icon.
	 */
	@ViewInject(R.id.head1)
	private RoundedImageView iv_head1;
	@ViewInject(R.id.head2)
	private RoundedImageView iv_head2;
	@ViewInject(R.id.head3)
	private RoundedImageView iv_head3;
	@ViewInject(R.id.head4)
	private RoundedImageView iv_head4;
	@ViewInject(R.id.head5)
	private RoundedImageView iv_head5;
	@ViewInject(R.id.head6)
	private RoundedImageView iv_head6;
	@ViewInject(R.id.head7)
	private RoundedImageView iv_head7;
	@ViewInject(R.id.head8)
	private RoundedImageView iv_head8;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_gender)
	private TextView tvGender;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.tv_xz)
	private TextView tv_constellation;
	@ViewInject(R.id.tv_hometown)
	private TextView tvHometown;
	@ViewInject(R.id.gv_label)
	private MyGridView gvLabel;
	@ViewInject(R.id.major)
	private TextView tv_major;
	@ViewInject(R.id.school)
	private TextView tv_school;
	@ViewInject(R.id.entry)
	private TextView tv_entry;
	@ViewInject(R.id.degree)
	private TextView tv_degree;
	@ViewInject(R.id.imageLayout)
	private RelativeLayout imageLayout;
	@ViewInject(R.id.ll_head_second)
	private LinearLayout llHeadSecond;
	
	/**
	 * Stays null until the background fetch in initView succeeds, so back() and onTaskComplete
	 * check it before use.
	 */
	private AuthUserInfo authUserInfo;
	private Context context;
	/**
	 * getImage puts this name under the external storage root and appends the current milliseconds
	 * and ".jpg", giving a new file per call.
	 */
	private static final String IMAGE_FILE_NAME = "hicampus/p/temp/ppp_";
	static final String IMAGE_FILE_DIR = "/hicampus/p/temp/";
	private User user;
	/**
	 * Start from the stored profile, are replaced by the hometown dialog, and are what save sends.
	 */
	private String province;
	private String city;
	/**
	 * 0 means the avatar and 1 to 7 a photo slot; the matching index in photoUrls and pUrls is
	 * pPosition - 1.
	 */
	private int pPosition=-1;// 照片位置
	/**
	 * True only after the change button, so upload replaces the photo at pPosition instead of
	 * appending; each dialog opening and each successful save reset it.
	 */
	private boolean isChange=false;//照片是否是修改
	/**
	 * Each entry is "thumbnail,full" as built by upload; save joins them with ";". pUrls holds the
	 * thumbnail parts in the same order, and the two lists must be added to and removed from
	 * together.
	 */
	private List<String> photoUrls=new ArrayList<String>();//完整格式的数组

	private String nickname;
	private String friendship;
	/**
	 * Set by an avatar upload and sent by save; while empty, save falls back to the user's current
	 * avatar pair.
	 */
	private String new_avatar;
	private String new_m_avatar;
	private String newHometown;
	/**
	 * Comes from the authenticated profile or the major picker and is sent with save.
	 */
	private String major;
	/**
	 * Photo count at load or at the last successful save; back() compares the current count
	 * against it.
	 */
	private int originalSize;//原照片数
	private static final int REQUEST_MAJOR=102;

	/**
	 * Semicolon-separated interest string as stored on the user; empty until setData or the
	 * selector fills it.
	 */
	private String myInterest = "";
	private List<String> pUrls = new ArrayList<String>();
	/**
	 * Both are replaced on every getImageUri call; the camera writes to one such file, and the
	 * crop writes to another that handleCrop then uploads.
	 */
	private File imageFile=null;
	private Uri lUri=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		try {
			// If this read fails, province and city stay null, and the hometown text built from
			// them reads "null null".
			province = LocaleService.getUserInfoDao().getUserInfo().getProvince();
			city = LocaleService.getUserInfoDao().getUserInfo().getCity();
		} catch (Exception e) {
			e.printStackTrace();
		}

		App.getInstance().addActivity(this);
		this.context=this;
		// initView's setData uses province and city, so they must be read before this call.
		initView();
		newHometown=province+" "+city;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initEightPhotoViewSize(View... views){
		for (View view : views) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Four slots per row share the screen width minus 42dp of margins. Example: 1080 px
			// wide at density 3 gives (1080 - 126) / 4 = 238.5, floored to 238 px square.
			float width=(dm.widthPixels-42*dm.density)/4;
			int widthInt = (int) Math.floor(width);
			ViewGroup.LayoutParams imageviewParams = view.getLayoutParams();
			imageviewParams.width=widthInt;
			imageviewParams.height=widthInt;
			view.requestLayout();
		}
	}

	private void initView() {
		initEightPhotoViewSize(iv_head1,iv_head2,iv_head3,iv_head4,iv_head5,iv_head6,iv_head7,iv_head8);

		try {
			// Any exception here, including a missing stored user, shows a toast and closes the
			// screen.
			user=LocaleService.getUserInfoDao().getUserInfo();
			setData(user);
			// The result comes back through task id 209. On failure authUserInfo stays null, so
			// the 209 handler leaves the authenticated fields empty.
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						authUserInfo = BaseService.getAuthenService().getAuthUserInfo(user.getId()); //获取认证用户信息
						sendMessage(209, 201);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(209, e.getCode());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("--zy--", "InfoActivity Exception： "+e.toString());
			toast("初始化失败");
			finish();
		}
	}

	private void setData(User user) {
		tv_nickname.setText(StringUtil.checkStr(user.getNickname()));
		tv_age.setText(""+StringUtil.getAge(user.getBirth()));
		tv_sign.setText(StringUtil.checkStr(user.getFriendship()));
		tvHometown.setText(province+" "+city);
		// Stored photos look like "a,A;b,B;". Splitting on ";" drops the trailing empty piece, so
		// this gives two entries, with pUrls holding a and b.
		if (!TextUtils.isEmpty(user.getPhotos())) {
			String[] urls = user.getPhotos().split(";");
			for (String url : urls) {
				photoUrls.add(url);//photoUrls=urls，为完整地址集合
				String[] ur = url.split(",");
				pUrls.add(ur[0]);//pUrls 为缩略地址
			}
		}
		Glide.with(this).load(user.getM_avatar()).into(iv_head1);
		// The baseline is taken after parsing, so an untouched photo list never counts as a change
		// in back().
		originalSize=pUrls.size();
		initPhotosView(pUrls);
		// Any sex value other than 1 is shown as female.
		if (user.getSex() == 1) {
			tvGender.setText("男");
		} else {
			tvGender.setText("女");
		}
		try {
			String constellation = ConstellationUtil.getConstellation(context, user.getBirth());
			tv_constellation.setText(constellation);
		} catch (Exception e) {
			e.printStackTrace();
			tv_constellation.setText("");
		}
		// With an empty interest the label grid is never filled; the section click handler still
		// opens the selector.
		if (!TextUtils.isEmpty(user.getInterest())) {
			myInterest = user.getInterest();
			initLabel(myInterest);
		}
	}

	private void setAuthInfoView(AuthUserInfo authUserInfo) {
		String school = authUserInfo.getSchool();
		major = authUserInfo.getMajor();
		int entry = authUserInfo.getEntry();

		// The authenticated hometown overrides the local one. For the four municipality provinces
		// only the province name is shown, which back() compares against the stored "province
		// province" pair.
		if(!TextUtils.isEmpty(authUserInfo.getProvince()) && !TextUtils.isEmpty(authUserInfo.getCity())){
			tvHometown.setText(authUserInfo.getProvince()+" "+authUserInfo.getCity());
			if (authUserInfo.getProvince().equals("北京市")) {
				tvHometown.setText("北京市");
			}else if (authUserInfo.getProvince().equals("天津市")) {
				tvHometown.setText("天津市");
			}else if (authUserInfo.getProvince().equals("重庆市")) {
				tvHometown.setText("重庆市");
			}else if (authUserInfo.getProvince().equals("上海市")) {
				tvHometown.setText("上海市");
			}
		}else{
			tvHometown.setText("");
		}
		tv_school.setText(TextUtils.isEmpty(school)?"":school);
		tv_major.setText(TextUtils.isEmpty(major)?"":major);

		// A zero or negative entry year shows nothing; 2015 shows as "2015年".
		if(entry > 0){
			tv_entry.setText(entry+"年");
		}else{
			tv_entry.setText("");
		}

	}

	private void initLabel(String interest) {
		// If converting labels fails, the empty array leaves the grid blank instead of stopping
		// the screen.
		String[] array = new String[0];
		try {
			String[] temp = interest.split(";");
			array = ApplicationSetting.changeInterestLabelToArray(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LabelAdapter labAdapter = new LabelAdapter(this, array);
		gvLabel.setNumColumns(4);
		gvLabel.setAdapter(labAdapter);
		// Tapping any label opens the same selector as selectInterest, seeded with the current
		// interests; the result comes back under SELECT_INTEREST.
		gvLabel.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] temp = myInterest.split(";");
				String selected = ApplicationSetting.changeInterestLabelToString(temp);

				Intent intent = new Intent(InfoActivity.this, SelectInterestActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("source", 2);
				bundle.putString("current_interest", selected);
				intent.putExtras(bundle);
				startActivityForResult(intent, SELECT_INTEREST);
			}
		});
	}

	@OnClick(R.id.title_return)
	public void back(View v) throws Exception {
		boolean isChanged=false;
		boolean isChangedH=false;
		// A major that differs from a previously null one is not counted as a change. Only an edit
		// to an existing major triggers the discard prompt. Until authUserInfo is loaded, the
		// major is not compared.
		if(authUserInfo!=null && !tv_major.getText().toString().trim().equals(authUserInfo.getMajor())){
			if(authUserInfo.getMajor()==null){//原先未赋值
				isChanged=false;
			}else{
				isChanged=true;
			}
		}
		// Trimmed text never equals null, so a stored null nickname or sign always counts as
		// changed. save writes new values into user before the request, so after a save attempt
		// these compare equal.
		if (!tv_nickname.getText().toString().trim().equals(user.getNickname())
				|| !tv_sign.getText().toString().trim().equals(user.getFriendship())) {
			isChanged=true;
		}

		//非四大自治市的情况下直接比省市
		if(tvHometown.getText().toString().equals("北京市")){
			if (!"北京市 北京市".equals(LocaleService.getUserInfoDao().getUserInfo().getProvince()+" "+LocaleService.getUserInfoDao().getUserInfo().getCity())) {
				isChangedH=true;
			}
		}else if(tvHometown.getText().toString().equals("天津市")){
			if (!"天津市 天津市".equals(LocaleService.getUserInfoDao().getUserInfo().getProvince()+" "+LocaleService.getUserInfoDao().getUserInfo().getCity())) {
				isChangedH=true;
			}
		}else if (tvHometown.getText().toString().equals("重庆市")) {
			if (!"重庆市 重庆市".equals(LocaleService.getUserInfoDao().getUserInfo().getProvince()+" "+LocaleService.getUserInfoDao().getUserInfo().getCity())) {
				isChangedH=true;
			}
		}else if (tvHometown.getText().toString().equals("上海市")) {
			if (!"上海市 上海市".equals(LocaleService.getUserInfoDao().getUserInfo().getProvince()+" "+LocaleService.getUserInfoDao().getUserInfo().getCity())) {
				isChangedH=true;
			}
		}else if(!TextUtils.isEmpty(tvHometown.getText().toString())){//如果更换了城市
			if (!tvHometown.getText().toString().equals(LocaleService.getUserInfoDao().getUserInfo().getProvince()+" "+LocaleService.getUserInfoDao().getUserInfo().getCity())) {
				isChangedH=true;
			}
		}else if(tvHometown.getText().toString().equals("")){//未赋值，原先家乡为长度为一的空格" "
			if((LocaleService.getUserInfoDao().getUserInfo().getProvince()+" "+LocaleService.getUserInfoDao().getUserInfo().getCity()).equals(" ")){
				isChangedH=false;
			}
		}
		// Only an avatar upload sets new_m_avatar. A successful save copies the pair into user, so
		// a saved avatar no longer counts as a change.
		if(null!=new_m_avatar){
			if(!new_m_avatar.equals(user.getM_avatar())||!new_avatar.equals(user.getAvatar())){
				isChanged=true;
			}
		}
		// A deletion lowers the count below the baseline. A replacement keeps the count the same,
		// so the isChange flag catches it.
		if(pUrls.size()!=originalSize || isChange){
			isChanged=true;
		}
		// No change closes at once; otherwise the dialog's confirm button closes the screen.
		if(!isChanged && !isChangedH){
			finish();
		} else {
			SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
			simpleAlertDialog.setTitle("提示");
			simpleAlertDialog.setMessage("放弃对资料的修改？");
			simpleAlertDialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			simpleAlertDialog.setNegativeButton("取消");
		}
	}

	@OnClick(2131558821)
	public void nickname(View v) {
		final SimpleAlertDialog alert = new SimpleAlertDialog(this);
		alert.setTitle("输入新昵称");
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_short, null);
		final EditText input = (EditText) view.findViewById(R.id.input);
		alert.setMessage(view);
		input.setText(user.getNickname());
		alert.setPositiveButton("完成", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input keeps the dialog open with an error, and input that fails the
				// nickname pattern keeps it open with a toast. Only valid input reaches the text
				// view, which save reads.
				String in = input.getText().toString().trim();
				if (TextUtils.isEmpty(in)) {
					input.setError("不能为空~");
				} else {
					Pattern p = Regex.nicknamePattern;
					if(!p.matcher(in).matches()){
						toast(R.string.nickname_invalid);
						return;
					}
					alert.dismiss();
					tv_nickname.setText(in);
				}
			}
		});
		alert.setNegativeButton("取消");
	}

	@OnClick(R.id.ll_sign)
	public void sign(View v) {
		final SimpleAlertDialog alert = new SimpleAlertDialog(this);
		alert.setTitle("修改交友宣言");
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_long, null);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		final TextView tv_remain = (TextView) view.findViewById(R.id.tv_remain);
		alert.setMessage(view);
		// The counter is filled only when a sign already exists, so it shows its layout default
		// for an empty sign.
		if(user.getFriendship()!=null && !TextUtils.isEmpty(user.getFriendship())){
			et_content.setText(user.getFriendship());
			tv_remain.setText(user.getFriendship().length()+"/200");
		}else{
			et_content.setText("");
		}

		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str=s.toString();
				// The listener only updates the counter, showing at most "200/200"; it does not
				// cut the text.
				if(str.length()<200){
					tv_remain.setText(str.length()+"/200");
				}else{
					tv_remain.setText("200/200");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		alert.setPositiveButton("完成", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with the nickname, the accepted text only goes to the view, and save later
				// reads it from there.
				String in = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(in)) {
					et_content.setError("不能为空~");
				} else {
					alert.dismiss();
					tv_sign.setText(in);
				}
			}
		});
		alert.setNegativeButton("取消");
	}

	@OnClick(R.id.ll_city)
	public void changeHomeTown(View v) {
		MobclickAgent.onEvent(this, "hometown");
		final CityAlertDialog cityAlertDialog=new CityAlertDialog(this);
		cityAlertDialog.setPositiveButton("确认", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The combined selection is shown first, then replaced by the bare province name
				// for the four municipalities, matching setAuthInfoView and back().
				tvHometown.setText(cityAlertDialog.getSelected());
				province=cityAlertDialog.getSelectedProvince();
				if (province.equals("北京市")) {
					tvHometown.setText("北京市");
				}else if (province.equals("天津市")) {
					tvHometown.setText("天津市");
				}else if (province.equals("重庆市")) {
					tvHometown.setText("重庆市");
				}else if (province.equals("上海市")) {
					tvHometown.setText("上海市");
				}
				city=cityAlertDialog.getSelectedCity();
				cityAlertDialog.dismiss();
				// The fields and user are both updated so save sends the new pair; nothing is
				// stored locally until save succeeds.
				user.setProvince(province);
				user.setCity(city);
			}
		});
		cityAlertDialog.setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				cityAlertDialog.dismiss();
			}
		});
	}

	/**
	 * 选择兴趣
	 */
	@OnClick({ R.id.ll_label, R.id.tv_edit })
	public void selectInterest(View v) {
		MobclickAgent.onEvent(this, "interest");
		// The stored semicolon string is converted into the selector's form and passed as
		// current_interest, with source set to 2.
		String[] temp = myInterest.split(";");
		String selected = ApplicationSetting.changeInterestLabelToString(temp);

		Intent intent = new Intent(InfoActivity.this, SelectInterestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("source", 2);
		bundle.putString("current_interest", selected);
		intent.putExtras(bundle);
		startActivityForResult(intent, SELECT_INTEREST);
	}

	/**
	 * 展示照片
	 */
	public void initPhotosView(List<String> strings) {
		// The array copy is used for indexing, and Glide loads thumbnails from pUrls, not full
		// images.
		String[] urls=new String[strings.size()];
		strings.toArray(urls);
		for(String url:urls){
			Log.d("--zy--", "pUrl:   "+url);
		}
		// Up to two photos fit one 120dp row; three or more need 220dp and the second row. With n
		// photos (1 to 6) slot n + 2 shows the add icon, and later slots are INVISIBLE so the grid
		// keeps its spacing. Example: 3 photos fill head2 to head4, head5 adds, and head6 to head8
		// are hidden. Seven photos fill every slot and leave no add icon. No branch handles more
		// than seven, so such a list leaves the slots as they were.
		if(strings.size()>0 && urls.length >0){
			if(urls.length==1){
				ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
				imageviewParams.height=WindowsUtils.dip2px(this,120.0f);
				imageLayout.requestLayout();
				iv_head1.setVisibility(View.VISIBLE);
				iv_head2.setVisibility(View.VISIBLE);
				iv_head3.setVisibility(View.VISIBLE);
				iv_head4.setVisibility(View.INVISIBLE);
				llHeadSecond.setVisibility(View.GONE);
				iv_head3.setImageResource(R.drawable.add_photos);
				Glide.with(this).load(urls[0]).into(iv_head2);
			}else if(urls.length==2){
				ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
				imageviewParams.height=WindowsUtils.dip2px(this,120.0f);
				imageLayout.requestLayout();
				iv_head1.setVisibility(View.VISIBLE);
				iv_head2.setVisibility(View.VISIBLE);
				iv_head3.setVisibility(View.VISIBLE);
				iv_head4.setVisibility(View.VISIBLE);
				llHeadSecond.setVisibility(View.GONE);
				iv_head4.setImageResource(R.drawable.add_photos);
				Glide.with(this).load(urls[0]).into(iv_head2);
				Glide.with(this).load(urls[1]).into(iv_head3);
			}else if(urls.length==3){
				ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
				imageviewParams.height=WindowsUtils.dip2px(this,220.0f);
				imageLayout.requestLayout();
				iv_head1.setVisibility(View.VISIBLE);
				iv_head2.setVisibility(View.VISIBLE);
				iv_head3.setVisibility(View.VISIBLE);
				iv_head4.setVisibility(View.VISIBLE);
				iv_head5.setVisibility(View.VISIBLE);
				iv_head6.setVisibility(View.INVISIBLE);
				iv_head7.setVisibility(View.INVISIBLE);
				iv_head8.setVisibility(View.INVISIBLE);
				llHeadSecond.setVisibility(View.VISIBLE);
				iv_head5.setImageResource(R.drawable.add_photos);
				Glide.with(this).load(urls[0]).into(iv_head2);
				Glide.with(this).load(urls[1]).into(iv_head3);
				Glide.with(this).load(urls[2]).into(iv_head4);
			}else if(urls.length==4){
				ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
				imageviewParams.height=WindowsUtils.dip2px(this,220.0f);
				imageLayout.requestLayout();
				iv_head1.setVisibility(View.VISIBLE);
				iv_head2.setVisibility(View.VISIBLE);
				iv_head3.setVisibility(View.VISIBLE);
				iv_head4.setVisibility(View.VISIBLE);
				iv_head5.setVisibility(View.VISIBLE);
				iv_head6.setVisibility(View.VISIBLE);
				iv_head7.setVisibility(View.INVISIBLE);
				iv_head8.setVisibility(View.INVISIBLE);
				llHeadSecond.setVisibility(View.VISIBLE);
				iv_head6.setImageResource(R.drawable.add_photos);
				Glide.with(this).load(urls[0]).into(iv_head2);
				Glide.with(this).load(urls[1]).into(iv_head3);
				Glide.with(this).load(urls[2]).into(iv_head4);
				Glide.with(this).load(urls[3]).into(iv_head5);
			}else if(urls.length==5){
				ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
				imageviewParams.height=WindowsUtils.dip2px(this,220.0f);
				imageLayout.requestLayout();
				iv_head1.setVisibility(View.VISIBLE);
				iv_head2.setVisibility(View.VISIBLE);

				iv_head3.setVisibility(View.VISIBLE);
				iv_head4.setVisibility(View.VISIBLE);
				iv_head5.setVisibility(View.VISIBLE);
				iv_head6.setVisibility(View.VISIBLE);
				iv_head7.setVisibility(View.VISIBLE);
				iv_head8.setVisibility(View.INVISIBLE);
				llHeadSecond.setVisibility(View.VISIBLE);
				iv_head7.setImageResource(R.drawable.add_photos);
				Glide.with(this).load(urls[0]).into(iv_head2);
				Glide.with(this).load(urls[1]).into(iv_head3);
				Glide.with(this).load(urls[2]).into(iv_head4);
				Glide.with(this).load(urls[3]).into(iv_head5);
				Glide.with(this).load(urls[4]).into(iv_head6);
			}else if(urls.length==6){
				ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
				imageviewParams.height=WindowsUtils.dip2px(this,220.0f);
				imageLayout.requestLayout();
				iv_head1.setVisibility(View.VISIBLE);
				iv_head2.setVisibility(View.VISIBLE);
				iv_head3.setVisibility(View.VISIBLE);
				iv_head4.setVisibility(View.VISIBLE);
				iv_head5.setVisibility(View.VISIBLE);
				iv_head6.setVisibility(View.VISIBLE);
				iv_head7.setVisibility(View.VISIBLE);
				iv_head8.setVisibility(View.VISIBLE);
				llHeadSecond.setVisibility(View.VISIBLE);
				iv_head8.setImageResource(R.drawable.add_photos);
				Glide.with(this).load(urls[0]).into(iv_head2);
				Glide.with(this).load(urls[1]).into(iv_head3);
				Glide.with(this).load(urls[2]).into(iv_head4);
				Glide.with(this).load(urls[3]).into(iv_head5);
				Glide.with(this).load(urls[4]).into(iv_head6);
				Glide.with(this).load(urls[5]).into(iv_head7);
			}else if(urls.length==7){
				ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
				imageviewParams.height=WindowsUtils.dip2px(this,220.0f);
				imageLayout.requestLayout();
				iv_head1.setVisibility(View.VISIBLE);
				iv_head2.setVisibility(View.VISIBLE);
				iv_head3.setVisibility(View.VISIBLE);
				iv_head4.setVisibility(View.VISIBLE);
				iv_head5.setVisibility(View.VISIBLE);
				iv_head6.setVisibility(View.VISIBLE);
				iv_head7.setVisibility(View.VISIBLE);
				iv_head8.setVisibility(View.VISIBLE);
				llHeadSecond.setVisibility(View.VISIBLE);
				Glide.with(this).load(urls[0]).into(iv_head2);
				Glide.with(this).load(urls[1]).into(iv_head3);
				Glide.with(this).load(urls[2]).into(iv_head4);
				Glide.with(this).load(urls[3]).into(iv_head5);
				Glide.with(this).load(urls[4]).into(iv_head6);
				Glide.with(this).load(urls[5]).into(iv_head7);
				Glide.with(this).load(urls[6]).into(iv_head8);
			}
		}else{
			// With no photos, head2 is the add slot and the second row is removed.
			ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
			imageviewParams.height=WindowsUtils.dip2px(this,120.0f);
			imageLayout.requestLayout();
			iv_head1.setVisibility(View.VISIBLE);
			iv_head2.setVisibility(View.VISIBLE);
			iv_head3.setVisibility(View.INVISIBLE);
			iv_head4.setVisibility(View.INVISIBLE);
			llHeadSecond.setVisibility(View.GONE);
			iv_head2.setImageResource(R.drawable.add_photos);
		}
	}

	@OnClick(R.id.head1)
	public void clickHead1(View view){
		// Type 2 marks the avatar, which can be changed or viewed but not deleted.
		showChangePicDialog(2,0);
	}
	@OnClick(R.id.head2)
	public void clickHead2(View view){
		// Slot k is either an existing photo, which opens the change dialog at position k, or the
		// add slot, which opens the choose dialog. For an add, k equals the list size plus one, so
		// the later append lands at index k - 1.
		if(pUrls.size()<1){
			showChoosePicDialog(1);
		}else{
			showChangePicDialog(1,1);
		}
	}
	@OnClick(R.id.head3)
	public void clickHead3(View view){
		if(pUrls.size()<2){
			showChoosePicDialog(2);
		}else{
			showChangePicDialog(1,2);
		}
	}
	@OnClick(R.id.head4)
	public void clickHead4(View view){
		if(pUrls.size()<3){
			showChoosePicDialog(3);
		}else{
			showChangePicDialog(1,3);
		}
	}
	@OnClick(R.id.head5)
	public void clickHead5(View view){
		if(pUrls.size()<4){
			showChoosePicDialog(4);
		}else{
			showChangePicDialog(1,4);
		}
	}
	@OnClick(R.id.head6)
	public void clickHead6(View view){
		if(pUrls.size()<5){
			showChoosePicDialog(5);
		}else{
			showChangePicDialog(1,5);
		}
	}
	@OnClick(R.id.head7)
	public void clickHead7(View view){
		if(pUrls.size()<6){
			showChoosePicDialog(6);
		}else{
			showChangePicDialog(1,6);
		}
	}
	@OnClick(R.id.head8)
	public void clickHead8(View view){
		if(pUrls.size()<7){
			showChoosePicDialog(7);
		}else{
			showChangePicDialog(1,7);
		}
	}

	@OnClick(R.id.rightBtn)
	public void save(View view) {
		final int userId = user.getId();
		// Empty fields fall back to the user's current values, so save never clears the interest,
		// nickname or sign.
		if (TextUtils.isEmpty(myInterest)) {
			myInterest = user.getInterest();
		}
		user.setInterest(myInterest);
		// If either avatar URL is missing, both fall back together so the full and mini URLs stay
		// a matching pair.
		if (TextUtils.isEmpty(new_avatar) || TextUtils.isEmpty(new_m_avatar)) {
			new_avatar = user.getAvatar();
			new_m_avatar = user.getM_avatar();
		}
		// Each entry gets a trailing ";", giving "a,A;b,B;" for two photos and an empty string for
		// none, which setData's split reads back.
		String _photos="";
		if(photoUrls.size()!=0){
			for(String s:photoUrls){
				_photos+=s;
				_photos+=";";
			}
		}
		user.setPhotos(_photos);
		nickname = tv_nickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			nickname = user.getNickname();
		}
		user.setNickname(nickname);
		friendship = tv_sign.getText().toString().trim();
		if (TextUtils.isEmpty(friendship)) {
			friendship = user.getFriendship();
		}
		user.setFriendship(friendship);

		final KyLoadingBuilder kbuilder=new KyLoadingBuilder(this);
		kbuilder.setIcon(R.drawable.loading);
		kbuilder.setOutsideTouchable(false);
		kbuilder.show();
		// The background request reads these finals, but it reads myInterest, new_avatar,
		// new_m_avatar and major as fields when it runs.
		final String finalNickname = nickname;
		final String final_photos = _photos;
		final String finalFriendship = friendship;
		final String final_province = province;
		final String final_city = city;
		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					BaseService.getUserService().updateUser(userId, finalNickname, myInterest, new_avatar,
							new_m_avatar,final_photos,final_province,final_city,finalFriendship,major);
					// Task id 200 marks the save, and the second argument carries the result code:
					// 200 for success or the exception's code.
					sendMessage(200, 200);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(200, e.getCode());
				}
				// The loading dialog is closed on the activity handler 300 ms later, whatever the
				// outcome.
				InfoActivity.this.handler.postDelayed(new Runnable() {
					public void run() {
						kbuilder.dismiss();
					}
				}, 300L);
			}
		});
	}

	/**
	 * 选择上传的照片
	 */
	private void showChoosePicDialog(int position) {
		// Clearing isChange makes the upload append rather than replace.
		isChange=false;
		pPosition=position;
		final MyChooseDialog dialog = new MyChooseDialog();
		View view = LayoutInflater.from(this.context).inflate(R.layout.bottom_select_menu, null);
		dialog.initDialog(view, InfoActivity.this, R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle, true);
		dialog.show();

		Button btn_take_photo = (Button) view.findViewById(R.id.btn_takephoto);
		Button btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		isChange=false;
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btn_take_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				takePhoto();
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				selectFromGallery();
			}
		});
		
		// A release above the top of pop_layout, which is the dimmed area, closes the sheet;
		// returning true consumes every touch on the sheet's root view.
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dialog.dismiss();
					}
				}		
				return true;
			}
		});
	}

	private void showChangePicDialog(int type, final int position) {
		pPosition=position;
		final MyChooseDialog dialog = new MyChooseDialog();
		View view = LayoutInflater.from(this.context).inflate(R.layout.bottom_select_menu_change_or_delete_or_look, null);
		dialog.initDialog(view, InfoActivity.this, R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle, true);
		dialog.show();

		Button change = (Button) view.findViewById(R.id.btn_change);
		Button delete = (Button) view.findViewById(R.id.btn_delete);
		Button look = (Button) view.findViewById(R.id.btn_look);
		// The avatar cannot be deleted, so its delete button is greyed and disabled.
		if (type==2) {
			delete.setEnabled(false);
			delete.setTextColor(Color.GRAY);
		}
		isChange=false;
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				selectFromGallery();
				// The gallery result arrives later through onActivityResult, so setting the flag
				// right after the launch still takes effect before upload reads it.
				isChange=true;
			}
		});
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Position 0 is the avatar, so only photos are removed, from both lists at the
				// same index, and the grid is redrawn.
				if (position>0) {
					photoUrls.remove(position-1);
					pUrls.remove(position-1);
					initPhotosView(pUrls);
				}
			}
		});
		look.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The viewer gets the full avatar first, then each photo's full URL from the part
				// after the comma. An entry without a comma throws on index 1, and its thumbnail
				// is used instead. Index pPosition lines up because the avatar takes slot 0.
				String[] strs=new String[photoUrls.size()+1];
				strs[0]=user.getAvatar();
				for(int i=1;i<strs.length;i++){
					try{
						strs[i]=photoUrls.get(i-1).split(",")[1];
					}catch (Exception e){
						e.printStackTrace();
						strs[i]=pUrls.get(i-1);
					}
				}
				Intent intent = new Intent(InfoActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", strs);
				intent.putExtra("image_index", pPosition);
				startActivity(intent);
			}
		});

		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dialog.dismiss();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 从相册中取图片
	 */
	private void selectFromGallery()  {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, SELECT_FROM_GALLERY);
	}

	/**
	 * 用相机拍照
	 */
	private void takePhoto() {
		// The camera writes its output to a new file from getImageUri, and the TAKE_PHOTO result
		// crops that file through lUri.
		if(WindowsUtils.getSDFreeSize()>10){
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(cameraIntent, TAKE_PHOTO);
		}else{
			toast("请先插入SD卡");
		}
	}

	/**
	 * 解析兴趣字符串为兴趣标签
	 */
	private String parseLabel(String str) {
		// Each label is swapped for its numeric code from the label map, and the last ";" is
		// removed. Example: "a;b" with a→3 and b→7 gives "3;7". A label missing from the map
		// appends "null".
		StringBuilder sb = new StringBuilder();
		String[] temp = str.split(";");
		Map<String, Integer> map = ApplicationSetting.getInterestLabelMap();
		for (String s : temp) {
			sb.append(map.get(s)).append(";");
		}
		return sb.toString().substring(0, sb.length() - 1);
	}

	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);
		// Tasks finish on the background worker, so view updates are posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (taskId == 209) {
					if (authUserInfo != null) {
						// Degrees 1 to 4 map to their labels; any other value leaves the text
						// unchanged.
						if (authUserInfo.getDegree() == 1) {
							tv_degree.setText("专科");
						}
						if (authUserInfo.getDegree() == 2) {
							tv_degree.setText("本科");
						}
						if (authUserInfo.getDegree() == 3) {
							tv_degree.setText("硕士");
						}
						if (authUserInfo.getDegree() == 4) {
							tv_degree.setText("博士");
						}
						int i=authUserInfo.getAuth_state();
						setAuthInfoView(authUserInfo);
						// The verification state is stored in preferences, and other screens may
						// read it.
						PreferenceManage.setUserVerifyState(i);
					}
				}else if (taskId == 200) {
					toast("保存成功!");
					if (authUserInfo != null) {
						// The saved major is copied into authUserInfo so back() no longer sees it
						// as changed.
						authUserInfo.setMajor(tv_major.getText().toString().trim());//保存时修改的major
						setAuthInfoView(authUserInfo);
					}

					try {
						user.setAvatar(new_avatar);
						user.setM_avatar(new_m_avatar);
						// Resetting the baselines after a save stops back() from prompting for
						// changes already sent; the user is then stored locally.
						originalSize=pUrls.size();
						isChange=false;
						LocaleService.getUserInfoDao().saveUserInfo(user);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void beginCrop(Uri source) {
		Log.d("--zy--", "InfoActivity source file : "+source.getPath());

		// The crop writes to a new file, and getImageUri points imageFile at it, so handleCrop
		// uploads the cropped square, not the source.
		Crop.of(source,getImageUri()).asSquare().start(this);
	}

	@OnClick(2131558825)
	public void selectMajor(View v){
		if(!isVerified()){
			toast("未认证用户无法更改专业");
		}else{
			Intent intent=new Intent(this,AutoCompleteMajorActivity.class);
			startActivityForResult(intent,REQUEST_MAJOR);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This branch is separate from the chain below, so processing continues to those checks
		// after the major is read.
		if (requestCode == REQUEST_MAJOR) {
			if(data == null){
				return;
			}
			Bundle bundle = data.getExtras();
			if(bundle != null){
				major = bundle.getString("major","");
				tv_major.setText(major);
			}
		}
		// A cancelled gallery pick has no data and starts no crop.
		if (requestCode == SELECT_FROM_GALLERY && data != null) {
			Uri selectedImage = data.getData();
			beginCrop(selectedImage);
		}else if(requestCode == TAKE_PHOTO){
			if (resultCode != RESULT_OK) {
				toast("请重新拍摄");
			} else {
				// lUri still points at the camera output here, since getImageUri in beginCrop runs
				// only after this argument is taken.
				beginCrop(lUri);
			}
		}else if (data != null && requestCode == SELECT_INTEREST) {
			String new_interest = data.getStringExtra("interest");
			if (!TextUtils.isEmpty(new_interest)) {
				// The new interests are stored locally at once, without waiting for save.
				myInterest = parseLabel(new_interest);
				initLabel(myInterest);
				user.setInterest(myInterest);
				try {
					LocaleService.getUserInfoDao().saveUserInfo(user);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == RESIZE_IMAGE) {

		} else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		}
	}

	private void handleCrop(int resultCode, Intent data) {
		// Only a successful crop uploads; a cancelled one does nothing.
		if (resultCode == RESULT_OK) {
			upload(imageFile);
		} else if (resultCode == Crop.RESULT_ERROR) {
			toast(Crop.getError(data).getMessage());
		}
	}

	private void upload(final File image) {

		final KyLoadingBuilder kbuilder=new KyLoadingBuilder(this);
		kbuilder.setIcon(R.drawable.loading);
		kbuilder.setOutsideTouchable(false);
		kbuilder.show();
		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, File> map = new HashMap<String, File>();
					Log.d("--zy--", "InfoActivity upload file : "+image);
					map.put("image", image);
					// The upload runs on the background worker; a null result shows a failure
					// toast and leaves the photo lists unchanged.
					Image im = BaseService.getCustomService().uploadFile(BaseService.baseURL + "image.class.php?act=uploadImage", null, map);
					if (im == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								kbuilder.dismiss();
								toast("上传失败");
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								kbuilder.dismiss();
							}
						});
						//pPosition==0,上传头像
						if(pPosition==0){
							new_avatar = im.getUrl();
							new_m_avatar = im.getMiniUrl();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Glide.with(InfoActivity.this).load(new_m_avatar).into(iv_head1);
								}
							});
						//pPosition>0,上传非头像
						}else{
							// A replacement keeps the list order by removing and re-inserting at
							// the same index. An add appends. Both use the "thumbnail,full" form
							// that setData and the viewer split on the comma.
							if(isChange){//修改
								photoUrls.remove(pPosition-1);
								pUrls.remove(pPosition-1);
								photoUrls.add(pPosition-1,im.getMiniUrl()+","+im.getUrl());
								pUrls.add(pPosition-1,im.getMiniUrl());
							}else{//添加
								photoUrls.add(im.getMiniUrl()+","+im.getUrl());
								pUrls.add(im.getMiniUrl());
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initPhotosView(pUrls);
								}
							});
						}
					}
				} catch (MyException e) {
					// A failed upload only closes the loading dialog, without a message.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							kbuilder.dismiss();
						}
					});
				}
			}
		});
	}
	
	
	/**
	 * Creates the directory if it is missing but not the file itself; the camera or crop writes
	 * the file later.
	 */
	private File getImage(){
		File f = new File(Environment.getExternalStorageDirectory() + IMAGE_FILE_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
		long timestamp = System.currentTimeMillis();
		return new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME + timestamp + ".jpg");
	}
	
	private Uri getImageUri() {
		// Each call replaces both imageFile and lUri.
		imageFile=getImage();
		lUri=Uri.fromFile(imageFile);
		return lUri;
	}

}
