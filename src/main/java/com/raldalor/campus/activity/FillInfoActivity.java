/*
 * Collects a newly verified user's nickname, birth date, gender and avatar, then registers the
 * account and logs the user in. onCreate reads the phone number from the intent and starts a
 * single location fix, and the listener stores the result in preferences for submitInfo to read.
 * The avatar comes from the camera or the gallery through onActivityResult and is then cropped
 * into a fresh file; getImageUri keeps imageFile and imageUri pointing at that file. submitInfo
 * validates with checkData, uploads the avatar and registers on a background thread, then reports
 * task id 7. onTaskComplete answers id 7 with doLogin, and answers id 1 by saving the user,
 * logging into chat and opening LocateVerifyActivity.
 */
package com.raldalor.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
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
import com.raldalor.campus.utils.Regex;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.view.DateTimePickerDialog;
import com.raldalor.campus.view.MyChooseDialog;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Name：填写用户信息页面
 */
@ContentView(R.layout.activity_fill_info)
public class FillInfoActivity extends BaseActivity {

	/**
	 * Intent extra key for the verified phone number; onCreate calls getExtras() on the starting
	 * intent, so that intent must carry extras.
	 */
	public static final String PHONE = "phone";
	private Context context;

	@ViewInject(R.id.head)
	private RoundedImageView head;

	@ViewInject(R.id.real_image)
	private ImageView real_image;

	@ViewInject(R.id.btn_regist)
	private Button btn_regist;

	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;

	@ViewInject(R.id.tv_birth)
	private TextView tv_birth;

	@ViewInject(R.id.choose_toggle)
	private CheckBox choose_toggle;

	private String nickname;
	private String phone;
	/**
	 * 1 by default, switched between 1 and 2 by choose_toggle; checkData still rejects 0.
	 */
	private int gender = 1;
	/**
	 * Birth date in Unix seconds as set by the picker; 0 means not chosen yet.
	 */
	private int birth;
	private Image image;
	private User user;

	private static final int SELECT_INTEREST = 1;

	/**
	 * Seeded from the last stored coordinates when the activity is constructed, then overwritten
	 * by MyGDLocationListener.
	 */
	double myLatitude = PreferenceManage.getLatitude();
	double myLongitude = PreferenceManage.getLontitude();

	public AMapLocationClient gLocationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		App.getInstance().addActivity(this);
		setSwipeBackEnable(true);
		this.context = this;
		phone = this.getIntent().getExtras().getString(PHONE);
		initLocation(this);
		gLocationClient.startLocation();
		initListener();
	}

	private void initListener() {
		// An unchecked toggle maps to gender 1 and a checked one to 2, so gender always mirrors
		// the box.
		choose_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gender = 2;
				} else {
					gender = 1;
				}
			}
		});
	}

	/**
	 * Builds a one-shot, high-accuracy client on the application context; the listener stops it
	 * after its first callback.
	 */
	private void initLocation(Context context) {
		gLocationClient = new AMapLocationClient(getApplicationContext());
		gLocationClient.setLocationListener(new MyGDLocationListener());
		// 初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否返回地址信息（默认返回地址信息）
		mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(true);
		// 设置是否强制刷新WIFI，默认为强制刷新
		mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 给定位客户端对象设置定位参数
		gLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		gLocationClient.startLocation();
	}

	@OnClick(R.id.btn_showupload)
	public void showUpload(View v) {
		// Bottom menu with camera, gallery and cancel buttons; each button dismisses the dialog
		// before it acts.
		final MyChooseDialog dialog = new MyChooseDialog();
		final View view = LayoutInflater.from(context).inflate(
				R.layout.bottom_select_menu, null);
		Button btn_take_photo = (Button) view.findViewById(R.id.btn_takephoto);
		Button btn_pick_photo = (Button) view
				.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				takePhoto();
			}
		});
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				selectFromGallery();
			}
		});
		// 点击菜单以外的区域时关闭dialog
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the top edge of pop_layout close the dialog; for example, with
				// pop_layout starting at y 800, releasing at y 300 dismisses it. Returning true
				// consumes every touch on the backdrop.
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dialog.dismiss();
					}
				}
				return true;
			}
		});

		// 初始化
		dialog.initDialog(view, this, R.style.transparentFrameWindowStyle,
				R.style.main_menu_animstyle, true);

		// 显示
		dialog.show();
	}

	@OnClick(R.id.btn_regist)
	public void regist(View v) {
		submitInfo();
	}

	/**
	 * Maps each semicolon-separated label to its id from the interest map and rejoins them; "a;b"
	 * with a→3 and b→5 gives "3;5", and the substring drops the trailing ';'. A label missing from
	 * the map is appended as "null".
	 */
	private String parseLabel(String labels) {
		StringBuilder sb = new StringBuilder();
		String[] temp = labels.split(";");
		Map<String, Integer> map = ApplicationSetting.getInterestLabelMap();
		for (String s : temp) {
			sb.append(map.get(s)).append(";");
		}
		return sb.toString().substring(0, sb.length() - 1);
	}

	@OnClick(R.id.rl_birth)
	public void showBirthDialog(View v) {
		Calendar calendar = Calendar.getInstance();
		// With no birth chosen, the picker opens at a fixed default (month 0 is January);
		// otherwise it reopens at the stored date.
		if (birth == 0) {
			calendar.set(1990, 0, 1);
		} else {
			calendar = StringUtil.toCalendar(birth);
		}
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, calendar);
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(Calendar targetTime) {
				Calendar now = Calendar.getInstance();
				// Only years are compared: if the current year is N, year N−12 is refused and N−13
				// is accepted, whatever the month.
				if (targetTime.get(Calendar.YEAR) + 12 >= now
						.get(Calendar.YEAR)) {
					toast("您的年龄太小啦！");
				} else {
					tv_birth.setText(StringUtil.calendarToString(targetTime));
					// Milliseconds become seconds and are narrowed to int, the same unit checkData
					// and regist use.
					birth = (int) (targetTime.getTimeInMillis() / 1000L);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Checks run in order and toast the first failure only. This method also sets the nickname
	 * field that submitInfo sends, so it must run before the upload thread starts.
	 */
	private Boolean checkData() {
		if (TextUtils.isEmpty(phone)) {
			toast("未获取到手机号");
			return false;
		}
		nickname = et_nickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			toast(R.string.nickname_null);
			return false;
		} else {
			Pattern p = Regex.nicknamePattern;
			if (!p.matcher(nickname).matches()) {
				toast(R.string.nickname_invalid);
				return false;
			}
		}
		if (birth == 0) {
			toast(R.string.birth_null);
			return false;
		}
		if (gender == 0) {
			toast(R.string.gender_null);
			return false;
		}
		// The file must exist on disk; a cancelled crop leaves imageFile naming a path that was
		// never written, and this check catches that.
		if (imageFile == null || !imageFile.exists()) {
			toast("请提供您的头像哦~");
			return false;
		}
		return true;
	}

	/**
	 * Same checks as checkData, but it shows no toasts, skips the phone check, uses a local
	 * nickname and does not test whether the file exists.
	 */
	private Boolean checkInfoIsFilled() {
		String nickname = et_nickname.getText().toString().trim();
		Boolean b;
		if (TextUtils.isEmpty(nickname)) {
			b = false;
		} else {
			Pattern p = Regex.nicknamePattern;
			if (!p.matcher(nickname).matches()) {
				b = false;
			} else if (birth == 0) {
				b = false;
			} else if (gender == 0) {
				b = false;
			} else if (imageFile == null) {
				b = false;
			} else {
				b = true;
			}
		}
		return b;
	}

	private static final int SELECT_FROM_GALLERY = 3;

	private void selectFromGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK);
		galleryIntent.setType("image/*");
		// The picked image comes back through onActivityResult with SELECT_FROM_GALLERY.
		startActivityForResult(galleryIntent, SELECT_FROM_GALLERY);
	}

	private Uri imageUri = null;

	private static final int TAKE_PHOTO = 4;
	private static final String IMAGE_FILE_DIR = "/hicampus/photo/";
	private static final String IMAGE_FILE_NAME = "hicampus/photo/header";

	private void takePhoto() {
		// Needs more than 10 MB free on external storage. The camera writes to a new file from
		// getImageUri, and imageUri remembers that file because onActivityResult crops from it.
		if (getSDFreeSize() > 10) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			startActivityForResult(cameraIntent, TAKE_PHOTO);
		} else {
			toast("请先插入SD卡");
		}
	}

	/**
	 * Free space in whole megabytes with integer division; 5120 free blocks of 4096 bytes give
	 * 20971520 bytes, which is 20 MB.
	 */
	private long getSDFreeSize() {
		// 取得sd卡文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch tests only for non-null data, not the result code.
		if (requestCode == SELECT_FROM_GALLERY && data != null) {
			Uri selectedImage = data.getData();
			beginCrop(selectedImage);
		} else if (requestCode == TAKE_PHOTO) {
			if (resultCode != RESULT_OK) {
				toast("请重新拍摄");
			} else {
				// The photo is read from the saved imageUri, since a camera given EXTRA_OUTPUT
				// writes to that file. The value is passed before beginCrop replaces the field.
				beginCrop(imageUri);
			}
		} else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == Crop.REQUEST_CROP) {
			// Every crop result reaches handleCrop, which tells success, error and cancel apart.
			handleCrop(resultCode, data);
		}
	}

	private void beginCrop(Uri source) {
		// Calling getImageUri here makes the crop write to a new timestamped file and repoints
		// imageFile at it, so checkData and the upload use the cropped image, not the source.
		Crop.of(source, getImageUri()).asSquare().start(this);
	}

	/**
	 * Success swaps the placeholder for the cropped image. An error clears both image references
	 * so checkData fails. A cancel changes nothing, and the exists check in checkData catches the
	 * unwritten file.
	 */
	private void handleCrop(int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			head.setVisibility(View.GONE);
			real_image.setVisibility(View.VISIBLE);
			real_image.setImageURI(Crop.getOutput(intent));
		} else if (resultCode == Crop.RESULT_ERROR) {
			imageUri = null;
			imageFile = null;
			head.setVisibility(View.VISIBLE);
			real_image.setVisibility(View.GONE);
			Toast.makeText(this, Crop.getError(intent).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void submitInfo() {
		if (checkData()) {
			// The button is disabled and a non-dismissable loader is shown so the request cannot
			// be submitted twice while it runs.
			btn_regist.setClickable(false);
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						ConstellationUtil.getConstellationIndex(context, birth);

						// Reads the coordinates the location listener stored, or older ones if no
						// fix has arrived yet.
						double lat = PreferenceManage.getLatitude();
						double lon = PreferenceManage.getLontitude();
						Map<String, File> map = new HashMap<String, File>();
						map.put("image", imageFile);
						String url = BaseService.baseURL + "image.class.php?act=uploadImage";
						image = BaseService.getCustomService().uploadFile(url,
								null, map);
						// A null upload result is turned into error code 100, so it follows the
						// same failure path as a service error.
						if (image == null) {
							throw new MyException(100);
						}
						BaseService.getCustomService().regist(phone, nickname,
								gender, birth, image.getUrl(),
								image.getMiniUrl(), lat, lon);
						// Task id 7 with code 201 marks a successful registration; the catch
						// blocks report 7 with the service's code instead.
						sendMessage(7, 201);
					} catch (MyException e) {
						e.printStackTrace();
						int code = e.getCode();
						sendMessage(7, code);
					} catch (Exception e) {
						toast("出错啦~");
						e.printStackTrace();
					}
					// Reached on every path, including failures, so the loader always closes and
					// the button is re-enabled half a second later.
					handler.postDelayed(new Runnable() {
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

	@OnClick(R.id.btn_back)
	public void back(View v) {
		this.finish();
	}

	/**
	 * Runs on the UI thread: id 7 starts the login and id 1 completes it using the user field that
	 * doLogin filled.
	 */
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
						// Stores the user id before the chat login below reads it back from
						// preferences.
						savePreferences(phone, user);
						toast(R.string.regist_success);
						// The chat account uses the user id as its name and the phone number as
						// its password. Success and error both open LocateVerifyActivity, so a
						// chat failure does not block registration.
						EMChatManager.getInstance().login(
								String.valueOf(PreferenceManage.getUserId()),
								phone,// 密码直接用手机号码登录
								new EMCallBack() {// 回调
									@Override
									public void onSuccess() {
										runOnUiThread(new Runnable() {
											public void run() {
												// After a successful chat login, groups and
												// conversations are loaded, the chat nickname is
												// synced and the crash-report user id is set, all on
												// the UI thread.
												EMGroupManager.getInstance()
														.loadAllGroups();
												EMChatManager.getInstance()
														.loadAllConversations();
												// 更新当前用户的nickname
												EMChatManager
														.getInstance()
														.updateCurrentUserNick(
																user.getNickname());
												CrashReport.setUserId(user
														.getId() + "");
												Log.d("main", "登陆聊天服务器成功！");
												Intent intent = new Intent(
														FillInfoActivity.this,
														LocateVerifyActivity.class);
												intent.putExtra("from",
														"register");
												startActivity(intent);
											}
										});
									}

									@Override
									public void onProgress(int progress,
											String status) {

									}

									@Override
									public void onError(int code,
											String message) {
										Log.d("main", "登陆聊天服务器失败！");
										Intent intent = new Intent(
												FillInfoActivity.this,
												LocateVerifyActivity.class);
										intent.putExtra("from", "register");
										startActivity(intent);
									}
								});
					}
				}
			}
		});
	}

	private void doLogin() {
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// The result lands in the user field; on failure it keeps its earlier value,
					// which is null unless a previous login succeeded.
					user = BaseService.getCustomService().login(phone,
							PreferenceManage.getVersion());
					sendMessage(1, 201);
				} catch (RuntimeException e) {
					e.printStackTrace();
					// A MyException reports its own code; any other runtime failure is reported as
					// 100.
					int code = e instanceof MyException ? ((MyException) e).getCode() : 100;
					sendMessage(1, code);
				}
			}
		});
	}

	private void savePreferences(String phone, User user) {
		// Turns on auto-login and records phone and id first. A failed local database save only
		// toasts and does not stop the flow.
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

	/**
	 * Each call creates a new target file and updates imageFile and imageUri together, so the two
	 * always name the same file.
	 */
	private Uri getImageUri() {
		imageFile = getImage();
		imageUri = Uri.fromFile(imageFile);
		return imageUri;
	}

	private String imagePath = "";

	/**
	 * Creates the photo directory under external storage if needed. Names follow
	 * header<millis>.jpg, so two calls within the same millisecond would return the same file.
	 */
	private File getImage() {
		File f = new File(Environment.getExternalStorageDirectory()
				+ IMAGE_FILE_DIR);
		if (!f.exists())
			f.mkdirs();
		long timestamp = System.currentTimeMillis();
		imagePath = Environment.getExternalStorageDirectory() + IMAGE_FILE_DIR
				+ "header" + timestamp + ".jpg";
		return new File(imagePath);
	}

	/**
	 * Stays null until the first getImageUri call and is reset on a crop error; checkData reads it
	 * to decide whether an avatar is present.
	 */
	private File imageFile = null;

	/**
	 * 实现AMapLocationListener 接口，
	 */
	private class MyGDLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// A successful fix (error code 0) updates both the fields and preferences; any other
			// code is only logged.
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					System.out.println(amapLocation.getLocationType());
					myLatitude = amapLocation.getLatitude();// 获取纬度
					myLongitude = amapLocation.getLongitude();// 获取经度
					Log.d("lat", myLatitude + "");
					Log.d("lon", myLongitude + "");
					PreferenceManage.setLongitude(myLongitude);
					PreferenceManage.setLatitude(myLatitude);

				} else {
					// 定位失败
					Log.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
			// Runs after every callback, including a null location, so at most one result is
			// processed per start.
			gLocationClient.stopLocation();
		}
	}

}
