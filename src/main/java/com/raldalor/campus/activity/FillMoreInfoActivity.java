/*
 * Completes a sign-up by collecting birth date, hometown and interests on top of the phone,
 * nickname, gender and image path passed in as extras. submitInfo validates the fields, then on a
 * worker thread uploads the image, registers the account and calls sendMessage with task id 7.
 * onTaskComplete handles id 7 by running doLogin, which calls sendMessage with id 1. Id 1 saves
 * the logged-in user and logs into the chat server, and both the success and failure paths open
 * LocateVerifyActivity. The fields birth, interest, province, city and user carry state between
 * the UI callbacks and the worker runnables.
 */
package com.raldalor.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.bugly.crashreport.CrashReport;
import com.raldalor.campus.App;
import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ConstellationUtil;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.view.DateTimePickerDialog;
import com.raldalor.campus.view.city.origincitytool.CityAlertDialog;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_fill_more_info)
public class FillMoreInfoActivity extends BaseActivity {
	/**
	 * Request code for the interest picker; onActivityResult checks the literal 1, which is the
	 * same value.
	 */
	private static final int SELECT_INTEREST = 1;

	/**
	 * Extra keys the launching screen must fill; onCreate reads all four.
	 */
	public static final String PHONE = "phone";
	public static final String NICKNAME = "nickname";
	public static final String GENDER = "gender";
	public static final String IMAGE_FILE = "image_file";
	@ViewInject(R.id.tv_birth)
	private TextView tv_birth;
	@ViewInject(R.id.tv_hometown)
	private TextView tv_hometown;
	@ViewInject(R.id.tv_interest)
	private TextView tv_interest;
	@ViewInject(R.id.btn_regist)
	private Button btn_regist;

	/**
	 * Semicolon-separated interest labels as returned by SelectInterestActivity; parseLabel turns
	 * them into ids before registering.
	 */
	private String interest;
	private String phone;
	private String nickname;
	private String imagePath;
	private int gender = 0;
	/**
	 * Birth time in seconds since the epoch; 0 means not chosen yet, which checkData rejects.
	 */
	private int birth;

	/**
	 * Both stay empty until the hometown dialog is confirmed, and checkData requires both.
	 */
	private String province = "";
	private String city = "";
	/**
	 * 选中的省份下标
	 */
	private int provinceSelected = -1;

	/**
	 * 选中的城市下标
	 */
	private int citySelected = -1;

	private Image image;

	/**
	 * Written by doLogin's worker and read when task 1 completes; it stays null if login fails.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		App.getInstance().addActivity(this);
		// getExtras() is dereferenced directly, so this screen must be started with an extras
		// bundle.
		phone = getIntent().getExtras().getString(PHONE);
		nickname = getIntent().getExtras().getString(NICKNAME);
		gender = getIntent().getExtras().getInt(GENDER);
		imagePath = getIntent().getExtras().getString(IMAGE_FILE);
		setSwipeBackEnable(true);
	}

	@OnClick(R.id.btn_regist)
	public void regist(View v) {

		submitInfo();
	}

	@OnClick(R.id.rl_birth)
	public void showBirthDialog(View v) {
		Calendar calendar = Calendar.getInstance();
		// With no birth chosen the picker opens at 1 January 1990 (Calendar months start at 0);
		// otherwise the stored seconds are converted back.
		if (birth == 0){
			calendar.set(1990, 0, 1);
		}else {
			calendar = StringUtil.toCalendar(birth);
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, calendar);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(Calendar targetTime) {
				Calendar now = Calendar.getInstance();
				// Only years are compared: if the current year is Y, any year from Y-12 on is
				// refused, so Y-13 is accepted whatever the month.
				if(targetTime.get(Calendar.YEAR) + 12 >= now.get(Calendar.YEAR)){
					toast("您的年龄太小啦！");
				}else{
					tv_birth.setText(StringUtil.calendarToString(targetTime));
					// Milliseconds are divided down to whole seconds to fit the int field.
					birth = (int) (targetTime.getTimeInMillis() / 1000);
				}
			}
		});
		dialog.show();
	}

	@OnClick(R.id.rl_hometown)
	public void showHomeTownDialog(View v) {
		final CityAlertDialog cityAlertDialog = new CityAlertDialog(this);
		
		cityAlertDialog.setPositiveButton("确认",
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog's combined text is shown first; for the four municipalities
						// it is replaced by the province name alone.
						tv_hometown.setText(cityAlertDialog.getSelected());

						province = cityAlertDialog.getSelectedProvince();

						city = cityAlertDialog.getSelectedCity();

						if (province.equals("北京市")) {
							tv_hometown.setText("北京市");
						} else if (province.equals("天津市")) {

							tv_hometown.setText("天津市");
						} else if (province.equals("重庆市")) {

							tv_hometown.setText("重庆市");
						} else if (province.equals("上海市")) {
							tv_hometown.setText("上海市");
						}
						cityAlertDialog.dismiss();

					}

				});

		cityAlertDialog.setNegativeButton("取消",
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cityAlertDialog.dismiss();

					}

				});
	}

	@OnClick(R.id.rl_interest)
	public void showInterestDialog(View v) {
		Intent intent = new Intent(this, SelectInterestActivity.class);
		Bundle bundle = new Bundle();
		// Source 1 and the current interest string let the picker start from the present choice.
		bundle.putInt("source", 1);
		bundle.putString("current_interest", interest);
		intent.putExtras(bundle);
		startActivityForResult(intent, SELECT_INTEREST);
		overridePendingTransition(R.anim.in_rightleft, R.anim.out_leftright);
	}

	@OnClick(R.id.back_arrow)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a null data intent leaves the previous interest untouched.
		if (requestCode == 1) {
			if (data != null) {
				String return_interest = data.getExtras().getString("interest");
				if (!TextUtils.isEmpty(return_interest)) {

					// Only the label is shortened: a 15-character string shows its first 12
					// characters plus "...", while the full string is kept.
					if (return_interest.length() > 12) {
						tv_interest.setText(return_interest.substring(0, 12)
								+ "...");
					} else {
						tv_interest.setText(return_interest);
					}
					// Both branches assign the returned value, so interest ends up equal to it
					// unless the two match ignoring case.
					if (TextUtils.isEmpty(interest)) {
						interest = return_interest;
					} else if (!interest.equalsIgnoreCase(return_interest)) {
						interest = return_interest;
					}
				}
			}
		}
	}

	/**
	 * Checks run in order hometown, birth, interest; the first failure shows its toast and returns
	 * false.
	 */
	private Boolean checkData() {
		if (TextUtils.isEmpty(province)
				|| TextUtils.isEmpty(city)) {
			toast("请选择家乡");
			return false;
		}
		if (birth == 0) {
			toast(R.string.birth_null);
			return false;
		} else if (TextUtils.isEmpty(interest)) {
			toast(R.string.interest_null);
			return false;
		} else {
			return true;
		}
	}

	private void submitInfo() {
		if (checkData()) {
			// The button stays disabled until the delayed reset below, so a second tap cannot
			// start another upload.
			btn_regist.setClickable(false);
                final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
                kbuilder.setIcon(R.drawable.loading);
                kbuilder.setOutsideTouchable(false);
                kbuilder.show();
			asyncWork(new Runnable() {
				public void run() {
					try {
						int star = ConstellationUtil.getConstellationIndex(
								FillMoreInfoActivity.this, birth);
						String temp_interest = parseLabel(interest);
						double lat = PreferenceManage.getLatitude();
						double lon = PreferenceManage.getLontitude();
						Map<String, File> map = new HashMap<String, File>();
						map.put("image", new File(imagePath));
						// A null upload result is turned into MyException(100), so that code
						// reaches sendMessage instead of a null dereference on the next call.
						image = BaseService
								.getCustomService()
								.uploadFile(
										BaseService.baseURL + "image.class.php?act=uploadImage",
										null, map);
						if (image == null) {
							throw new MyException(100);
						}
						BaseService.getCustomService().regist(phone, nickname,gender, birth, star, 
								image.getUrl(), image.getMiniUrl(), temp_interest, lat, lon, province, city
								);
						// 201 is passed as the success code with task id 7.
						sendMessage(7,
								201);
					} catch (MyException e) {
						Log.d("--zy--", "submitInfo Exception:   " + e.toString());
						e.printStackTrace();
						sendMessage(7, e.getCode());
					} catch (Exception e) {
						toast("出错啦~");
						e.printStackTrace();
					}
					// Runs after success or failure: 500 ms later the loader is hidden and the
					// button re-enabled.
					handler.postDelayed(new Runnable(){

						@Override
						public void run() {
							kbuilder.dismiss();
							btn_regist.setClickable(true);
						}
						
						}, 500);
				}

			});

		}
	}

	/**
	 * Maps each label to its integer id and rejoins them with ";". For example, "A;B" becomes
	 * "3;5" if the map holds A→3 and B→5. A label missing from the map appends the text "null".
	 * The substring drops the trailing separator, so the input must not be empty.
	 */
	private String parseLabel(String str) {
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
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskId == 7) {
					doLogin();
				} else if (taskId == 1) {
					if (user == null) {
						toast("登录失败");
					} else {
						// Must run before the chat login, because that call reads the user id that
						// savePreferences stores.
						savePreferences(phone, user);
						toast(R.string.regist_success);
						// The user id is used as the chat account and the phone number as its
						// password.
						EMChatManager.getInstance().login(String.valueOf(PreferenceManage.getUserId()), phone,
								new EMCallBack() {
									@Override
									public void onSuccess() {
										// Groups, conversations, nickname and the crash-report
										// user id are set on the UI thread before moving on.
										runOnUiThread(new Runnable() {
										@Override
											public void run() {
												EMGroupManager.getInstance().loadAllGroups();
												EMChatManager.getInstance().loadAllConversations();
												EMChatManager.getInstance().updateCurrentUserNick(user.getNickname());
												// 设置崩溃分析的用户ID
												CrashReport.setUserId(String.valueOf(user.getId()));
												Log.d("main", "登陆聊天服务器成功！");
												Intent intent = new Intent(FillMoreInfoActivity.this, LocateVerifyActivity.class);
												intent.putExtra("from", "register");
												startActivity(intent);
											}
										});
									}
								
									@Override
									public void onProgress(int progress, String status) {
										
									}
								
									// A failed chat login still opens the same next screen with
									// the same extra; only the log line differs.
									@Override
									public void onError(int code, String message) {
										Log.d("main", "登陆聊天服务器失败！");
										Intent intent = new Intent(FillMoreInfoActivity.this,LocateVerifyActivity.class);
										intent.putExtra("from", "register");
										startActivity(intent);
									}
								});
					}
				}
			}
		});
	}

	/**
	 * 登录操作
	 */
	private void doLogin() {
		// Login runs on a worker thread; a MyException sends its code with task id 1 and leaves
		// user unchanged.
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					user = BaseService.getCustomService().login(phone, PreferenceManage.getVersion());
					sendMessage(1, 201);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(1, e.getCode());
				}
			}
		});
	}

	/**
	 * Preferences are written first, so a failure saving to the local database only shows a toast
	 * and leaves auto-login enabled.
	 */
	private void savePreferences(String phone, User user) {
		PreferenceManage.setAutoLogin(true);
		PreferenceManage.setUser(phone);
		PreferenceManage.setUserId(user.getId());
		try {
			LocaleService.getUserInfoDao().saveUserInfo(user);
		} catch (Exception e) {
			e.printStackTrace();
			toast("保存用户失败");
		}
	}
}
