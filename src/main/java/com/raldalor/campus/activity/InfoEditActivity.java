/*
 * Lets a signed-in user edit their nickname, interest labels and avatar, starting from values
 * passed in the launching Intent's extras. Avatar changes go through a chooser sheet, the camera
 * or gallery, the system crop screen and then a background upload, whose result reaches
 * onTaskComplete. Interest changes come back from SelectInterestActivity through onActivityResult.
 * The isChange flag gathers every pending edit, and leaving by the back button or key shows a save
 * prompt while it is set. Saving validates the nickname, converts the full interest text to
 * numeric ids and, through task id 200, writes everything to the local user store in updateLocal.
 */
package com.raldalor.campus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.App;
import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ImageLoader;
import com.raldalor.campus.utils.ImageUtils;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.Regex;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.view.MyChooseDialog;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/***
 * 信息编辑页面主体
 * 
 * 
 */

@ContentView(R.layout.activity_info_edit)
public class InfoEditActivity extends BaseActivity {
	/**
	 * Both paths name the same folder under external storage. getImage creates the directory, and
	 * the file inside it is where the camera writes, where the crop screen sends its output and
	 * where the cropped bitmap is rewritten before upload.
	 */
	private static final String IMAGE_FILE_DIR = "/hicampus/photo/";//头像在SD卡上的存储途径
	private static final String IMAGE_FILE_NAME = "hicampus/photo/header.jpg";//头像的大图存储目录
	/**
	 * Request codes that onActivityResult uses to tell which started activity has returned.
	 */
	private static final int SELECT_INTEREST = 1;//标记相关参数（选择兴趣）
	private static final int RESIZE_IMAGE = 2;//标记相关参数（裁剪图片）
	private static final int SELECT_FROM_GALLERY = 3;//标记相关参数（从相册选择）
	private static final int TAKE_PHOTO = 4;//标记相关参数（拍照）
	/**
	 * The launcher must supply all four keys as extras, and INTEREST is also read back from the
	 * interest picker's result.
	 */
	public static final String AVATAR = "avatar";//图像URL
	public static final String M_AVATAR = "m_avatar";//小图URL
	public static final String NICKNAME = "nickname";//昵称
	public static final String INTEREST = "interest";//兴趣标签
	private String nickname;
	/**
	 * Full interest text, separated by semicolons; tv_interest may show only a shortened copy, so
	 * comparisons and parseLabel use this field.
	 */
	private String interest;
	private Image image;
	private String avatar;
	/**
	 * Numeric form of interest built by parseLabel. It is set only inside save, so updateLocal
	 * must run after a save that had changes.
	 */
	private String int_str_interest;
	private String m_avatar;
	@ViewInject(R.id.head)
	private ImageView iv_head;
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	@ViewInject(R.id.save)
	private TextView save;//保存
	@ViewInject(R.id.interest)
	private TextView tv_interest;
	private Context context;
	/**
	 * Set by differences in nickname, interest or avatar; cleared only after updateLocal succeeds.
	 */
	private Boolean isChange = false;//判断信息是否更改
	private AlertDialog hintDialog;
	private MyChooseDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		App.getInstance().addActivity(this);
		setSwipeBackEnable(true);
		context = this;
		initView(getIntent().getExtras());
		// Built once here and reused by back and onKeyDown; its button listeners dismiss it
		// through the hintDialog field.
		hintDialog = initHintDialog("是否保存你修改的信息？");
	}

	/**
	 * Last file the cropped bitmap was written to, which setImage decodes again after the upload
	 * starts.
	 */
	File f = null;

	/***
	 * 初始化提示对话框
	 * 
	 * @param content
	 *            对话框内容
	 * @return AlertDialog
	 */
	private AlertDialog initHintDialog(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(context).inflate(
				R.layout.custom_dialog_style, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		Button btn_cancel = (Button) view.findViewById(R.id.cancel_dialog);
		tv_content.setText(content);
		// Confirm runs the same checks as the save button, so an invalid nickname keeps the page
		// open with a toast instead of finishing it.
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hintDialog.dismiss();
				save(view);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				hintDialog.dismiss();
				finish();
			}
		});
		builder.setView(view);
		// The dialog can't be cancelled, so the user must pick save or discard; discard finishes
		// the page without writing anything.
		builder.setCancelable(false);
		return builder.create();
	}

	/***
	 * 初始化控件
	 * 
	 * @param bundle
	 */
	private void initView(Bundle bundle) {
		avatar = bundle.getString(InfoEditActivity.AVATAR);
		m_avatar = bundle.getString(InfoEditActivity.M_AVATAR);
		new ImageLoader(this).displayImage(m_avatar, iv_head);// 异步加载头像图片
		nickname = bundle.getString(InfoEditActivity.NICKNAME);
		et_nickname.setText(StringUtil.checkStr(nickname));
		interest = bundle.getString(InfoEditActivity.INTEREST);
		// The INTEREST extra must be present here. Text longer than 12 characters is shown as its
		// first 12 plus "...", so a 20-character value displays 12 characters and then the
		// ellipsis, while the interest field keeps the full string.
		if (interest.length() > 12) {
			tv_interest.setText(interest.substring(0, 12) + "...");
		} else
			tv_interest.setText(interest);
	}

	/***
	 * 选择兴趣标签（跳转到兴趣标签选择页面）
	 * 
	 * @param v
	 *            View
	 */
	@OnClick(R.id.select_interest)
	public void selectInterest(View v) {
		Intent intent = new Intent(this, SelectInterestActivity.class);
		Bundle bundle = new Bundle();
		// The picker receives the current full interest and returns its choice under the INTEREST
		// key.
		bundle.putInt("source", 2);
		bundle.putString("current_interest", interest);
		intent.putExtras(bundle);
		startActivityForResult(intent, SELECT_INTEREST);
	}

	@OnClick(R.id.image)
	// 选择图象
	public void selectImage(View v) {
		dialog = new MyChooseDialog();
		View view = LayoutInflater.from(context).inflate(
				R.layout.bottom_select_menu, null);
		initPicDialog(view);
		dialog.initDialog(view, this, R.style.transparentFrameWindowStyle,
				R.style.main_menu_animstyle, true);
		dialog.show();
	}

	private void initPicDialog(View view) {
		Button btn_take_photo = (Button) view.findViewById(R.id.btn_takephoto);
		Button btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		// 关闭
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_take_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		btn_pick_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectFromGallery();
			}
		});
		// Touch handler on the whole sheet: lifting a finger above the top of pop_layout dismisses
		// it, and every event is consumed.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dialog.dismiss();
					}
				}
				return true;
			}
		});
	}

	private void takePhoto() {
		// Free space in whole megabytes must exceed 10, or the camera is not launched.
		if (getSDFreeSize() > 10) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size photo to the header file, which onActivityResult
			// then hands to the crop screen through getImageUri.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImage()));
			cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(cameraIntent, TAKE_PHOTO);
		} else {
			toast("请先插入SD卡");
		}
	}

	// 获取SD的可用空间（精确到M）
	private long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Example: 4096-byte blocks with 5120 available give 20,971,520 bytes, which is 20 after
		// two divisions by 1024. Integer division drops any partial megabyte.
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * 从相册中选取
	 */
	private void selectFromGallery() {
		Intent select = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(select, SELECT_FROM_GALLERY);
	}

	/***
	 * 返回（保存修改的信息并返回到个人信息页面）
	 * 
	 * @param v
	 *            View
	 */
	@OnClick(R.id.back)
	public void back(View v) {
		// The comparison ignores case, so a change only in letter case does not count as an edit.
		String new_nickname = et_nickname.getText().toString().trim();
		if (!new_nickname.equalsIgnoreCase(nickname))
			isChange = true;
		if (isChange)
			hintDialog.show();
		else
			finish();
	}

	/***
	 * 保存
	 * 
	 * @param v
	 *            View
	 */
	@OnClick(R.id.save)
	public void save(View v) {
		final int userId = PreferenceManage.getUserId();
		// A stored user id of 0 means nobody is logged in, and nothing is validated or saved.
		if (userId == 0) {
			// 用户未登录
			toast("请先登录");
		} else {
			String new_nickname = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(new_nickname)) {
				toast(R.string.nickname_null);
			} else if (new_nickname.length() > 8) {
				toast("昵称不能超过8个字");
			} else if (!Regex.nicknamePattern.matcher(new_nickname).matches()) {
				toast(R.string.nickname_invalid);
			} else {
				if (!new_nickname.equalsIgnoreCase(nickname))
					isChange = true;
				String new_interest = tv_interest.getText().toString().trim();
				if (TextUtils.isEmpty(new_interest)) {// 未选择兴趣标签
					toast("请选择兴趣标签");
				} else {
					if (isChange) {
						// Converted from the full interest field, not from the label's possibly
						// shortened text.
						int_str_interest = parseLabel(interest);
						nickname = new_nickname;
						// 显示loading
						final KyLoadingBuilder kbuilder = new KyLoadingBuilder(
								this);
						kbuilder.setIcon(R.drawable.loading);
						kbuilder.setOutsideTouchable(false);
						kbuilder.show();
						// The background job only posts task id 200, which onTaskComplete maps to
						// updateLocal to store the fields set just above. The loading view is
						// dismissed 300 ms later through the handler.
						asyncWork(new Runnable() {
							public void run() {
								try {
									sendMessage(200, 200);
								} catch (MyException e) {
									e.printStackTrace();
									sendMessage(200, e.getCode()); // 异步任务完成
								}
								handler.postDelayed(new Runnable() {
									public void run() {
										kbuilder.dismiss();
									}
								}, 300);
							}
						});
					} else
						toast("没有更改信息~");
				}
			}
		}
	}

	/***
	 * label转成数字（分号隔开）
	 * 
	 * @param str
	 * @return
	 */
	private String parseLabel(String str) {
		StringBuilder sb = new StringBuilder();
		// Each label between semicolons is looked up in the interest label map, and its number is
		// appended with a trailing semicolon that the last step removes; labels A;B mapping to 3
		// and 7 give "3;7".
		String[] temp = str.split(";");
		Map<String, Integer> map = ApplicationSetting.getInterestLabelMap();
		for (String s : temp) {
			sb.append(map.get(s)).append(";");
		}
		return sb.toString().substring(0, sb.length() - 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the image chooser sheet was ever created, every result dismisses it first.
		if (dialog != null)
			dialog.dismiss();
		// Gallery results are cropped whenever data is present. Camera results are cropped only on
		// RESULT_OK, using the file the camera wrote.
		if (requestCode == SELECT_FROM_GALLERY && data != null) { // 从相册选择
			Uri selectedImage = data.getData();
			resizeImage(selectedImage);
		} else if (requestCode == TAKE_PHOTO) { // 拍照
			if (resultCode != RESULT_OK)
				toast("请重新拍摄");
			else
				resizeImage(getImageUri());
		} else if (data != null && requestCode == SELECT_INTEREST) {// 选择兴趣标签后的响应
			String new_interest = data.getExtras().getString(INTEREST);
			if (!TextUtils.isEmpty(new_interest)) {
				if (new_interest.length() > 12)
					tv_interest.setText(new_interest.substring(0, 12) + "...");
				else
					tv_interest.setText(new_interest);
				// Only a non-empty choice that differs ignoring case marks the page changed and
				// replaces the stored interest.
				if (!interest.equalsIgnoreCase(new_interest)) {
					isChange = true;
					interest = new_interest;
				}
			}
		} else if (requestCode == RESIZE_IMAGE && data != null) { // 图片裁剪
			showResizeImage(data);
		}
	}

	/**
	 * 裁剪图片
	 */
	public void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		// Asks for a square 300 by 300 crop. With return-data set, the cropped bitmap comes back
		// in the result extras under "data", which showResizeImage reads.
		intent.putExtra("outputX", 300);// 裁剪区的宽
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		startActivityForResult(intent, RESIZE_IMAGE);
	}

	private void upload(final String filepath) {
		// The save button can't be clicked while the upload job runs, and the job re-enables it
		// when it ends, whether it succeeded or threw.
		save.setClickable(false);
		if (!TextUtils.isEmpty(filepath)) {
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, File> map = new HashMap<String, File>();
						File file = new File(filepath);
						map.put("image", file);
						image = BaseService
								.getCustomService()
								.uploadFile(
										BaseService.baseURL + "image.class.php?act=uploadImage",
										null, map);
						// A null result becomes MyException code 100, so failures report through
						// task id 9 with an error code, and success reports 201.
						if (image == null) {
							throw new MyException(100);
						} else {
							sendMessage(9, 201);
						}
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(9, e.getCode());
					}
					save.setClickable(true);
				}
			});
		}
	}

	@Override
	public void onTaskComplete(final int taskId) {
		// Task results are handled on the UI thread because they update views and show toasts.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskId == 200) {
					updateLocal();
				} else if (taskId == 9) {
					// If either the full or the mini URL of the uploaded image differs, both
					// replace the current ones and the page is marked changed. They reach the
					// local store only when a later save calls updateLocal; copying them onto the
					// user object from getUserInfo ignores errors after printing them.
					String new_avatar = image.getUrl();
					String new_m_avatar = image.getMiniUrl();
					if (!avatar.equalsIgnoreCase(new_avatar)
							|| !m_avatar.equalsIgnoreCase(new_m_avatar)) {
						isChange = true;
						avatar = new_avatar;
						m_avatar = new_m_avatar;
					}
					try {
						User user = LocaleService.getUserInfoDao()
								.getUserInfo();
						user.setAvatar(new_avatar);
						user.setM_avatar(new_m_avatar);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/***
	 * 将更改信息同步到数据库中
	 */
	private void updateLocal() {
		try {
			// Writes all four values together. On success the change flag is cleared so leaving no
			// longer prompts; on failure it stays set.
			LocaleService.getUserInfoDao().updateUserInfo(nickname,
					int_str_interest, avatar, m_avatar);
			isChange = false;
			toast(R.string.save_success);
		} catch (Exception e) {
			e.printStackTrace();
			toast(R.string.save_failure);
		}
	}

	/**
	 * 把图片转换成头像
	 */
	private void setImage(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		iv_head.setImageBitmap(bitmap);
	}

	/**
	 * 把图片转换成Bitmap,并显示出来
	 */
	private void showResizeImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap from the crop screen is written as PNG at quality 100 into the header
			// file, which is then uploaded. An IOException skips the upload.
			Bitmap photo = extras.getParcelable("data");
			try {
				f = getImage();
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw e;
				}
				photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();
				if (f != null) {
					upload(f.getAbsolutePath());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// A copy named head_pic.jpg is also saved through ImageUtils. The view is then set
				// from the in-memory bitmap, replacing what setImage decoded from the file.
				ImageUtils.saveImage(context, "head_pic.jpg", photo);
				setImage(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Drawable drawable = new BitmapDrawable(photo);
			iv_head.setImageDrawable(drawable);
		}
	}

	/**
	 * SD卡中存储头像的途径
	 */
	private Uri getImageUri() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				InfoEditActivity.IMAGE_FILE_NAME));
	}

	private File getImage() {
		// Creates the photo directory if it is missing, so the camera and the stream writes have a
		// parent folder, then returns the header file inside it.
		File f = new File(Environment.getExternalStorageDirectory()
				+ InfoEditActivity.IMAGE_FILE_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
		return new File(Environment.getExternalStorageDirectory(),
				InfoEditActivity.IMAGE_FILE_NAME);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the back button: an edited nickname or any pending
		// change shows the save prompt, and returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String new_nickname = et_nickname.getText().toString().trim();
			if (!new_nickname.equalsIgnoreCase(nickname))
				isChange = true;
			if (isChange)
				hintDialog.show();
			else
				finish();
			// 返回键已处理，避免系统直接关闭页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
