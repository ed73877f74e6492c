/*
 * Shows the signed-in user's profile page and lets the user change the avatar and friendship
 * declaration. Each resume reloads the cached user from the local DAO, fills the header views, and
 * starts background jobs for auth info, visitor flag and counts. Each job reports a task id (209,
 * 215, 387, 388 or 389) through sendMessage, and onTaskComplete reacts to ids 209, 387, 388 and
 * 389 on the UI thread. A new avatar goes from the camera or gallery, through a square crop into a
 * fresh file, to upload, then to updateUser, and is finally saved locally. Profile updates resend
 * every field from the fragment's cached values, so those fields must be loaded before any save.
 */
package com.raldalor.campus.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.soundcloud.android.crop.Crop;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMSocialService;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.raldalor.campus.R;
import com.raldalor.campus.activity.AboutActivity;
import com.raldalor.campus.activity.BlackUserActivity;
import com.raldalor.campus.activity.InfoActivity;
import com.raldalor.campus.activity.LikeUserActivity;
import com.raldalor.campus.activity.LocateVerifyActivity;
import com.raldalor.campus.activity.MyCircleActivity;
import com.raldalor.campus.activity.SettingActivity;
import com.raldalor.campus.activity.VisitUserActivity;
import com.raldalor.campus.data.bean.AuthUserInfo;
import com.raldalor.campus.data.bean.CircleNum;
import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.data.bean.UserNum;
import com.raldalor.campus.global.BaseUiFragment;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ImageLoader;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.MyChooseDialog;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: UserFragment
 * @Description:“我的”页面
 */
public class UserFragment extends BaseUiFragment {

	private RoundedImageView iv_head;
	private TextView tv_verify_state, tv_nickname, tv_declaration, tv_age;
	private RelativeLayout rl_gender;
	private ImageView iv_gender, share;
	private ImageView ivVisit;
	private LinearLayout ll_declaration;// 交友宣言
	private TextView school;
	private User user;
	private AuthUserInfo authUserInfo;
	/**
	 * Read once when the fragment is created from stored preferences; initVisit, both updateUser
	 * calls and the visitor request use it, while loadNum uses user.getId() instead.
	 */
	private int userId = PreferenceManage.getUserId();
	/**
	 * in holds the current friendship declaration; it is the value passed as the declaration
	 * argument of every updateUser call and copied back into user after a save.
	 */
	private String myInterest = "", in;// 兴趣、交友宣言
	private UserNum user_num;
	private CircleNum uservisit;
	/**
	 * Verification state cached by loadAuthInfo; 0 means unverified and is the only value for
	 * which tapping the state label opens verification.
	 */
	private int state = 0;
	private static final String IMAGE_FILE_DIR = "/hicampus/photo/";// 图片存放地址
	private static final String IMAGE_FILE_NAME = "hicampus/photo/header";// 图片名称
	private static final int SELECT_FROM_GALLERY = 3;
	private static final int TAKE_PHOTO = 4;// 拍照图片返回
	/**
	 * Avatar URLs returned by a successful upload; onTaskComplete copies them into user when task
	 * 389 arrives.
	 */
	private String new_m_avatar, new_avatar;
	private String province, city, photos;

	/**
	 * Both are replaced on every getImageUri call: after takePhoto they name the camera output,
	 * and after beginCrop they name the crop output that handleCrop uploads.
	 */
	private Uri imageUri = null;
	private File imageFile = null;

    private UMSocialService mController;
    private UMShareAPI mShareAPI =null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	Log.e("--zy--", "UserFragment onCreateView");
		// Kept so share results can be routed; onActivityResult also forwards every result to the
		// share SDK before its own checks.
		mShareAPI = UMShareAPI.get(getActivity());
		View view = inflater.inflate(R.layout.fragment_user_new, container,
				false);
		rl_gender = (RelativeLayout) view.findViewById(R.id.rl_gender);
		iv_gender = (ImageView) view.findViewById(R.id.gender);
		tv_age = (TextView) view.findViewById(R.id.age);
		iv_head = (RoundedImageView) view.findViewById(R.id.head);
		tv_nickname = (TextView) view.findViewById(R.id.nickname);
		tv_declaration = (TextView) view.findViewById(R.id.tv_declaration);
		ll_declaration = (LinearLayout) view.findViewById(R.id.ll_declaration);
		tv_verify_state = (TextView) view.findViewById(R.id.tv_verify_state);
		school = (TextView) view.findViewById(R.id.school);
		share = (ImageView) view.findViewById(R.id.share);
		ivVisit = (ImageView) view.findViewById(R.id.iv_ifvisit);

		view.findViewById(R.id.ll_info).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.ll_my_circle).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.tv_verify_state).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.ll_vist).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.ll_like).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.ll_black).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.ll_setting).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.ll_aboutus).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.head).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.ll_declaration).setOnClickListener(
				new MyOnClickListener());
		view.findViewById(R.id.share).setOnClickListener(
				new MyOnClickListener());

		// Row heights depend on the screen size, so they are set once when the view is built.
		initViewHeight(view);
		return view;
	}

	/**
	 * 初始化控件高度
	 */
	public void initViewHeight(View view) {
		// Splits the screen height left after 340dp into three equal rows; e.g. a 1920px screen
		// where 340dp converts to 1020px gives each row 300px.
		int height = (int) Math
				.floor((WindowsUtils.getHeight(getActivity()) - WindowsUtils
						.dip2px(getActivity(), 340.0F)) / 3);
		ViewGroup.LayoutParams imageParams = view.findViewById(R.id.layout_one)
				.getLayoutParams();
		imageParams.height = height;
		// requestLayout is needed for the changed height to be applied.
		view.findViewById(R.id.layout_one).requestLayout();

		ViewGroup.LayoutParams imageParams2 = view.findViewById(R.id.layout_two)
				.getLayoutParams();
		imageParams2.height = height;
		view.findViewById(R.id.layout_two).requestLayout();

		ViewGroup.LayoutParams imageParams3 = view.findViewById(R.id.layout_three)
				.getLayoutParams();
		imageParams3.height = height;
		view.findViewById(R.id.layout_three).requestLayout();
	}

	/**
	 * Fetches circle info for the stored user id in the background and reports task 387, with 201
	 * on success or the exception's code on failure.
	 */
	private void initVisit() {
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					uservisit = BaseService.getUserCircleService()
							.getCircleInfo(userId);
					sendMessage(387, 201);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(387, e.getCode());
				}
			}
		});
	}

	private void takePhoto() {
		// The camera is started only when WindowsUtils reports more than 10 free on external
		// storage; otherwise the user is asked to insert a card.
		if (WindowsUtils.getSDFreeSize() > 10) {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image into the new file, which is why
			// onActivityResult crops imageUri and ignores the returned intent.
			i.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(i, TAKE_PHOTO);
		}else {
			toast("请先插入SD卡");
		}
	}

	private void selectFromGallery() {
		Intent i =new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, SELECT_FROM_GALLERY);
	}

	/**
	 * Creates a new target file and records it in both imageFile and imageUri, so callers that
	 * need the file later must rely on the latest call.
	 */
	private Uri getImageUri() {
		imageFile = getImage();
		imageUri=Uri.fromFile(imageFile);
		return imageUri;
	}

	private File getImage() {
		// The directory is created on demand; the mkdirs result is not checked.
		File f = new File(Environment.getExternalStorageDirectory() + IMAGE_FILE_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
		long timestamp = System.currentTimeMillis();
		// The name is "header" plus the current milliseconds, so each capture or crop gets its own
		// file.
		return new File(Environment.getExternalStorageDirectory() + IMAGE_FILE_DIR + "header" + timestamp + ".jpg");
	}

	// 接收拍照、选图和剪切的结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
		// A gallery result is cropped only when an intent came back; the result code is not
		// checked here.
		if (requestCode == SELECT_FROM_GALLERY && null != data) { // 相册选择照片
			Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
			beginCrop(selectedImage);
		}
		else if (requestCode == TAKE_PHOTO) {
			// 相机拍照返回
			if (getActivity().RESULT_OK == resultCode) {
				beginCrop(imageUri);
			} else {
				toast("请重新拍摄");
				return;
			}
		}
		else if (requestCode == Crop.REQUEST_PICK && resultCode == getActivity().RESULT_OK) {
			beginCrop(data.getData());
		}
		else if (requestCode == Crop.REQUEST_CROP) { // 照片剪切
			// Every crop result, including cancel and error, goes to handleCrop to decide.
			handleCrop(resultCode, data);
		}
	}

	public void beginCrop(Uri source) {
		// The source uri is taken before getImageUri replaces imageUri and imageFile, so the crop
		// reads the camera or gallery image and writes a new square image into the file that
		// handleCrop later uploads.
		Crop.of(source, getImageUri()).asSquare().start(getActivity());
	}

	public void handleCrop(int resultCode, Intent result) {
		// Only an OK result uploads; an error shows the library's message, and any other code,
		// such as cancel, does nothing.
		if (resultCode == getActivity().RESULT_OK) {
			upload(imageFile);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上传头像并更新用户信息
	 */
	public void upload(final File file) {
		// The loader cannot be dismissed by touching outside, so every path below must dismiss it.
		final KyLoadingBuilder kbuilder = new KyLoadingBuilder(getActivity());
		kbuilder.setIcon(R.drawable.loading);
		kbuilder.setOutsideTouchable(false);
		kbuilder.show();

		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// The file is sent as the multipart field "image".
					Map<String, File> map = new HashMap<String, File>();
					map.put("image", file);
					final Image image = BaseService
							.getCustomService().uploadFile(
									BaseService.baseURL + "image.class.php?act=uploadImage", null, map);
							// A null result counts as a failed upload: the loader closes and a
							// failure toast appears.
							if (image == null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									kbuilder.dismiss();
									toast("上传失败");
								}
							});
						} else {
						getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									kbuilder.dismiss();
								}
							});
							// The mini URL is shown in the header at once, and both URLs are kept
							// for the profile update and for onTaskComplete.
							new_m_avatar = image.getMiniUrl();
							new_avatar = image.getUrl();
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Glide.with(getActivity())
											.load(new_m_avatar).into(iv_head);
									asyncWork(new Runnable() {

										@Override
										public void run() {
											try {
												// Every profile field is sent again along with the
												// new avatar URLs, so the cached values (nickname,
												// interest, photos, region, declaration, major) must
												// already be loaded. authUserInfo comes from the
												// request started in initView(), or is fetched here
												// if that request has not delivered it.
												if (authUserInfo == null) {
													authUserInfo = BaseService.getAuthenService().getAuthUserInfo(user.getId());
												}
												BaseService.getUserService().updateUser(userId,user.getNickname(),
														myInterest,new_avatar,new_m_avatar,photos,province,city,in,authUserInfo.getMajor());
												// Task 389 makes onTaskComplete write the new avatar
												// URLs and declaration into the local user.
												sendMessage(389, 200);
											} catch (MyException e) {
												e.printStackTrace();
												sendMessage(389, e.getCode());
											}
											// The loader is closed 300ms after the update
											// finishes, whether it succeeded or failed.
											handler.postDelayed(new Runnable(){
												public void run() {

													kbuilder.dismiss();
												}
											 }, 300);
										}
									});
								}
							});
						}
					} catch (MyException e) {
						// An upload exception only closes the loader; no message is shown.
						e.printStackTrace();
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								kbuilder.dismiss();
							}
						});
					}
				}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reloaded on every resume so edits saved by other screens show up here; with no
			// stored user nothing below runs.
			user = LocaleService.getUserInfoDao().getUserInfo();
			if (user != null) {
				try {
					// 加载身份认证信息
					loadAuthInfo();
					initView();
					initVisit();
					loadNum();
				}catch (Exception ex){
					ex.printStackTrace();
					toast("读取本地数据失败");
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void initView() {
		try {
			// The auth request runs in the background and reports task 209, while the rest of this
			// method fills views at once from the cached user.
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
		}catch (Exception e){
			e.printStackTrace();
		}
		// These are kept so later updateUser calls can resend the current interest, region and
		// photos unchanged, as last saved (e.g. by InfoActivity).
		myInterest = user.getInterest();
		province = user.getProvince();
		city = user.getCity();
		photos = user.getPhotos();
		// Alpha 50 out of 255 makes the declaration background mostly transparent.
		ll_declaration.getBackground().setAlpha(50);
		// Sex value 1 selects the male badge; any other value gets the female badge.
		if (user.getSex() == 1) {
			rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
			iv_gender.setImageResource(R.drawable.man);
		} else {
			rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);
			iv_gender.setImageResource(R.drawable.woman);
		}
		// Age is shown only for a positive birth value; otherwise the label keeps its previous
		// text.
		if (user.getBirth() > 0) {
			tv_age.setText(StringUtil.getAge(user.getBirth()) + "");
		}

		try {
			new ImageLoader(getActivity()).displayImage(user.getM_avatar(), iv_head);
		}catch (Exception e) {
			e.printStackTrace();
		}
		String nickname = StringUtil.checkStr(user.getNickname());
		tv_nickname.setText(nickname);
		in = StringUtil.checkStr(user.getFriendship());
		tv_declaration.setText(in);
	}

	private void loadNum() {
		final int userId = user.getId();
		// A user id of 0 is treated as not signed in, so no count request is made.
		if (userId == 0) {
			toast("请先登录");
		} else {
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						// The result is reported as task 215 with 201 on success or the
						// exception's code on failure.
						user_num = BaseService.getUserService().getUserNum(userId);
						sendMessage(215, 201);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(215, e.getCode());
					}
				}
			});
		}
	}

	private void loadAuthInfo() {
		// 0 shows unverified in red, 2 or 4 shows in progress in the theme color, and any other
		// value, e.g. 1 or 3, shows verified in black.
		state = PreferenceManage.getUserVerifyState();
		if (state == 0) {
			tv_verify_state.setText("未认证");
			tv_verify_state.setTextColor(Color.parseColor("#ff0000"));
		} else if (state == 2 || state == 4) {
			tv_verify_state.setText("认证中");
			tv_verify_state.setTextColor(getResources().getColor(R.color.theme_color));
		} else {
			tv_verify_state.setText("已认证");
			tv_verify_state.setTextColor(Color.parseColor("#000000"));
		}
	}

	@Override
	public void onTaskComplete(final int taskId) {
		// Background jobs finish off the UI thread, so every view and toast update here is posted
		// to the UI thread; the branch is chosen by taskId alone.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (taskId == 389) {
					toast("保存成功");
					try{
						// After an avatar save, the new URLs and the current declaration are
						// stored in the local user so the next onResume shows them.
						user.setFriendship(in);
						user.setM_avatar(new_m_avatar);
						user.setAvatar(new_avatar);
						LocaleService.getUserInfoDao().saveUserInfo(user);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				// 编辑个人信息 成功
				else if (taskId == 388) {
					toast("保存成功");
					try{
						// After a declaration save only the declaration changes; the avatar fields
						// are set to their own current values.
						user.setFriendship(in);
						user.setM_avatar(user.getM_avatar());
						user.setAvatar(user.getAvatar());
						LocaleService.getUserInfoDao().saveUserInfo(user);
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				// 官方认证
				else if (taskId == 209) {
					// authUserInfo was set by the background job that sent task 209.
					school.setText(authUserInfo.getSchool());
				}
				// 最近访客
				else if (taskId == 387) {
					// An ifvisit of 1 shows the visitor badge and 0 hides it; any other value
					// leaves it as it was.
					if (uservisit.getIfvisit() == 1) {
						ivVisit.setVisibility(View.VISIBLE);
					}
					if (uservisit.getIfvisit() == 0) {
						ivVisit.setVisibility(View.GONE);
					}
				}

			}
		});
	}

	/**
	 * One instance is attached to each clickable view, and all of them dispatch on the clicked
	 * view's id.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
         switch (id) {
			case R.id.share:
			  // Opens the share board with five platforms; the chosen platform is handled by
			  // shareBoardlistener.
			  new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                          .setShareboardclickCallback(shareBoardlistener).open();
				break;
			case R.id.head:// 选择头像
				MobclickAgent.onEvent(getActivity(),"change_head");
				final MyChooseDialog dialog = new MyChooseDialog();
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_select_menu,null);

				Button btn_take_photo = (Button) view.findViewById(R.id.btn_takephoto);
				Button btn_pick_photo = (Button) view.findViewById(R.id.btn_pick_photo);
				Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				btn_take_photo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(),"photograph");
						dialog.dismiss();
						takePhoto();
					}
				});

				btn_pick_photo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						MobclickAgent.onEvent(getActivity(),"select_from_album");
						selectFromGallery();
					}
				});

				// Releasing a touch above the top of pop_layout closes the menu, e.g. with the top
				// at 1200px a release at y 800 dismisses it; returning true consumes every touch
				// on the root.
				view.setOnTouchListener(new View.OnTouchListener() {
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

				dialog.initDialog(view, getActivity(), R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle, true);

				dialog.show();
				break;
			case R.id.ll_like:// 我喜欢的人
				MobclickAgent.onEvent(getActivity(),"my_like");
				forward(LikeUserActivity.class, R.anim.in_rightleft,
							R.anim.out_leftright);
				break;
			case R.id.ll_black:// 黑名单
				forward(BlackUserActivity.class, R.anim.in_rightleft,
						R.anim.out_leftright);
				break;
			case R.id.ll_info:
				forward(InfoActivity.class, R.anim.in_rightleft,
						R.anim.out_leftright);
				break;
			case R.id.ll_declaration:// 交友宣言
				MobclickAgent.onEvent(getActivity(),"declaration_of_friendship");
				final SimpleAlertDialog alert = new SimpleAlertDialog(getActivity());
				alert.setTitle("修改交友宣言");
				View vs = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_long, null);
				final EditText et_content = (EditText) vs.findViewById(R.id.et_content);
				final TextView tv_remain = (TextView) vs.findViewById(R.id.tv_remain);
				alert.setMessage(vs);
				// Existing text is prefilled with its length; an empty declaration leaves the
				// counter as laid out.
				if (user.getFriendship() != null&& !TextUtils.isEmpty(user.getFriendship())) {
					et_content.setText(user.getFriendship());
					tv_remain.setText(user.getFriendship().length() + "/200");
				} else {
					et_content.setText("");
				}
				et_content.addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start,int before, int count) {
						String str = s.toString();
						// The counter caps its display at 200, e.g. 250 characters show "200/200".
						if (str.length() < 200) {
							tv_remain.setText(str.length() + "/200");
						} else {
							tv_remain.setText("200/200");
						}
					}

					public void afterTextChanged(Editable s) {
					}
				});

				alert.setPositiveButton("完成", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						in = et_content.getText().toString().trim();
						// Blank input after trimming keeps the dialog open with an error;
						// otherwise the label updates before the save runs in the background.
						if (TextUtils.isEmpty(in)) {
							et_content.setError("不能为空~");
						} else {
							alert.dismiss();
							tv_declaration.setText(in);
							asyncWork(new Runnable() {

								@Override
								public void run() {
									try {
										// Auth info is fetched here if task 209 has not delivered
										// it, because updateUser also needs the major.
										if (authUserInfo == null) {
											authUserInfo = BaseService.getAuthenService().getAuthUserInfo(user.getId());
										}
										// The current avatar URLs are resent with the new
										// declaration, and task 388 then stores it locally.
										BaseService
												.getUserService()
												.updateUser(
														userId,
														user.getNickname(),
														myInterest,
														user.getAvatar(),
														user.getM_avatar(),
														photos,
														province,
														city,
														in,authUserInfo.getMajor());
										sendMessage(388, 200);
									} catch (MyException e) {
										e.printStackTrace();
										sendMessage(388, e.getCode());
									}
								}
							});
						}
					}
				});
				alert.setNegativeButton("取消");
				break;
			case R.id.ll_my_circle:// 我的动态
				MobclickAgent.onEvent(getActivity(),"dynamic");
				forward(MyCircleActivity.class, R.anim.in_rightleft,
						R.anim.out_leftright);
				break;
			case R.id.tv_verify_state:// 身份认证
				// Only an unverified user is sent to verification; in-progress and verified states
				// ignore the tap.
				if (state == 0) {
					forward(LocateVerifyActivity.class, R.anim.in_rightleft,
							R.anim.out_leftright);
				}
				break;
			case R.id.ll_vist:// 最近访客
				MobclickAgent.onEvent(getActivity(),"the_recent_visit");
				// Unverified users get a prompt whose confirm button opens verification instead of
				// the visitor list.
				if (isVerified()) {
					forward(VisitUserActivity.class, R.anim.in_rightleft,
							R.anim.out_leftright);
				} else {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
							getActivity());
					simpleAlertDialog.setMessage("认证后才会被别人发现哟!");
					simpleAlertDialog.setTitle("温馨提示");
					simpleAlertDialog.setNegativeButton("取消");
					simpleAlertDialog
							.setPositiveButton("认证",new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											simpleAlertDialog.dismiss();
											forward(LocateVerifyActivity.class);
										}
									});
				}
				break;
			case R.id.ll_setting:
				forward(SettingActivity.class, R.anim.in_rightleft,
						R.anim.out_leftright);
				break;
			case R.id.ll_aboutus:
				forward(AboutActivity.class, R.anim.in_rightleft,
						R.anim.out_leftright);
				break;
			default:
				break;
			}
		}

	}
    /**
     * The share outcome is passed to these callbacks, which do nothing with it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    private  ShareBoardlistener shareBoardlistener =new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // Shares a fixed title, text, logo image and target page on the platform picked from
            // the board.
            new ShareAction(getActivity()).setPlatform(share_media).setCallback(umShareListener).withTitle("你好大学").withText("大学生必备的生活服务类平台")
                    .withMedia(new UMImage(getActivity(), R.drawable.share_logo)).withTargetUrl("http://campus-share.example/m/list.php?bid=1").share();
        }
    };

}
