/*
 * Screen where a user writes a help request, adds up to six local photos, picks help-type tags and
 * can pick a place, then publishes it. Picked images come back in onActivityResult, which keeps
 * their paths in uris and their upload files in pFiles. refreshPictures then redraws the six slots
 * from uris. Tags chosen in a dialog sit on communitySeniorHelp and the place sits on mPoi until
 * submit reads both. submit uploads every photo and calls the publish service on a background
 * task, then reports task 310, the id onTaskComplete answers with RESULT_OK and finish; an emoji
 * pager of six grids appends smiley text to the editor.
 */
package com.raldalor.campus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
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
import com.raldalor.campus.adapter.NewStyleLabelChooseAdapter;
import com.raldalor.campus.applib.activity.ContextMenu;
import com.raldalor.campus.data.bean.CommunitySeniorHelp;
import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ImageFileUtil;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.chat.ExpandGridView;
import com.raldalor.campus.view.dialog.ParseJsonObjToHashmapUtil;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * 问题求助发布
 * 
 */
@ContentView(R.layout.activity_senior_help_publish)
public class SeniorHelpPublishActivity extends BaseActivity {
	/**
	 * Tapping this icon toggles the emoji panel through clickEmotions.
	 */
	@ViewInject(R.id.iv_emotions)
	private ImageView ivEmotion;
	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFaceContainer;// 表情exgv
	@ViewInject(R.id.et_text)
	private EditText editText;// 编辑框
	/**
	 * Pager of six emoji grids built in initExpressionAdapter; dot1 to dot6 mark its current page.
	 */
	@ViewInject(R.id.vPager)
	private ViewPager iPager;
	private ExpressionPagerAdapter expressionPagerAdapter;// 表情adapter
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
	/**
	 * Slots iv1 to iv6 map to positions 0 to 5 of uris; refreshPictures decides whether each shows
	 * a photo, the add icon or nothing.
	 */
	@ViewInject(R.id.iv_1)
	private ImageView iv1;// 可以添加1-6张照片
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
	/**
	 * Shown by refreshPictures only once four or more photos are held.
	 */
	@ViewInject(R.id.ll_iv_2)
	private LinearLayout llIv2;
	@ViewInject(R.id.tv_show_problem)
	private TextView tvShowProblem;
	@ViewInject(R.id.tv_show_location)
	private TextView tvShowLocation;
	@ViewInject(R.id.iv_location_delete)
	private ImageView ivLocationDelete;

	private InputMethodManager manager;// 输入法管理器
	/**
	 * Emoji names for all six pages, filled in initExpressionAdapter; getGridChildView slices it
	 * into 21 names per page.
	 */
	private List<String> reslistOne = new ArrayList<String>();

	/**
	 * Holds the chosen tag string between the tag dialog and submit; it is created in onCreate,
	 * before any click handler can read it.
	 */
	private CommunitySeniorHelp communitySeniorHelp;

	/**
	 * Local paths of the picked photos, in slot order; they drive refreshPictures and are handed
	 * to the full-size viewer.
	 */
	private List<String> uris = new ArrayList<String>();
	private List<String> photoUrls = new ArrayList<String>();
	/**
	 * Files to upload, in the same order as uris: the compressed copy when compression works, else
	 * the original.
	 */
	private List<File> pFiles = new ArrayList<File>();
	/**
	 * Written by each upload in submit's background task; the latest result feeds the URL string.
	 */
	private Image image = null;
	private String tag;
	/**
	 * Place chosen in the location picker; null means submit falls back to the stored coordinates
	 * with an empty place name.
	 */
	private PoiItem mPoi = null;

	/**
	 * Sent as the type extra when ContextMenu opens for a photo slot; ContextMenu replies under
	 * request code 3.
	 */
	public static final int MENU_FOR_PICTURE = 1001;
	private final int REQUEST_CODE_LOCAL = 1000; // 上传本地图片
	public static final int REQUEST_FOR_LOCATION = 1002; // 选择位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run first: initExpressionAdapter below touches dot1 and iPager, which
		// stay null until then.
		ViewUtils.inject(this);
		communitySeniorHelp = new CommunitySeniorHelp();
		setSwipeBackEnable(false);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 默认隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initExpressionAdapter();
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	// 问题选择
	@OnClick(R.id.problem_choose)
	public void chooseProblem(View v) {
		// 获取标签
		final HashMap<Integer, String> hashMap = ParseJsonObjToHashmapUtil.parse(this, "helptype.json");
		// Keys and names are collected side by side from helptype.json; an entry whose cast fails
		// is logged and the loop goes on.
		List<Integer> uploadTypeList = new ArrayList<Integer>();
		List<String> PickerStringList = new ArrayList<String>();
		Iterator<Entry<Integer, String>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<Integer, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			try {
				uploadTypeList.add((Integer) key);
				String value = (String) val;
				PickerStringList.add(value);
			} catch (Exception e) {
				Log.e("--zy--", "Dialog loadData Exception:   " + e.toString());
			}
		}
		// pickerNames follows the HashMap's iteration order, and that is the order the adapter
		// lays out the grid cells.
		final String[] pickerNames = new String[PickerStringList.size()];
		PickerStringList.toArray(pickerNames);
		// 已经选择的标签回显
		final List<String> selectedCallString = new ArrayList<String>();
		// Echo of the stored tag: it is split on ';' and each part is parsed as an integer key, so
		// a tag "2;5" preselects the names for keys 2 and 5. A non-numeric part makes
		// Integer.valueOf throw.
		if (!TextUtils.isEmpty(communitySeniorHelp.getTag())) {
			String[] tagParts = communitySeniorHelp.getTag().split(";");
			for (String tagPart : tagParts) {
				int tagType = Integer.valueOf(tagPart);
				selectedCallString.add(hashMap.get(tagType));
			}
		}
		String[] selectedNames = new String[selectedCallString.size()];
		selectedCallString.toArray(selectedNames);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_lovestatetype, null);
		GridView dialogGridView = (GridView) dialogView.findViewById(R.id.listview);
		// The adapter keeps the selection state; a tap only flips the tapped cell through
		// onPositionClick.
		final NewStyleLabelChooseAdapter adapter = new NewStyleLabelChooseAdapter(this, pickerNames, selectedNames, true);
		dialogGridView.setAdapter(adapter);
		dialogGridView.setNumColumns(3);
		dialogGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.onPositionClick(position);
			}
		});
		dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.tv_comfirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the tag by appending the key returned for each selected name, in the
				// order of the selection list. The echo above expects ';'-separated integer keys,
				// so getCorrespondingKey's output must keep that form. With nothing selected the
				// tag becomes an empty string, which the echo treats as no choice.
				StringBuffer stringBuffer = new StringBuffer("");
				for (String value : adapter.getSelectedList()) {
					stringBuffer.append(ParseJsonObjToHashmapUtil.getCorrespondingKey(hashMap, value));
				}
				communitySeniorHelp.setTag(stringBuffer.toString());
				tvShowProblem.setText(adapter.getSelectedString());
				dialog.dismiss();
			}
		});
		// The dialog is 48 narrower than the width WindowsUtils reports, and only as tall as its
		// content.
		ViewGroup.LayoutParams dialogParams = new LayoutParams(WindowsUtils.getWidth(this) - 48, LayoutParams.WRAP_CONTENT);
		dialog.setContentView(dialogView, dialogParams);
		dialog.show();
	}

	// 显示位置
	@OnClick(R.id.layout_location)
	public void showLocation(View v) {
		// The picked place comes back in onActivityResult under REQUEST_FOR_LOCATION, as the poi
		// extra.
		Intent i = new Intent(this, PoiAroundSearchActivity.class);
		startActivityForResult(i, REQUEST_FOR_LOCATION);
	}

	@OnClick(R.id.iv_emotions)
	public void clickEmotions(View v) {
		// The keyboard is hidden on every tap, whether the panel is opening or closing.
		hideKeyboard();
		if (llFaceContainer.getVisibility() == View.VISIBLE) {
			llFaceContainer.setVisibility(View.GONE);
		} else {
			llFaceContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// onCreate sets SOFT_INPUT_STATE_ALWAYS_HIDDEN, which differs from
		// SOFT_INPUT_STATE_HIDDEN, so this check normally passes. The focus check avoids asking a
		// missing view for its window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@OnClick(R.id.iv_1)
	public void clickIv1(View v) {
		// Slot k (0-based) opens the picker while uris.size() <= k, which is when it is the add
		// slot; otherwise it opens the photo menu for position k. With two photos, tapping iv2
		// opens the menu for position 1 and tapping iv3 opens the picker. The same rule repeats
		// for iv2 to iv6.
		if (uris.size() == 0) {
			selectPicFromLocal();
		} else {
			// onActivityResult reads request code 3 for the menu's delete (2) and view (4)
			// results.
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 0).putExtra("type", MENU_FOR_PICTURE),
					3);
		}
	}

	@OnClick(R.id.iv_2)
	public void clickIv2(View v) {
		if (uris.size() <= 1) {
			selectPicFromLocal();
		} else {
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 1).putExtra("type", MENU_FOR_PICTURE),
					3);
		}
	}

	@OnClick(R.id.iv_3)
	public void clickIv3(View v) {
		if (uris.size() <= 2) {
			selectPicFromLocal();
		} else {
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 2).putExtra("type", MENU_FOR_PICTURE),
					3);
		}
	}

	@OnClick(R.id.iv_4)
	public void clickIv4(View v) {
		if (uris.size() <= 3) {
			selectPicFromLocal();
		} else {
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 3).putExtra("type", MENU_FOR_PICTURE),
					3);
		}
	}

	@OnClick(R.id.iv_5)
	public void clickIv5(View v) {
		if (uris.size() <= 4) {
			selectPicFromLocal();
		} else {
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 4).putExtra("type", MENU_FOR_PICTURE),
					3);
		}
	}

	@OnClick(R.id.iv_6)
	public void clickIv6(View v) {
		if (uris.size() <= 5) {
			selectPicFromLocal();
		} else {
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 5).putExtra("type", MENU_FOR_PICTURE),
					3);
		}
	}

	/**
	 * 选择本地图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image content picker is used. From 19 on, the MediaStore images
		// picker is used, and onActivityResult queries its result URI for the _data column.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	private void initExpressionAdapter() {
		// Page 0 shows first, so its dot starts selected.
		dot1.setSelected(true);
		// 从应用配置类中获取wink表情并填充grid
		reslistOne = ApplicationSetting.getExpressionRes(1);
		// 显示所有表情
		List<View> views = new ArrayList<View>();
		// Six pages are built, matching the six dots and the six cases in getGridChildView.
		for (int i = 0; i < 6; i++) {
			views.add(getGridChildView(i));
		}
		expressionPagerAdapter = new ExpressionPagerAdapter(views);
		iPager.setAdapter(expressionPagerAdapter);
		iPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Passes the selected page to expressPageChange, so the dots follow swipes.
				if (position == 0 || position == 1 || position == 2 || position == 3 | position == 4 || position == 5) {
					expressPageChange(0, position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 获取表情GridView
	 */
	private View getGridChildView(int i) {
		View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		// Small emoji cells are used on every page.
		Boolean isBigImage = false;
		// 添加每行的表情
		if (i == 0) {
			// Pages 0 to 4 each take 21 names (three rows of seven), and page 5 takes index 105 to
			// the end; page 2, for example, covers indexes 42 to 62. reslistOne needs at least 105
			// entries, or subList throws.
			Log.d("listsize", reslistOne.size() + "");
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(0, 21));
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
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The item is the name of a public static String field on SmileUtils. Its value is
				// read by reflection, turned into smiley text and appended at the end of the
				// editor. A name with no such field throws and is only printed, so the tap does
				// nothing.
				String filename = expressionAdapter.getItem(position);
				try {
					// 字符串替换成图片文件的名字
					Class<?> clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
					Field field = clz.getField(filename);
					editText.append(SmileUtils.getSmiledText(SeniorHelpPublishActivity.this, (String) field.get(null)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	public void expressPageChange(int index, int position) {
		// Only index 0 is handled; any other index changes nothing.
		switch (index) {
		case 0:
			// One dot is selected, the one matching position. A position outside 0 to 5 leaves the
			// dots as they were but still moves the pager.
			if (position == 0) {
				dot1.setSelected(true);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (position == 1) {
				dot1.setSelected(false);
				dot2.setSelected(true);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (position == 2) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(true);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (position == 3) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(true);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (position == 4) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(true);
				dot6.setSelected(false);
			} else if (position == 5) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(true);
			}
			// When reached from onPageSelected, the pager already shows this page, so the call
			// changes nothing there.
			iPager.setCurrentItem(position);
			break;

		default:
			break;
		}
	}

	@OnClick(R.id.submit)
	public void submit(View v) {
		// Only the trimmed text is checked; photos, tags and place are optional.
		final String text = editText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			Toast mToast = Toast.makeText(this, "请填写文字信息", Toast.LENGTH_LONG);
			LinearLayout toastView = (LinearLayout) mToast.getView();
			// a text toast can come without a view of its own (newer hosts): then it shows the text alone
			if (toastView != null) {
			toastView.setOrientation(LinearLayout.HORIZONTAL);
			ImageView imageCodeProject = new ImageView(getApplicationContext());
			imageCodeProject.setImageResource(R.drawable.emoji_cry);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			params.setMargins(20, 0, 0, 0);
			imageCodeProject.setLayoutParams(params);
			toastView.addView(imageCodeProject, 0);
			}
			mToast.show();
		} else {
			// The loading view ignores outside taps and stays until one of the dismiss calls
			// below.
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {

				@Override
				public void run() {
					// ps collects one "mini,full;" pair per uploaded photo, in pFiles order; two
					// photos give "m1,u1;m2,u2;", and with none it stays empty.
					String ps = "";
					for (int i = 0; i < pFiles.size(); i++) {
						Map<String, File> map = new HashMap<String, File>();
						map.put("image", pFiles.get(i));
						try {
							// Uploads run one after another on this background thread. The first
							// failure dismisses the loading view on the UI thread and abandons the
							// whole publish, so nothing is sent.
							image = BaseService.getCustomService().uploadFile(BaseService.baseURL + "image.class.php?act=uploadImage",
									null, map);
						} catch (Exception e) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									kbuilder.dismiss();
									toast("上传图片失败了，请重试");
								}
							});
							return;
						}
						ps += (image.getMiniUrl() + "," + image.getUrl() + ";");
					}
					try {
						double lat;
						double lon;
						String locInfo = "";
						// A chosen place supplies the coordinates and its title; otherwise the
						// last stored coordinates are used and locInfo stays empty.
						if (mPoi != null) {
							lat = mPoi.getLatLonPoint().getLatitude();
							lon = mPoi.getLatLonPoint().getLongitude();
							locInfo = mPoi.getTitle();
						} else {
							lat = PreferenceManage.getLatitude();
							lon = PreferenceManage.getLontitude();
						}
						int userId = PreferenceManage.getUserId();
						// The tag comes from the last confirmed tag dialog.
						tag = communitySeniorHelp.getTag();
						BaseService.getCommunityPublishService().publishSeniorHelp(userId, 5, text, ps, tag, locInfo, lat, lon);
						// On success, the toast and task 310 with code 200 are posted 600 ms
						// later, after the loading view's 500 ms dismiss.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								toast("发布成功!");
								sendMessage(310, 200);
							}
						}, 600);
					} catch (MyException e) {
						e.printStackTrace();
						// A service error still reports task 310, with the error's code in place
						// of 200.
						sendMessage(310, e.getCode());
					}
					// Runs after both the success path and the MyException path; an upload failure
					// has already returned and dismissed the view.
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
		// A picked image adds one entry to uris and one to pFiles (a missing file adds to
		// neither). The two lists stay index-aligned, because delete removes the same position
		// from both.
		if (requestCode == REQUEST_CODE_LOCAL) {
			// 发送本地图片
			if (data != null) {
				Uri selectedImage = data.getData();
				String picturePath;
				// A null data URI adds nothing and shows no message.
				if (selectedImage != null) {
					Cursor cursor = getContentResolver().query(selectedImage, null, // Column[]
							null, // String
							null, // args[]
							null); // order by
					if (cursor != null) {
						picturePath = null;
						// The path comes from the _data column. If the column is absent or the
						// cursor is empty, picturePath stays null and the pick is rejected.
						int columnIndex = cursor.getColumnIndex("_data");
						if (cursor.moveToFirst() && columnIndex != -1) {
							picturePath = cursor.getString(columnIndex); // 获取图片路径
						}
						cursor.close();
						// Both a real null and the text "null" count as no path.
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
						// Without a cursor, the URI's own path is taken as the file path.
						picturePath = selectedImage.getPath();
					}
					// 压缩
					File file = new File(picturePath);
					if (!file.exists()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toast("找不到图片");
							}
						});
						return;
					} else {
						try {
							// If compression fails the original file is used, so a failed compress
							// never drops the photo.
							File cFile = ImageFileUtil.compressImage(file);
							pFiles.add(cFile);
						} catch (Exception e) {
							e.printStackTrace();
							pFiles.add(file);
						}
						// uris grows right after pFiles, so both gain one entry per accepted pick.
						uris.add(picturePath);
						refreshPictures();
					}
				}
			}
		} else if (requestCode == 3 && data != null) {
			switch (resultCode) {
			case 2: // 删除
				// A position of -1 means the menu sent none, and nothing is removed.
				int postion2 = data.getIntExtra("position", -1);
				if (postion2 > -1) {
					uris.remove(postion2);
					pFiles.remove(postion2);
					refreshPictures();
				}
				break;
			case 4: // 查看大图
				// The viewer gets the tapped index and every local path; a missing position
				// arrives as -1.
				int postion1 = data.getIntExtra("position", -1);
				Intent intent = new Intent(this, ImagePagerActivity.class);
				// 第一个参数代表显示第几张图片，第二个为图片的url数组
				String[] photos = new String[0];
				intent.putExtra("image_index", postion1);
				intent.putExtra("image_urls", uris.toArray(photos));
				startActivity(intent);
				break;
			default:
				break;
			}
		} else if (requestCode == REQUEST_FOR_LOCATION && data != null) {
			// Expects the picker to put a PoiItem under "poi"; it becomes the place submit uses.
			PoiItem poiItem = (PoiItem) data.getExtras().get("poi");
			mPoi = poiItem;
			tvShowLocation.setText(poiItem.getTitle());
			// The highlight color and the delete icon mark that a place is set; deleteLocation
			// reverts both.
			tvShowLocation.setTextColor(Color.parseColor("#f2826d"));
			ivLocationDelete.setVisibility(View.VISIBLE);
		}
	}

	private void refreshPictures() {
		// A new BitmapUtils is made on each refresh; display loads each local path into its slot.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// The second row shows only from four photos up.
		if (uris.size() < 4) {
			llIv2.setVisibility(View.GONE);
		} else {
			llIv2.setVisibility(View.VISIBLE);
		}
		// For 1 to 5 photos, the first n slots show photos, slot n+1 shows the add icon and the
		// rest are hidden. Three photos, for example, fill iv1 to iv3, put the add icon on iv4 and
		// hide iv5 and iv6. Six photos fill every slot and leave no add icon.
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
			// Any other size, which is zero after the last delete, resets the slots to a single
			// add icon on iv1.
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

	@OnClick(R.id.iv_location_delete)
	public void deleteLocation(View view) {
		// Clearing mPoi makes submit fall back to the stored coordinates.
		mPoi = null;
		tvShowLocation.setText("显示位置");
		tvShowLocation.setTextColor(Color.parseColor("#666667"));
		ivLocationDelete.setVisibility(View.GONE);
	}

	@Override
	public void onTaskComplete(final int taskId) {
		// Finishing is posted through runOnUiThread, so it runs on the UI thread whatever thread
		// delivers the callback.
		super.onTaskComplete(taskId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only task 310, the id submit sends after both success and a service error,
				// closes the screen with RESULT_OK.
				if (taskId == 310) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
