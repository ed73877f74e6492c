/*
 * A compose screen for publishing a post with text, up to six gallery pictures, optional tags
 * picked in a dialog and an optional place. Picked images are kept in two index-aligned lists:
 * local paths for display and compressed files for upload. onActivityResult appends to or removes
 * from both lists, and refreshPictures redraws the six slots from the path list. A six-page emoji
 * pager appends smiley text to the input field. Submit uploads each file on a background job,
 * joins the returned URLs into one string and calls the publish service, then posts task 310,
 * which onTaskComplete turns into RESULT_OK and finish.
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
import android.view.ViewGroup;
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
import com.raldalor.campus.data.bean.CommunityLoveFootprint;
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
 * ContentView names the layout, and ViewUtils.inject in onCreate binds every ViewInject field and
 * OnClick handler below to it.
 */
@ContentView(R.layout.activity_lovefootprint_publish)
public class LoveFootprintPublishActivity extends BaseActivity {

	/**
	 * Created fresh in onCreate; its only use here is to carry the tag string from the label
	 * dialog's confirm button to submit.
	 */
	private CommunityLoveFootprint communityLoveFootprint;

	@ViewInject(R.id.tv_state)
    private TextView tv_state;

	@ViewInject(R.id.tv_show_location)
	private TextView tvShowLocation;

	@ViewInject(R.id.vPager)
	private ViewPager iPager;

	@ViewInject(R.id.iv_location_delete)
	private ImageView ivLocationDelete;

	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFaceContainer;
	
	@ViewInject(R.id.ll_iv_2)
	private LinearLayout llIv2;

	@ViewInject(R.id.et_text)
	private EditText editText;

	@ViewInject(R.id.submit)
	private TextView tvSubmit;

	/** 表情适配器 **/
	private ExpressionPagerAdapter expressionPagerAdapter;

	@ViewInject(R.id.iv_emotions)
	private ImageView ivEmotion;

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
	 * Emoji resource names; getGridChildView slices this list into pages of 21, so it must hold at
	 * least 105 entries.
	 */
	private List<String> reslistOne = new ArrayList<String>();

	private InputMethodManager manager;

	public static final int MENU_FOR_PICTURE = 1001;
	/**
	 * Gallery picks come back under 1000, the picture menu under the literal 3, and the place
	 * picker under REQUEST_FOR_LOCATION.
	 */
	private final int REQUEST_CODE_LOCAL = 1000;
	
	public static final int REQUEST_FOR_LOCATION = 1002;
	
	/**
	 * Local paths of picked images in slot order; entry i belongs to the same picture as pFiles
	 * entry i, so a delete removes the same index from both.
	 */
	private List<String> uris = new ArrayList<String>();
	private List<String> photoUrls = new ArrayList<String>();

	// 所选图片（压缩后）的文件集合
	private List<File> pFiles = new ArrayList<File>();
	/**
	 * Written by the upload loop on the worker thread; holds the most recent upload result.
	 */
	private Image image = null;
	
	/**
	 * Set by the place picker and cleared by deleteLocation; when null, submit uses the stored
	 * coordinates and an empty place title.
	 */
	private PoiItem mPoi = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before initExpressionAdapter, which touches dot1 and iPager.
		ViewUtils.inject(this);
		setSwipeBackEnable(false);
		
		communityLoveFootprint = new CommunityLoveFootprint();
		
		manager = ((InputMethodManager) getSystemService(LoveFootprintPublishActivity.INPUT_METHOD_SERVICE));
		// Keeps the keyboard closed when the screen opens, so the emoji panel and picture slots
		// are visible first.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initExpressionAdapter();
	}

	@OnClick(R.id.back_finish)
	public void back(View v) {
		finish();
	}
	
	/**
	 * 选择爱心标签
	 * @param v
	 */
	@OnClick(R.id.view_state)
	public void choose(View v){
		//加载选项
		final HashMap<Integer,String> hashMap = ParseJsonObjToHashmapUtil.parse(LoveFootprintPublishActivity.this, "lovestate.json");
		// Keys and labels are added in the same iteration order, so position i in pickerArray
		// pairs with position i in uploadTypeList.
		List<Integer> uploadTypeList = new ArrayList<Integer>();
        List<String> PickerStringList = new ArrayList<String>();
        Iterator<Entry<Integer, String>> iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            // A failed cast is only logged, so one bad entry does not stop the dialog from
            // opening.
            try {
                uploadTypeList.add((Integer) key);
                PickerStringList.add((String) val);
            } catch (Exception e) {
                Log.e("--zy--", "Dialog loadData Exception:   " + e.toString());
            }
        }
        
        String[] pickerArray = new String[PickerStringList.size()];
        PickerStringList.toArray(pickerArray);
        
        //加载已经选过的选项
        List<String> selectedCallString = new ArrayList<String>();
		// The saved tag is split on ";" and each part is parsed as a key to find its label for
		// preselection, e.g. "1;3" preselects the labels of keys 1 and 3; a part that is not a
		// number makes Integer.valueOf throw.
		if(!TextUtils.isEmpty(communityLoveFootprint.getTag())){
			String[] tagParts = communityLoveFootprint.getTag().split(";");
			for (String tagPart : tagParts) {
	        	int tagType = Integer.valueOf(tagPart);
	        	selectedCallString.add(hashMap.get(tagType));
			}
		}
		String[] selectedArray = new String[selectedCallString.size()];
		selectedCallString.toArray(selectedArray);
		
		final Dialog dialog = new Dialog(LoveFootprintPublishActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setGravity(Gravity.CENTER);
		View lovestateChooseView = LayoutInflater.from(LoveFootprintPublishActivity.this).inflate(R.layout.dialog_lovestatetype,null);
		
		GridView dialogGridView = (GridView)lovestateChooseView.findViewById(R.id.listview);
		final NewStyleLabelChooseAdapter adapter = new NewStyleLabelChooseAdapter(LoveFootprintPublishActivity.this, pickerArray, selectedArray,true);
		dialogGridView.setAdapter(adapter);
		dialogGridView.setNumColumns(3);
		
		dialogGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				
				// The adapter toggles the tapped label in its own selection; nothing is stored
				// until confirm.
				adapter.onPositionClick(position);
			}
		});

		lovestateChooseView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		lovestateChooseView.findViewById(R.id.tv_comfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each selected label is mapped back to its key through the parsed map, and the
				// keys are appended in selection order to form the new tag.
				StringBuffer stringBuffer = new StringBuffer("");
				for (String value : adapter.getSelectedList()) {
					stringBuffer.append(ParseJsonObjToHashmapUtil.getCorrespondingKey(hashMap, value));
				}
				communityLoveFootprint.setTag(stringBuffer.toString());
				tv_state.setText(adapter.getSelectedString());
				dialog.dismiss();
			}
		});
		// The dialog is 48 narrower than the width WindowsUtils reports, with height following its
		// content.
		ViewGroup.LayoutParams dialogParams = new ViewGroup.LayoutParams(WindowsUtils.getWidth(LoveFootprintPublishActivity.this)-48, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(lovestateChooseView, dialogParams);
        dialog.show();
	}
	
	/**
	 * 选择位置
	 * @param v
	 */
	@OnClick(R.id.show_location)
	public void showLocation(View v){
		Intent intent = new Intent(this, PoiAroundSearchActivity.class);
		startActivityForResult(intent, REQUEST_FOR_LOCATION);
	}

	@OnClick(R.id.iv_emotions)
	public void clickEmotions(View v) {
		// The keyboard is closed first so it and the emoji panel are not open at the same time.
		hideKeyboard();
		if (llFaceContainer.getVisibility() == View.VISIBLE) {
			llFaceContainer.setVisibility(View.GONE);
		} else {
			llFaceContainer.setVisibility(View.VISIBLE);
		}
	}

	private void hideKeyboard() {
		// A hide is requested only when the window is not already in the hidden state and some
		// view has focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@OnClick(R.id.iv_1)
	public void clickIv1(View v) {
		// Slot k (0 based) opens the gallery while uris.size() <= k and otherwise opens the
		// picture menu for position k under request 3; e.g. with two pictures, tapping iv_3 (k =
		// 2) gives 2 <= 2 and picks a new image.
		if(uris.size()==0){
			selectPicFromLocal();
		}else{
			startActivityForResult(
					new Intent(this, ContextMenu.class).putExtra("position", 0).putExtra("type", MENU_FOR_PICTURE), 3);
		}
	}

	@OnClick(R.id.iv_2)
	public void clickIv2(View v) {
		if(uris.size()<=1){
			selectPicFromLocal();
		}else{
			startActivityForResult(
					new Intent(this, ContextMenu.class).putExtra("position", 1).putExtra("type", MENU_FOR_PICTURE), 3);
		}
	}

	@OnClick(R.id.iv_3)
	public void clickIv3(View v) {
		if(uris.size()<=2){
			selectPicFromLocal();
		}else{
			startActivityForResult(
					new Intent(this, ContextMenu.class).putExtra("position", 2).putExtra("type",
							MENU_FOR_PICTURE), 3);
		}
	}

	// iv4
	@OnClick(R.id.iv_4)
	public void clickIv4(View v) {
		if(uris.size()<=3){
			selectPicFromLocal();
		}else{
			startActivityForResult(
					new Intent(this, ContextMenu.class).putExtra("position", 3).putExtra("type",
							MENU_FOR_PICTURE), 3);
		}
	}

	// iv5
	@OnClick(R.id.iv_5)
	public void clickIv5(View v) {
		if(uris.size()<=4){
			selectPicFromLocal();
		}else{
			startActivityForResult(
					new Intent(this, ContextMenu.class).putExtra("position", 4).putExtra("type",
							MENU_FOR_PICTURE), 3);
		}
	}

	// iv6
	@OnClick(R.id.iv_6)
	public void clickIv6(View v) {
		if(uris.size()<=5){
			selectPicFromLocal();
		}else{
			startActivityForResult(
					new Intent(this, ContextMenu.class).putExtra("position", 5).putExtra("type",
							MENU_FOR_PICTURE), 3);
		}
	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	/**
	 * 初始化表情对象
	 */
	private void initExpressionAdapter() {
		dot1.setSelected(true);
		reslistOne = ApplicationSetting.getExpressionRes(1);
		final List<View> views = new ArrayList<View>();

		// Six pages, matching the six dot views and the six index branches in getGridChildView.
		for (int i = 0; i < 6; ++i) {
			View gv = getGridChildView(i);
			views.add(gv);
		}

		expressionPagerAdapter = new ExpressionPagerAdapter(views );

		iPager.setAdapter(expressionPagerAdapter);
		iPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				// Every page passes index 0 with its own position, so expressPageChange lights the
				// matching dot.
				switch (i) {
				case 0:
					expressPageChange(0, i);
					break;
				case 1:
					expressPageChange(0, i);
					break;
				case 2:
					expressPageChange(0, i);
					break;
				case 3:
					expressPageChange(0, i);
					break;
				case 4:
					expressPageChange(0, i);
					break;
				case 5:
					expressPageChange(0, i);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private View getGridChildView(int i) {
		View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview,null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		Boolean isBigImage = false;
		// Page i shows items 21*i up to 21*i+21 in seven columns, i.e. three rows; e.g. page 2
		// takes 42 to 63, and page 5 takes 105 to the end of the list.
		if (i == 0) {
			Log.d("listsize", "" + reslistOne.size());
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
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,1, list, isBigImage);
		gv.setAdapter(expressionAdapter);

		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// 获得图片名
				String filename = expressionAdapter.getItem(position);

				// The tapped name is looked up as a public static field of SmileUtils, and its
				// string value is turned into smiley text and appended; an unknown name throws, is
				// printed, and nothing is appended.
				try {
					Class<?> clz = Class
							.forName("com.raldalor.campus.utils.SmileUtils");
					Field field = clz.getField(filename);
					editText.append(SmileUtils.getSmiledText(
							LoveFootprintPublishActivity.this,
							(String) field.get(null)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return view;
	}

	/**
	 * 表情翻页
	 * 
	 * @param index
	 *            父索引
	 * @param position
	 *            子索引
	 */
	public void expressPageChange(int index, int position) {
		// Only index 0 is handled: the dot at position is selected, the other five are cleared,
		// and the pager is moved to position.
		switch (index) {
		case 0:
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
			iPager.setCurrentItem(position);
			break;

		default:
			break;
		}
	}
	
	private String tag;
	
	@OnClick(R.id.submit)
	public void submit(View v){
		// Trimmed, so text made only of spaces counts as empty and is refused.
		final String text = editText.getText().toString().trim();

		if (TextUtils.isEmpty(text)) {
			Toast mToast = Toast.makeText(LoveFootprintPublishActivity.this, "请填写文字信息", Toast.LENGTH_LONG);
			LinearLayout toastView = (LinearLayout) mToast.getView();
			// a text toast can come without a view of its own (newer hosts): then it shows the text alone
			if (toastView != null) {
			toastView.setOrientation(LinearLayout.HORIZONTAL);
			ImageView imageCodeProject = new ImageView(getApplicationContext());
			imageCodeProject.setImageResource(R.drawable.emoji_cry);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT);
			params.setMargins(20, 0, 0, 0);
			imageCodeProject.setLayoutParams(params);
			toastView.addView(imageCodeProject, 0);
			}
			mToast.show();
		} else {
			// The loading view cannot be dismissed by touching outside it; it is closed by the
			// upload failure path or by the delayed runnable at the end of the job.
			final KyLoadingBuilder kbuilder  = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {
				public void run() {
					// ps collects "miniUrl,url;" for each file in pFiles order; e.g. two pictures
					// give "m1,u1;m2,u2;", and no pictures leave it empty.
					String ps = "";
					//如果本地有选择的图片，上传后获得url，再组成字符串
					
					for (int i = 0; i < pFiles.size(); i++) {
						Map<String, File> map = new HashMap<String, File>();
						map.put("image", pFiles.get(i));
						try {
							// Uploads run one after another; the first failure closes the loader
							// on the UI thread and returns without publishing.
							image = BaseService.getCustomService().uploadFile(
									BaseService.baseURL + "image.class.php?act=uploadImage", null, map);
						} catch (Exception  e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									kbuilder.dismiss();
									toast("上传图片失败了，请重试");
								}
							});
							return;
						}

						ps += image.getMiniUrl() + "," + image.getUrl() + ";";
					}
					
					try {
						String locInfo = "";
						double lat,lon;
						// A chosen place supplies coordinates and its title; otherwise the
						// coordinates stored in preferences are sent with an empty title.
						if(mPoi != null){
							lat = mPoi.getLatLonPoint().getLatitude();
							lon = mPoi.getLatLonPoint().getLongitude();
							locInfo = mPoi.getTitle();
						}else
						{
							lat = PreferenceManage.getLatitude();
							lon = PreferenceManage.getLontitude();
						}
						int userId = PreferenceManage.getUserId();
						// Null if the label dialog was never confirmed.
						tag = communityLoveFootprint.getTag();
						BaseService.getCommunityPublishService().publishLoveFootprint(userId, 2, text, ps, tag, locInfo, lat, lon);
						
						// The success toast and task 310 with 200 are posted 600 later;
						// onTaskComplete handles 310 by returning RESULT_OK.
						handler.postDelayed(new Runnable() {
							public void run() {
								toast("发布成功!");
								sendMessage(310, 200);
							}
						}, 600);
					} catch (MyException e) {
						e.printStackTrace();
						// A service error sends the same task id 310, with the exception's code in
						// place of 200.
						sendMessage(310,e.getCode());
					}
					// Reached after both success and service error, so the loader is closed 500
					// later on either path.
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

	// 处理选图、图片菜单和选择位置的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The image path is read from the DATA column of the returned content URI; if the resolver
		// gives no cursor, the URI's own path is used.
		if (requestCode == REQUEST_CODE_LOCAL) {
			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					String picturePath;
					Cursor cursor = getContentResolver().query(selectedImage,
							null, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// Both a first row and a real column are required; otherwise the path is
						// null and treated as not found, as is the literal text "null".
						picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (picturePath == null
								|| picturePath.equals("null")) {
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
					
					File file = new File(picturePath);
					if (!file.exists()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								toast("找不到图片");
							}
						});
					} else {
						// If compression fails the original file is kept, so pFiles still gets one
						// entry and stays aligned with uris.
						try {
							file = ImageFileUtil.compressImage(file);
							pFiles.add(file);
						} catch (Exception e) {
							e.printStackTrace();
							pFiles.add(file);
						}
						// The path is appended only after the file, keeping both lists the same
						// length before the slots are redrawn.
						uris.add(picturePath);
						refreshPictures();
					}
				}
			}
		} else if (requestCode == 3) {
			if (data != null) {
				int postion = -1;
				// The menu answers with 2 to delete or 4 to view, and sends the slot position; -1
				// means no position was returned.
				switch (resultCode) {
				case 2:// 删除图片
					postion = data.getIntExtra("position", -1);
					if (postion > -1) {
						uris.remove(postion);
						pFiles.remove(postion);
						refreshPictures();
					}
					break;
				case 4: // 查看大图
					postion = data.getIntExtra("position", -1);
					Intent intent = new Intent(this, ImagePagerActivity.class);
					// The empty array only gives toArray its element type; the viewer gets every
					// local path and starts at the tapped index.
					String[] photos = new String[] {};
					intent.putExtra("image_index", postion);
					intent.putExtra("image_urls", uris.toArray(photos));
					startActivity(intent);
					break;
				}
			}
		} else if (requestCode == REQUEST_FOR_LOCATION) {
			if (data != null) {
				// The place arrives as the "poi" extra; its title replaces the hint text in a
				// highlight color, and the delete icon is shown.
				PoiItem poiItem = (PoiItem) data.getExtras().get("poi");
				mPoi = poiItem;
				tvShowLocation.setText(poiItem.getTitle());
				tvShowLocation.setTextColor(Color.parseColor("#f2826d"));
				ivLocationDelete.setVisibility(View.VISIBLE);
			}
		}
	}

	private void refreshPictures() {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		// The second row of slots is shown from four pictures on.
		if (uris.size() < 4) {
			llIv2.setVisibility(View.GONE);
		} else {
			llIv2.setVisibility(View.VISIBLE);
		}
		// With n pictures, slots 1 to n show them, slot n+1 shows the add icon and the rest are
		// hidden; e.g. n = 3 shows iv1 to iv3, an add icon in iv4, and hides iv5 and iv6, while n
		// = 6 has no add slot.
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
			// For any other count, including zero after the last delete, the path list is cleared
			// and only iv1 remains, as the add icon.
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
	
	/**
	 * 删除位置
	 * @param view
	 */
	@OnClick(R.id.iv_location_delete)
	public void deleteLocation(View view){
		// Restores the default text and grey color, so the next submit falls back to the stored
		// coordinates.
		mPoi = null;
		tvShowLocation.setText("显示位置");
		tvShowLocation.setTextColor(Color.parseColor("#6c6c6c"));
		ivLocationDelete.setVisibility(View.GONE);
	}

	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);
		// Runs on the UI thread; only task 310 sets RESULT_OK and closes the screen.
		runOnUiThread(new Runnable() {
			public void run() {
				if (taskId == 310 ) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
