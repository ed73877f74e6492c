/*
 * Runs the screen for composing a post with text, emoticons, up to six pictures and an optional
 * place, then uploading it. Tapping a picture slot either opens the gallery or opens a ContextMenu
 * for a picture already chosen. onActivityResult keeps uris and pFiles in step, and
 * refreshPictures redraws the six slots from uris. submit hands the work to asyncWork, which
 * uploads each file and joins the returned addresses into one string. It then calls
 * publishTemperament and reports the outcome under message id 310. onTaskComplete watches for that
 * id and finishes the screen with RESULT_OK.
 */
package com.raldalor.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.raldalor.campus.data.bean.Image;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ImageFileUtil;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.view.chat.ExpandGridView;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_temperament_publish)
public class TemperamentPublishActivity extends BaseActivity {
	/**
	 * Sent as the "type" extra to ContextMenu when a slot holding a picture is tapped; that
	 * request itself uses code 3.
	 */
	public static final int MENU_FOR_PICTURE = 1001;
	/**
	 * Request code for PoiAroundSearchActivity; its result carries a PoiItem under "poi".
	 */
	public static final int REQUEST_FOR_LOCATION = 1002;
	@ViewInject(R.id.et_text)
	private EditText editText;
	@ViewInject(R.id.tv_show_problem)
	private TextView tvShowProblem;
	@ViewInject(R.id.tv_show_location)
	private TextView tvShowLocation;
	@ViewInject(R.id.ll_iv_2)
	private LinearLayout llIv2;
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

	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFaceContainer;
	// 当前的tag
	private String tag;
	@ViewInject(R.id.submit)
	private TextView tvSubmit;
	@ViewInject(R.id.iv_emotions)
	private ImageView ivEmotion;
	@ViewInject(R.id.vPager)
	private ViewPager iPager;
	@ViewInject(R.id.iv_location_delete)
	private ImageView ivLocationDelete;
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
	 * Request code for the gallery pick, matched first in onActivityResult.
	 */
	private final int REQUEST_CODE_LOCAL = 1000;
	/**
	 * Filled from ApplicationSetting.getExpressionRes(1) and cut into six pages; page 5 starts at
	 * index 105, so the list needs at least that many entries or subList throws.
	 */
	private List<String> reslistOne = new ArrayList<String>();
	private ExpressionPagerAdapter expressionPagerAdapter;

	/**
	 * uris holds the picked paths shown in the slots, and pFiles holds the files to upload.
	 * Removal by position touches both lists, so a pick enters both or neither.
	 */
	private List<String> uris = new ArrayList<String>();
	private List<String> photoUrls = new ArrayList<String>();
	private List<File> pFiles = new ArrayList<File>();
	private InputMethodManager manager;
	/**
	 * Overwritten by each upload in the background loop; only the latest result is read, right
	 * after its upload.
	 */
	private Image image = null;
	/**
	 * Set by the location result and cleared by deleteLocation; while null, submit falls back to
	 * the coordinates kept in PreferenceManage and sends an empty place name.
	 */
	private PoiItem mPoi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initExpressionAdapter, which reads the injected dot and pager views.
		ViewUtils.inject(this);
		setSwipeBackEnable(false);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard closed when the screen opens, so the emoticon panel and keyboard
		// start hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initExpressionAdapter();
	}

	@OnClick(R.id.back)
	public void back(View v) {
		this.finish();
	}

	@OnClick(R.id.tv_show_location)
	public void showLocation(View v) {
		startActivityForResult(new Intent(this, PoiAroundSearchActivity.class), REQUEST_FOR_LOCATION);
	}

	/**
	 * 显示或隐藏表情
	 */
	@OnClick(R.id.iv_emotions)
	public void clickEmotions(View v) {
		// Closes the keyboard first so it does not cover the emoticon panel when it is opened.
		hideKeyboard();
		if (llFaceContainer.getVisibility() == View.VISIBLE) {
			llFaceContainer.setVisibility(View.GONE);
		} else {
			llFaceContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏软件盘
	 */
	private void hideKeyboard() {
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// With no focused view there is no window token to pass, so nothing is hidden.
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@OnClick(R.id.iv_1)
	public void clickIv1(View v) {
		// Slot k (0-based) opens the gallery while uris.size() <= k, meaning it is the add slot;
		// otherwise it opens the menu for picture k. With two pictures, iv_3 picks a new one and
		// iv_2 opens the menu for position 1.
		if (uris.size() == 0)
			selectPicFromLocal();
		else
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 0).putExtra("type",
					MENU_FOR_PICTURE), 3);
	}

	@OnClick(R.id.iv_2)
	public void clickIv2(View v) {
		if (uris.size() <= 1)
			selectPicFromLocal();
		else
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 1).putExtra("type",
					MENU_FOR_PICTURE), 3);
	}

	@OnClick(R.id.iv_3)
	public void clickIv3(View v) {
		if (uris.size() <= 2)
			selectPicFromLocal();
		else
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 2).putExtra("type",
					MENU_FOR_PICTURE), 3);
	}

	@OnClick(R.id.iv_4)
	public void clickIv4(View v) {
		if (uris.size() <= 3)
			selectPicFromLocal();
		else
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 3).putExtra("type",
					MENU_FOR_PICTURE), 3);
	}

	@OnClick(R.id.iv_5)
	public void clickIv5(View v) {
		if (uris.size() <= 4)
			selectPicFromLocal();
		else
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 4).putExtra("type",
					MENU_FOR_PICTURE), 3);
	}

	@OnClick(R.id.iv_6)
	public void clickIv6(View v) {
		if (uris.size() <= 5)
			selectPicFromLocal();
		else
			startActivityForResult(new Intent(this, ContextMenu.class).putExtra("position", 5).putExtra("type",
					MENU_FOR_PICTURE), 3);
	}

	/**
	 * 选择照片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	private void initExpressionAdapter() {
		// Marks the first dot to match the pager's starting page 0.
		dot1.setSelected(true);
		// 表情
		reslistOne = ApplicationSetting.getExpressionRes(1);
		List<View> views = new ArrayList<View>();
		// Six pages are built; onPageSelected passes only positions 0 to 5 on, which covers every
		// page.
		for (int i = 0; i < 6; i++) {
			View gv = getGridChildView(i);
			views.add(gv);
		}
		expressionPagerAdapter = new ExpressionPagerAdapter(views);
		iPager.setAdapter(expressionPagerAdapter);
		iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4 || position == 5) {

					// Index 0 is the only case expressPageChange acts on.
					expressPageChange(0, position);
				}

			}

		});
	}

	/**
	 * 根据表情分页信息，获得对应的每一页组件
	 */
	private View getGridChildView(int i) {
		View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		Boolean isBigImage = false;
		// Page i takes entries 21*i up to 21*i+21 in seven columns, which makes three rows; page 2
		// gets entries 42 to 62. The last page takes everything from 105 on.
		if (i == 0) {
			Log.d("listsize", "" + reslistOne.size());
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
				// The item is taken as the name of a public static field in SmileUtils; that
				// field's string goes to getSmiledText, and the result is appended at the end of
				// the text.
				String filename = expressionAdapter.getItem(position);
				try {
					// 按文件名在SmileUtils中反射取出对应表情
					Class clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
					Field field = clz.getField(filename);
					editText.append(SmileUtils.getSmiledText(TemperamentPublishActivity.this,
							(String) field.get(null)));

				} catch (Exception e) {
					// If no field has that name, the stack trace is printed and nothing is
					// appended.
					e.printStackTrace();
				}

			}
		});
		return view;
	}

	/**
	 * For index 0, selects the dot for pos, clears the other five and moves the pager to pos; any
	 * other index does nothing.
	 */
	public void expressPageChange(int index, int pos) {
		switch (index) {
		case 0:
			if (pos == 0) {
				dot1.setSelected(true);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (pos == 1) {
				dot1.setSelected(false);
				dot2.setSelected(true);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (pos == 2) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(true);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (pos == 3) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(true);
				dot5.setSelected(false);
				dot6.setSelected(false);
			} else if (pos == 4) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(true);
				dot6.setSelected(false);
			} else if (pos == 5) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(true);
			}
			iPager.setCurrentItem(pos);

			break;
		default:
			break;
		}
	}

	@OnClick(R.id.submit)
	public void submit(View v) {

		// Read once on the UI thread and captured final for the background runnable; an empty text
		// is allowed.
		final String text = editText.getText().toString().trim();

		// At least one picture is required to publish.
		if (uris.size() == 0) {

			Toast mToast = Toast.makeText(this, "请上传图片", Toast.LENGTH_LONG);
			LinearLayout toastView = (LinearLayout) mToast.getView();
			// a text toast can come without a view of its own (newer hosts): then it shows the text alone
			if (toastView != null) {
			toastView.setOrientation(LinearLayout.HORIZONTAL);
			ImageView imageCodeProject = new ImageView(getApplicationContext());
			imageCodeProject.setImageResource(R.drawable.emoji_cry);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			// Leaves 20 pixels before the icon, which is inserted at index 0 so it sits left of
			// the message.
			p.setMargins(20, 0, 0, 0);
			imageCodeProject.setLayoutParams(p);
			toastView.addView(imageCodeProject, 0);
			}
			mToast.show();

		} else {
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(TemperamentPublishActivity.this);
			kbuilder.setIcon(R.drawable.loading);
			// Touches outside the loading dialog are ignored while publishing.
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();

			this.asyncWork(new Runnable() {
				@Override
				public void run() {
					// 发送动态信息
					String ps = "";
					// Uploads in pFiles order, each as the "image" part, and adds "mini,url;" per
					// picture. Two pictures give "m1,u1;m2,u2;".
					for (int i = 0; i < pFiles.size(); i++) {
						Map<String, File> map = new HashMap<String, File>();
						map.put("image", pFiles.get(i));
						try {
							image = BaseService
									.getCustomService()
									.uploadFile(
											BaseService.baseURL + "image.class.php?act=uploadImage",
											null, map);
						} catch (Exception e) {
							// Any failed upload dismisses the dialog, shows a toast and returns
							// before publishing; pictures already uploaded are not sent.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									kbuilder.dismiss();
									toast("上传图片失败了，请重试");
								}
							});

							return;
						}
						String miniUrl = image.getMiniUrl();
						String url = image.getUrl();
						ps += miniUrl + "," + url + ";";
					}
					try {
						String locInfo = "";
						double lat = 0;
						double lon = 0;

						// A chosen place supplies its coordinates and title; otherwise the stored
						// coordinates are used and locInfo stays empty.
						if (mPoi != null) {
							lat = mPoi.getLatLonPoint().getLatitude();
							lon = mPoi.getLatLonPoint().getLongitude();
							locInfo = mPoi.getTitle();
						} else {
							lat = PreferenceManage.getLatitude();
							lon = PreferenceManage.getLontitude();
						}
						int userId = PreferenceManage.getUserId();

						// The second argument is always 1 here; ps is the joined address string
						// built above.
						BaseService.getCommunityPublishService()
								.publishTemperament(userId, 1, text, ps, locInfo, lat, lon);
						// Success reports 310 with code 200 after 600 ms, while the dialog is
						// dismissed at 500 ms, so the dialog closes first.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								toast("发布成功!");
								sendMessage(310, 200);

							}
						}, 600);

					} catch (MyException e) {
						// Only MyException is caught here; its code is reported under the same id
						// 310.
						e.printStackTrace();
						sendMessage(310, e.getCode());
					}
					// Posted on both the success and the MyException paths, so the dialog closes
					// after either.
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
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Resolves the chosen content URI to a file path through the "_data" column, or uses the
		// URI's own path when the query gives no cursor.
		if (requestCode == REQUEST_CODE_LOCAL) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
					String picturePath;
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndex("_data");
						// An empty cursor or a missing column yields null, which leads to the
						// not-found toast below.
						picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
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
						picturePath = selectedImage.getPath();
					}
					// A missing file gets a toast and enters neither list.
					File file = new File(picturePath);
					if (!file.exists()) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toast("找不到图片");
							}
						});
					} else {
						File cFile;
						try {
							// The compressed copy is uploaded, but uris keeps the original path
							// for display; if compression throws, the original file is uploaded
							// instead.
							cFile = ImageFileUtil.compressImage(file);
							pFiles.add(cFile);
						} catch (Exception e) {
							e.printStackTrace();
							pFiles.add(file);
						}
						uris.add(picturePath);
						refreshPictures();
					}

				}

			}
		} else if (requestCode == 3) {

			if (data != null) {

				// Result 2 deletes the picture at the returned position and result 4 opens it in
				// the viewer; a missing position reads as -1.
				switch (resultCode) {
				case 2:
					int postion2 = data.getIntExtra("position", -1);
					if (postion2 > -1) {

						// Removing by the same index from both lists keeps each shown path paired
						// with its upload file.
						uris.remove(postion2);
						pFiles.remove(postion2);

						refreshPictures();
					}
					break;

				case 4:
					int postion1 = data.getIntExtra("position", -1);
					Intent intent = new Intent(this, ImagePagerActivity.class);
					// An empty array makes toArray return a String[] of the right size for the
					// viewer extra.
					String[] photos = {};

					// The viewer gets every local path plus the index of the tapped picture.
					intent.putExtra("image_index", postion1);
					intent.putExtra("image_urls", uris.toArray(photos));
					startActivity(intent);
					break;

				}
			}

		} else if (requestCode == REQUEST_FOR_LOCATION) {
			if (data != null) {
				PoiItem poiItem = (PoiItem) data.getExtras().get("poi");
				mPoi = poiItem;
				// Shows the place title in the accent colour and reveals the delete icon.
				tvShowLocation.setText(poiItem.getTitle());
				tvShowLocation.setTextColor(Color.parseColor("#f2826d"));
				ivLocationDelete.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * For n pictures from 1 to 5, slots 1 to n show them, slot n+1 shows the add icon and later
	 * slots are INVISIBLE. Six pictures fill every slot with no add icon. Any other count clears
	 * uris and leaves only slot 1 as the add icon. Going from three pictures to two turns iv3 into
	 * the add icon and hides iv4.
	 */
	private void refreshPictures() {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// The second row holds slots 5 and 6, so it is shown only from four pictures on.
		if (uris.size() < 4)
			llIv2.setVisibility(View.GONE);
		else
			llIv2.setVisibility(View.VISIBLE);

		if (uris.size() == 1) {
			bitmapUtils.display(iv1, uris.get(0));
			iv2.setVisibility(View.VISIBLE);
			iv2.setImageResource(R.drawable.circle_addphoto);

			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.INVISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			return;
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
		// Restores the placeholder text in grey and hides the delete icon; a later submit then
		// uses the stored coordinates.
		mPoi = null;
		tvShowLocation.setText("请选择");
		tvShowLocation.setTextColor(Color.parseColor("#666667"));
		ivLocationDelete.setVisibility(View.GONE);
	}

	@Override
	public void onTaskComplete(int taskId) {
		// The base class handles every id first; only id 310 also sets RESULT_OK and finishes, on
		// the UI thread.
		super.onTaskComplete(taskId);
		final int taskIdTmp = taskId;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskIdTmp == 310) {
					setResult(RESULT_OK);
					finish();

				}

			}
		});
	}

}
