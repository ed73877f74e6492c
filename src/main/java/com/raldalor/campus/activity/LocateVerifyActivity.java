/*
 * Shows a map, takes a high-accuracy position fix from the AMap location client, and asks the auth
 * service which schools match it. The coordinates are first exchanged through the service, then
 * used for the school lookup on a worker thread. One school shows a success panel, several open a
 * chooser dialog, and a missing fix or service error shows a failure panel with other ways to
 * verify. Each of the three buttons starts InfoVerifyActivity with its own flag. Results come back
 * through sendMessage under ids 2 and 8, the ids onTaskComplete branches on.
 */
package com.raldalor.campus.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.App;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.SchoolsChooseAdapter;
import com.raldalor.campus.constant.VerifyState;
import com.raldalor.campus.data.bean.AuthUserInfo;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.view.CustomNumpicker;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_verify)
public class LocateVerifyActivity extends BaseActivity implements
		LocationSource, AMapLocationListener {

	/**
	 * Request codes for the three InfoVerifyActivity launches. onActivityResult does not read
	 * them, so an OK result from any of the three is handled the same way.
	 */
	public static final int REQUESR_NEXT_PHOTO = 101;
	public static final int REQUESR_NEXT_SUCCESS = 102;
	public static final int REQUESR_NEXT_REPORT = 103;

	/**
	 * Static so the worker Runnables read the latest fix. Set only by a fix with error code 0. A
	 * value that is not above zero counts as no position in checkLocateVerify and report.
	 */
	public static double myLongitude;
	public static double myLatitude;

	/**
	 * Static client shared by every instance of this activity. activate builds one only while this
	 * is null, and deactivate clears it so the next start builds a new one.
	 */
	public static AMapLocationClient mLocationClient = null;

	/**
	 * Set to true by showSchool and to false by showVerifyFailure. nextSuccess sends it as
	 * "locate_verify_state".
	 */
	private Boolean isLocateVerifySuccess = false;
	private Boolean isHandReport = true;
	private Boolean isStuReport = true;
	private Boolean isFirstLocation = true;
	private AMapLocation mLocation = null;

	@ViewInject(R.id.ll_text)
	private LinearLayout ll_text;

	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClientOption mLocationOption;

	@ViewInject(R.id.verify_state)
	private ImageView iv_verify_state;
	@ViewInject(R.id.tv_verify_success)
	private TextView tv_verify_success;
	@ViewInject(R.id.tv_tishi)
	private TextView tv_tishi;
	@ViewInject(R.id.ll_verify_failure)
	private LinearLayout ll_verify_failure;
	@ViewInject(R.id.map)
	private MapView mapView;
	@ViewInject(R.id.next)
	private Button btn_next;
	@ViewInject(R.id.btn_stu_verify)
	private Button btn_stu_verify;
	@ViewInject(R.id.tv_locating)
	private TextView tv_locating;
	@ViewInject(R.id.hand_report)
	private Button btn_hand_report;
	@ViewInject(R.id.ll_btn)
	private LinearLayout ll_btn;
	@ViewInject(R.id.l_back)
	private View back;
	@ViewInject(R.id.tv_skip)
	private TextView tvSkip;

	private AuthUserInfo authUserInfo;
	private String school;
	/**
	 * Stays -1 when no "from" extra is given. It is 1 for "register", which hides back, shows skip
	 * and sends OK results to MainActivity. It is 0 for any other value.
	 */
	private int fromActivity = -1;
    /**
     * Written on the worker thread in checkLocateVerify and read on the UI thread in
     * onTaskComplete.
     */
    private List<String> schools;
	private int entry = -1;
	/**
	 * Map taken from mapView, set once in initSetting.
	 */
	private AMap baiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills the @ViewInject fields, so it must run before mapView or any view is
		// used.
		ViewUtils.inject(this);
		// MapView needs each lifecycle call forwarded; the other lifecycle methods below do the
		// same.
		mapView.onCreate(savedInstanceState);
		initSetting();
		tv_tishi.setText(Html
				.fromHtml("<font color=red>提示：</font>您定位失败，可以通过以下方法继续认证。"));
		// getStringExtra is compared only after hasExtra, so opening the screen without "from"
		// leaves fromActivity at -1.
		if (getIntent().hasExtra("from")) {
			if (getIntent().getStringExtra("from").equals("register")) {
				fromActivity = 1;
				back.setVisibility(View.GONE);
				App.getInstance().exit();
				tvSkip.setVisibility(View.VISIBLE);
			} else {
				fromActivity = 0;
				setSwipeBackEnable(true);
			}
		}

		App.getInstance().addActivity(this);
		App.getInstance().addTempActivity(this);
	}

	/**
	 * The null guard makes repeat calls do nothing. setLocationSource(this) makes the map drive
	 * activate and deactivate, and setMyLocationEnabled(true) lets it start the fix through
	 * activate.
	 */
	private void initSetting() {
		if (baiduMap == null) {
			baiduMap = mapView.getMap();
			MyLocationStyle myLocationStyle = new MyLocationStyle();
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marka));
			myLocationStyle.strokeColor(Color.BLACK);
			myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
			myLocationStyle.strokeWidth(1.0f);
			baiduMap.setMyLocationStyle(myLocationStyle);
			baiduMap.moveCamera(CameraUpdateFactory.zoomTo(17));
			baiduMap.setLocationSource(this);
			baiduMap.getUiSettings().setMyLocationButtonEnabled(true);
			baiduMap.setMyLocationEnabled(true);
		}

	}

	/**
	 * Always keeps the map's listener. A client is built and started only when none exists, so a
	 * second call while one runs just replaces the listener.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mLocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		}
	}

	/**
	 * Runs from onPause. It stops and destroys the client, and nulling the static lets a later
	 * activate or reLocate build a fresh one.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	/**
	 * Called after each accepted fix. It shows a non-dismissable loader and runs two service calls
	 * off the UI thread, first exchanging the coordinates and then looking up schools at the
	 * exchanged point.
	 */
	private void checkLocateVerify() {
		if (myLatitude > 0 && myLongitude > 0) {
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						double mlat=myLatitude;
						double mlon=myLongitude;
						// A null result means the request failed. The user gets a toast, the
						// loader closes after 300 ms, and the school lookup is skipped.
						Map<String, Double> newLoc = BaseService.getAuthenService().exchangeLocation(LocateVerifyActivity.myLatitude, LocateVerifyActivity.myLongitude); 
						if(newLoc == null){
							toast("网络异常,请求失败");
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									kbuilder.dismiss();
								}
							}, 300);
							return;
						}
						mlat = newLoc.get("lat");
						mlon = newLoc.get("lon");
						schools = BaseService.getAuthenService()
								.authenSchool(mlat, mlon);
						sendMessage(2, 201);
					} catch (MyException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onTaskFailure(414);
							}
						});
						e.printStackTrace();

						sendMessage(2, e.getCode());
					}
					// Posted from the worker after the requests return, so the loader stays up for
					// the whole lookup plus 300 ms.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							kbuilder.dismiss();
						}
					}, 300);
				}
			});
		} else {
			// No usable fix, so the failure panel is shown without calling the service.
			showVerifyFailure();
		}
	}

	@OnClick(R.id.tv_skip)
	public void skip(View v) {
		forwardAndClose(MainActivity.class);
	}


	@OnClick(R.id.tv_relocation)
	public void reLocate(View v) {
		// Puts the screen back into its "locating" state so stale success or failure panels are
		// hidden until the next fix arrives.
		tv_locating.setVisibility(View.VISIBLE);
		iv_verify_state.setVisibility(View.GONE);
		ll_verify_failure.setVisibility(View.GONE);
		tv_verify_success.setVisibility(View.GONE);
		ll_btn.setVisibility(View.GONE);
		// If a client is running it is stopped and started again here; a new client is built and
		// started only when none is running.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stopLocation();
			mLocationClient.startLocation();
		} else {
			mLocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mLocationClient.setLocationListener(this);
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		}
	}

	/**
	 * Lists the ten years ending with the current one: for current year Y, the entries are Y-9
	 * through Y. The picker starts on Y.
	 */
	private void showEntryDialog(final DDismissListener listener) {
		int now_year = Calendar.getInstance().get(Calendar.YEAR);
		String dateYear[] = new String[10];
		for (int i = now_year - 9, j = 0; i < now_year + 1; i++, j++) {
			dateYear[j] = i + "";
		}

		AlertDialog.Builder b1 = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.select_entry_dialog, null);
		final CustomNumpicker numberPicker = (CustomNumpicker) view
				.findViewById(R.id.select_entry);
		numberPicker.setMinValue(Integer.parseInt(dateYear[0]));
		numberPicker.setMaxValue(Integer
				.parseInt(dateYear[dateYear.length - 1]));
		numberPicker.setValue(Integer
				.parseInt(dateYear[dateYear.length - 1]));
		numberPicker.setDisplayedValues(dateYear);
		numberPicker.invalidate();
		Button btn_confirm = (Button) view.findViewById(R.id.confirm);
		b1.setCancelable(true);
		b1.setView(view);
		final Dialog dialog = b1.show();
		View.OnClickListener confirm = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The picked year is kept in entry and passed to the listener with the "年" suffix.
				// For a pick of Y, the listener gets "Y年".
				entry = numberPicker.getValue();
				listener.onDismiss(entry + "年");
			}
		};
		
		btn_confirm.setOnClickListener(confirm);
	}

	/**
	 * Sends the user id, the static coordinates, the school and the entry year, with a fixed final
	 * argument of 1. Success or the error code is passed on under task id 8.
	 */
	private void report(final String school, final String major, final int entry) {
		if (myLatitude > 0 && myLongitude > 0) {
			final KyLoadingBuilder kbuilder = new KyLoadingBuilder(this);
			kbuilder.setIcon(R.drawable.loading);
			kbuilder.setOutsideTouchable(false);
			kbuilder.show();
			asyncWork(new Runnable() {

				@Override
				public void run() {
					try {
						int user_id = PreferenceManage.getUserId();
						BaseService
								.getAuthenService()
								.reportSchool(user_id, myLatitude, myLongitude, school,
										entry, 1);
						sendMessage(8, 200);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(8, e.getCode());
					}
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							kbuilder.dismiss();
						}
					}, 300);
				}
			});
		} else {
			toast("未获取到您的位置");
		}
	}

	/**
	 * Each of the three handlers starts InfoVerifyActivity with "from_activity" and one flag
	 * naming its path. Which path was taken can be told from which key is present.
	 */
	@OnClick(R.id.btn_stu_verify)
	public void stureport(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("stu_report", isStuReport);
		bundle.putInt("from_activity", fromActivity);
		Intent intent = new Intent(this, InfoVerifyActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESR_NEXT_PHOTO);
	}

	/**
	 * The next button only appears from showSchool, so school holds the matched or chosen name
	 * here.
	 */
	@OnClick(R.id.next)
	public void nextSuccess(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("locate_verify_state", isLocateVerifySuccess);
		bundle.putInt("from_activity", fromActivity);
		bundle.putString("school", school);
		Intent intent = new Intent(this, InfoVerifyActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESR_NEXT_SUCCESS);
	}

	@OnClick(R.id.hand_report)
	public void handreport(View v) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("hand_report", isHandReport);
		bundle.putInt("from_activity", fromActivity);
		Intent intent = new Intent(this, InfoVerifyActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUESR_NEXT_REPORT);
	}

	/**
	 * Only RESULT_OK acts. From registration, the app is exited and MainActivity opened; otherwise
	 * this screen simply closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (fromActivity == 1) {
				App.getInstance().exit();
				forwardAndClose(MainActivity.class);
			} else {
				finish();
			}
		}
	}


	@OnClick(R.id.l_back)
	public void back(View v) {
		finish();
	}

	@Override
	public void onTaskFailure(int code) {
		// Only 414 is handled; other codes are ignored here.
		if (code == 414) {
			showVerifyFailure();
		}
	}

	/**
	 * Posts to the UI thread so it can be called from the location callback or from a worker. It
	 * also hides the next button, leaving only the manual and student-verify options.
	 */
	private void showVerifyFailure() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ll_text.setVisibility(View.VISIBLE);
				isLocateVerifySuccess = false;
				tv_locating.setVisibility(View.GONE);
				iv_verify_state.setVisibility(View.VISIBLE);
				iv_verify_state.setBackgroundResource(R.drawable.renzhengshibai);
				ll_verify_failure.setVisibility(View.VISIBLE);
				tv_verify_success.setVisibility(View.GONE);
				ll_btn.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Task 2 is the school lookup. Exactly one school is shown directly, while any other non-null
	 * list opens the chooser. A null list changes nothing.
	 */
	@Override
	public void onTaskComplete(final int taskId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskId == 2) {
					if (schools != null
							&& schools.size() == 1) {
						// With a single match the name is stored before showSchool, which builds
						// its text from the school field.
						school = schools.get(0);
						showSchool(school);
					} else 
						if (schools != null) {
						View s_v = LayoutInflater.from(LocateVerifyActivity.this).inflate(R.layout.verify_choose_school,null);
						ListView lv = (ListView) s_v.findViewById(R.id.list_schools);
						final SchoolsChooseAdapter adapter = new SchoolsChooseAdapter(LocateVerifyActivity.this, schools);
						lv.setAdapter(adapter);
						lv.requestFocus();
						// A tap only marks the row in the adapter; the choice is applied when the
						// confirm button is pressed.
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								adapter.chooseSchool(position);
							}
						});
						final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(LocateVerifyActivity.this);
						simpleAlertDialog.setTitle("请选择您所在的学校");
						simpleAlertDialog.setMessage(s_v);
						// The dialog cannot be cancelled, so it closes only through confirm with a
						// selection or through "都不是".
						simpleAlertDialog.setCancelable(false);
						simpleAlertDialog.setPositiveButton("确认",new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Confirm with nothing selected keeps the dialog open and
										// asks for a choice.
										if (adapter.getChoosedSchool() == null) {
											toast("请先选中一个学校");
											return;
										} else {
											simpleAlertDialog.dismiss();
											school = adapter.getChoosedSchool();
											showSchool(school);
										}
									}
								});
						simpleAlertDialog.setNegativeButton("都不是",new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										simpleAlertDialog.dismiss();
										// Choosing none of the listed schools counts as a failed
										// locate and shows the failure panel.
										onTaskFailure(414);
									}
								});
					}
				} else if (taskId == 8) {
					// Task 8 is the report. It stores the VERIFYING state locally after the server
					// accepts it.
					toast("上报成功");
					PreferenceManage.setUserVerifyState(VerifyState.VERIFYING);
				}
			}
		});
	}

	/**
	 * A null or empty name is ignored, so the screen stays in its current state. Otherwise it
	 * switches to the success panel, where only the next button is offered.
	 */
	private void showSchool(String sc) {
		if (!TextUtils.isEmpty(sc)) {
			isLocateVerifySuccess = true;
			tv_locating.setVisibility(View.GONE);
			ll_verify_failure.setVisibility(View.GONE);
			iv_verify_state.setVisibility(View.VISIBLE);
			iv_verify_state.setBackgroundResource(R.drawable.renzhengchenggong);
			tv_verify_success.setVisibility(View.VISIBLE);
			tv_verify_success.setText("定位成功|" + school);
			ll_btn.setVisibility(View.VISIBLE);
			btn_hand_report.setVisibility(View.GONE);
			btn_stu_verify.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes arriving after deactivate has cleared mListener are dropped.
		if (mListener != null && amapLocation != null) {
			// Only error code 0 is accepted. A fix with any other code is logged with its code and
			// message, and the user sees a toast.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mLocation = amapLocation;
				mListener.onLocationChanged(amapLocation);
				myLongitude = amapLocation.getLongitude();
				myLatitude = amapLocation.getLatitude();
				PreferenceManage.setLongitude(myLongitude);
				PreferenceManage.setLatitude(myLatitude);
				// Stops after the first good fix so the server check runs once per locate. A
				// reLocate is needed for another attempt.
				mLocationClient.stopLocation();
				checkLocateVerify();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				toast("定位失败");
			}
		}
	}

	/**
	 * Callback for showEntryDialog, given the picked year with its "年" suffix.
	 */
	public interface DDismissListener {
		public void onDismiss(String entery);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * deactivate stops and destroys the shared client whenever the screen leaves the foreground.
	 * onResume does not start it again itself.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
