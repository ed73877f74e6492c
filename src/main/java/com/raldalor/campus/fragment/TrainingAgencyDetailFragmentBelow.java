/*
 * Shows the lower half of a training agency's detail screen as a four-page pager of homepage,
 * courses, comments and service text, with a row of tab labels above it. onCreateView inflates
 * every page up front, and each page's init method starts a background load through
 * TrainingAgencyDetailActivity.asyncWork, keyed by that activity's static businessId. The
 * background work stores its result in a field and posts a code to the handler, which copies the
 * field into the views. Tab taps, page swipes and the handler keep the highlighted label in step
 * with the visible page.
 */
package com.raldalor.campus.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.R;
import com.raldalor.campus.activity.CourseDetailActivity;
import com.raldalor.campus.activity.LocateVerifyActivity;
import com.raldalor.campus.activity.TrainingAgencyDetailActivity;
import com.raldalor.campus.adapter.CircleCommentAdapter;
import com.raldalor.campus.adapter.CircleFragmentViewPagerAdapter;
import com.raldalor.campus.adapter.CourseListAdapter;
import com.raldalor.campus.data.bean.CircleReply;
import com.raldalor.campus.data.bean.TrainingAgency;
import com.raldalor.campus.data.bean.TrainingAgencyComment;
import com.raldalor.campus.data.bean.TrainingAgencyComments;
import com.raldalor.campus.data.bean.TrainingCourseDetail;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.services.service.TrainingService;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.ToastUtils;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.dialog.TrainingCommentDialog;
import com.raldalor.campus.view.view.CampaignDetailListView;
import com.raldalor.campus.view.view.CampaignDetailScrollView;
import com.raldalor.campus.view.MyViewpager;
import com.raldalor.campus.view.view.ScrollWebView;
import com.raldalor.campus.view.view.UnScrollableWebView;

import java.util.ArrayList;
import java.util.List;

public class TrainingAgencyDetailFragmentBelow extends Fragment{

	private TextView consultTime;
	private TextView busRoute;
	private WebView showHomePageHtmlTextView;
	private WebView showServiceHtmlTextView;
	private RatingBar showRatingBar;
	private TextView commentedManNumber;
	private LinearLayout llToEvaluate;
	private RatingBar ratingBar;
	private UnScrollableWebView agencyIntroduce;
	/**
	 * Filled by the background course load and read when the handler gets code 2; each load
	 * replaces the whole list.
	 */
	private List<TrainingCourseDetail> courseDetailList;
	/**
	 * Written by both the homepage load and the service load, and each write is followed by code
	 * 3, so the handler redraws both pages from whichever result arrived last.
	 */
	private TrainingAgency trainingAgency;
	private CampaignDetailListView courseDragListView;
	private ListView commentDragListView;
	/**
	 * Set by the first comment load and again after a successful comment submission; the handler
	 * reads it for code 1.
	 */
	private TrainingAgencyComments trainingAgencyComments;
	/**
	 * Written on a background thread by comment submission and read only inside that same
	 * runnable.
	 */
	boolean commentSuccess = false ;
	private ScrollWebView tvService;
	public MyViewpager viewPager;
	public  LinearLayout detailTipsLayout;
	private TextView detailHomepageTips;
	private TextView detailCourseTips;
	private TextView detailCommentTips;
	private TextView detailServiceTips;
	private CampaignDetailScrollView homepageScrollView;
	/**
	 * Read once when the fragment object is built, so later changes to the stored id are not seen
	 * by comment submission, while the comment list fetches call PreferenceManage.getUserId()
	 * again each time.
	 */
	private int userId = PreferenceManage.getUserId();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout_ attributes are not resolved
		// against the container.
		View rootView = inflater.inflate(R.layout.fragment_trainingagencydetail_below,null);
		// initListeners must come after initView, because the listeners use the tab label fields
		// and the pager that initView assigns.
		initView(rootView);
		initListeners();
		return rootView;
	}

	/**
	 * Each tab label moves the pager to a fixed index (0 homepage, 1 courses, 2 comments, 3
	 * service), turns itself the theme colour and turns the other three black. The pager's
	 * onPageSelected then applies the same colours again through changeTipsColor.
	 */
	private void initListeners() {
		detailHomepageTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				viewPager.setCurrentItem(0);
				detailHomepageTips.setTextColor(getResources().getColor(R.color.theme_color));
				detailCourseTips.setTextColor(Color.BLACK);
				detailCommentTips.setTextColor(Color.BLACK);
				detailServiceTips.setTextColor(Color.BLACK);
			}
		});
		detailCourseTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				detailCourseTips.setTextColor(getResources().getColor(R.color.theme_color));
				detailHomepageTips.setTextColor(Color.BLACK);
				detailCommentTips.setTextColor(Color.BLACK);
				detailServiceTips.setTextColor(Color.BLACK);
			}
		});
		detailCommentTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				detailCommentTips.setTextColor(getResources().getColor(R.color.theme_color));
				detailHomepageTips.setTextColor(Color.BLACK);
				detailCourseTips.setTextColor(Color.BLACK);
				detailServiceTips.setTextColor(Color.BLACK);
			}
		});
		detailServiceTips.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The service tab is the only tab that reports an analytics event when tapped.
				MobclickAgent.onEvent(getActivity(), "service_guarantee");
				viewPager.setCurrentItem(3);
				detailServiceTips.setTextColor(getResources().getColor(R.color.theme_color));
				detailHomepageTips.setTextColor(Color.BLACK);
				detailCourseTips.setTextColor(Color.BLACK);
				detailCommentTips.setTextColor(Color.BLACK);
			}
		});
	}

	/**
	 * Inflates the four page layouts with the activity's inflater and runs each page's init before
	 * the pages go to the adapter in display order. The tab listeners and changeTipsColor use
	 * fixed indices that rely on this order.
	 */
	public void initView(View fragmentView) {
		detailTipsLayout = (LinearLayout)fragmentView.findViewById(R.id.detailTipsLayout);
		detailHomepageTips = (TextView)fragmentView.findViewById(R.id.detail_homepageTips);
		detailCourseTips = (TextView)fragmentView.findViewById(R.id.detail_courseTips);
		detailCommentTips = (TextView)fragmentView.findViewById(R.id.detail_commentTips);
		detailServiceTips = (TextView)fragmentView.findViewById(R.id.detail_serviceTips);
		viewPager = (MyViewpager)fragmentView.findViewById(R.id.detail_viewpager);
		List<View> viewList = new ArrayList<View>();
		View homepageView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trainingagencydetail_homepage, null);
		initHomepageView(homepageView);
		View courseView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trainingagencydetail_course,null);
		initCourseView(courseView);
		View commentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trainingagencydetail_comment,null);
		initCommentView(commentView);
		View serviceView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_trainingagencydetail_service,null);
		initServiceView(serviceView);
		viewList.add(homepageView);
		viewList.add(courseView);
		viewList.add(commentView);
		viewList.add(serviceView);
		CircleFragmentViewPagerAdapter adapter = new CircleFragmentViewPagerAdapter();
		adapter.setData(viewList);
		// With four pages, a limit of three keeps every page attached, so loaded web views and
		// lists are not torn down when the user swipes away.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The custom pager is told the new position before the labels are recoloured.
				viewPager.setSelectedPagePosition(position);
				changeTipsColor(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * Positions outside 0 to 3 change no colour. For example, swiping to page 2 makes the comment
	 * label theme-coloured and the other three black.
	 */
	public void changeTipsColor(int position){
		if(position == 0){
			detailHomepageTips.setTextColor(getResources().getColor(R.color.theme_color));
			detailCourseTips.setTextColor(Color.BLACK);
			detailCommentTips.setTextColor(Color.BLACK);
			detailServiceTips.setTextColor(Color.BLACK);
		}else if(position == 1){
			detailCourseTips.setTextColor(getResources().getColor(R.color.theme_color));
			detailHomepageTips.setTextColor(Color.BLACK);
			detailCommentTips.setTextColor(Color.BLACK);
			detailServiceTips.setTextColor(Color.BLACK);
		}else if(position == 2){
			detailCommentTips.setTextColor(getResources().getColor(R.color.theme_color));
			detailHomepageTips.setTextColor(Color.BLACK);
			detailCourseTips.setTextColor(Color.BLACK);
			detailServiceTips.setTextColor(Color.BLACK);
		}else if(position == 3){
			detailServiceTips.setTextColor(getResources().getColor(R.color.theme_color));
			detailHomepageTips.setTextColor(Color.BLACK);
			detailCourseTips.setTextColor(Color.BLACK);
			detailCommentTips.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Returns the four scrollable views to their starting position. It uses fields that initView
	 * sets, so it must not run before onCreateView.
	 */
	public void resetScrollData(){
		homepageScrollView.setOriginPosition();
		agencyIntroduce.setOriginPosition();
		courseDragListView.setOriginPosition();
		tvService.setOriginPosition();
	}

	public void initHomepageView(View view) {
		homepageScrollView = (CampaignDetailScrollView)view.findViewById(R.id.trainingservice_detail_layout);
		consultTime = (TextView)view.findViewById(R.id.consult_time);
		busRoute = (TextView)view.findViewById(R.id.bus_route);
		agencyIntroduce = (UnScrollableWebView)view.findViewById(R.id.agency_introduce);
		// Fetches the agency detail off the main thread. On failure it posts code 0 and returns,
		// so code 3 is sent only after getAgencyDetail returned without throwing.
		TrainingAgencyDetailActivity.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					trainingAgency = BaseService.getTrainingService().getAgencyDetail(TrainingAgencyDetailActivity.businessId);
				} catch (MyException e) {
					handler.sendEmptyMessage(0);
					return;
				}
				handler.sendEmptyMessage(3);
			}
		});
	}

	public void initCourseView(View view) {
		courseDragListView = (CampaignDetailListView)view.findViewById(R.id.course_draglistview);
		// Opens the course detail screen for the tapped row, passing the course's id and user id
		// as extras and sliding the new screen in.
		courseDragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				MobclickAgent.onEvent(getActivity(), "course_details");
				// The row is read from whichever adapter code 2 last installed.
				TrainingCourseDetail detail = (TrainingCourseDetail) courseDragListView.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(),CourseDetailActivity.class);
				intent.putExtra("course_id", detail.getId());
				intent.putExtra("course_user_id", detail.getUserid());
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_rightleft,R.anim.out_leftright);
			}
		});
		TrainingAgencyDetailActivity.asyncWork(new Runnable() {
			@Override
			public void run() {
				Log.d("--zy--", "Upper businessId 2:   "+TrainingAgencyDetailActivity.businessId);
				try {
					// The course list for the current businessId, handed to the handler as code 2
					// on success or code 0 on failure.
					courseDetailList = BaseService.getTrainingService().getCourseList(TrainingAgencyDetailActivity.businessId);
				} catch (MyException e) {
					handler.sendEmptyMessage(0);
					return;
				}
				handler.sendEmptyMessage(2);
			}
		});
	}

	public void initCommentView(View view) {
		commentDragListView = (ListView)view.findViewById(R.id.comment_draglistview);
		llToEvaluate = (LinearLayout)view.findViewById(R.id.ll_to_evaluate);
		ratingBar = (RatingBar) view.findViewById(R.id.pop_starbar);
		showRatingBar = (RatingBar) view
				.findViewById(R.id.show_starbar);
		commentedManNumber = (TextView) view.findViewById(R.id.tv_number);
		// Reacts only to ratings the user drags, not to changes made in code. An unverified
		// account gets an alert whose positive button dismisses it and forwards to the
		// verification screen. A verified account gets a comment dialog seeded with the chosen
		// rating.
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					public void onRatingChanged(RatingBar ratingBar,
												float rating, boolean fromUser) {
						if (fromUser) {
							Log.d("--zy--", "onRatingChanged! ");
							if (!((BaseActivity) getActivity()).isVerified()) {
								final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
										getActivity());
								simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
								simpleAlertDialog.setTitle("抱歉");
								simpleAlertDialog.setNegativeButton("取消");
								simpleAlertDialog.setPositiveButton("认证",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												simpleAlertDialog.dismiss();
												((BaseActivity) getActivity())
														.forward(LocateVerifyActivity.class);
											}
										});
							} else {
								final TrainingCommentDialog commentDialog = new TrainingCommentDialog(
										getActivity(), rating);
								commentDialog.show();
								commentDialog.setRatingListener(null);
								commentDialog.setNegativeButtonClickListener("取消",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												commentDialog.dismiss();
											}
										});
								// An empty comment is refused with a toast and the dialog stays
								// open. Otherwise the submission is queued and the dialog is
								// dismissed at once, before the background call reads its rating
								// and text.
								commentDialog.setPositiveButtonClickListener("提交",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												commentDialog.getCommentRating();
												commentDialog.getCommentString();
												if (TextUtils
														.isEmpty(commentDialog
																.getCommentString())) {
													Toast.makeText(
															getActivity(),
															"请填写评论",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													TrainingAgencyDetailActivity.asyncWork(new Runnable() {
														@Override
														public void run() {
															try {
																// Sends the cached userId, the current businessId
																// and the dialog's rating and text. On success the
																// comment list is fetched again and code 1 redraws
																// the score, count and rows. A false result shows a
																// failure toast and does not fetch again.
																commentSuccess = BaseService.getTrainingService().commentTraining
																						(userId,
																						TrainingAgencyDetailActivity.businessId,
																						commentDialog.getCommentRating(),
																						commentDialog.getCommentString()
																						);
																if(commentSuccess){
																	ToastUtils.showToast(getActivity(), "评论成功");
																	trainingAgencyComments = BaseService.getTrainingService().getCommentList(TrainingAgencyDetailActivity.businessId, PreferenceManage.getUserId());
																	handler.sendEmptyMessage(1);
																}else{
																	ToastUtils.showToast(getActivity(), "评论失败");
																}
														} catch (MyException e) {
															e.printStackTrace();
															// A thrown MyException, either from the submission
															// or from the refetch, ends up as the generic
															// failure toast through code 0.
															handler.sendEmptyMessage(0);
														}
													}
												});
													commentDialog.dismiss();
												}
											}
										});
							}
						}
					}
				});
		// The first load of the comment list, asked for with the user id as it is stored right
		// now.
		TrainingAgencyDetailActivity.asyncWork(new Runnable() {
			@Override
			public void run() {
				Log.d("--zy--", "Upper businessId 1:   "+TrainingAgencyDetailActivity.businessId);
				try {
					trainingAgencyComments = BaseService.getTrainingService().getCommentList(TrainingAgencyDetailActivity.businessId, PreferenceManage.getUserId());
				} catch (MyException e) {
					handler.sendEmptyMessage(0);
					return;
				}
				handler.sendEmptyMessage(1);
			}
		});
	}

	public void initServiceView(View view) {
		tvService = (ScrollWebView)view.findViewById(R.id.tv_service);
		// Loads the same agency detail as the homepage page. Whichever load finishes, code 3 fills
		// the views of both pages.
		TrainingAgencyDetailActivity.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					trainingAgency = BaseService.getTrainingService().getAgencyDetail(TrainingAgencyDetailActivity.businessId);
				} catch (MyException e) {
					handler.sendEmptyMessage(0);
					return;
				}
				handler.sendEmptyMessage(3);
			}
		});
	}

	// 0: failure, 1: comments loaded, 2: courses loaded, 3: agency detail loaded
	Handler handler = new Handler() {
		// The Handler is built with no looper argument, so it runs on the looper of the thread
		// that created the fragment. Codes other than 0 to 3 fall to default and do nothing.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The score, the count and the evaluate row follow every reply, an empty list too.
					if (trainingAgencyComments != null) {
						// An ifcomment value of 1 hides the evaluate row. Any other value shows
						// it, offering the star bar for rating.
						if (trainingAgencyComments.getIfcomment() == 1) {
							llToEvaluate.setVisibility(View.GONE);
						} else {
							llToEvaluate.setVisibility(View.VISIBLE);
						}
						showRatingBar.setRating(trainingAgencyComments.getScorenum());
						commentedManNumber.setText(trainingAgencyComments.getRows() +"");
					}
					// Only a non-empty list replaces the adapter. An empty or missing list leaves
					// the rows that were showing before.
					if (trainingAgencyComments != null && trainingAgencyComments.getTrainingAgencyCommentArrayList() != null && trainingAgencyComments.getTrainingAgencyCommentArrayList().size() >0) {
						List<CircleReply> commentList = new ArrayList<CircleReply>();
						for (TrainingAgencyComment each : trainingAgencyComments.getTrainingAgencyCommentArrayList()) {
							// Each agency comment is converted to a CircleReply so that the shared
							// CircleCommentAdapter can draw it, together with the current user id.
							commentList.add(CircleReply.valueOf(each));
						}
						CircleCommentAdapter adapter = new CircleCommentAdapter(getActivity(),commentList,PreferenceManage.getUserId(),1);
						commentDragListView.setAdapter(adapter);
						commentDragListView.invalidate();
					}
					break;
				case 2:
					// A new adapter is built from the list as it stands when the message is
					// handled.
					CourseListAdapter courseListAdapter = new CourseListAdapter(getActivity(), courseDetailList);
					courseDragListView.setAdapter(courseListAdapter);
					courseDragListView.invalidate();
					break;
				case 3:
					// Reads trainingAgency directly, relying on code 3 being posted only after a
					// detail fetch returned without throwing.
					consultTime.setText(trainingAgency.getZxtime());
					busRoute.setText(trainingAgency.getBus_route());
					// Both web views get UTF-8 as their default encoding, plus JavaScript and file
					// access. ws and ws2 are the same settings objects that getSettings returns,
					// so their calls repeat settings already made.
					agencyIntroduce.getSettings().setDefaultTextEncodingName(
							"utf-8");
					agencyIntroduce.getSettings().setJavaScriptEnabled(true);
					agencyIntroduce.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					final WebSettings ws = agencyIntroduce.getSettings();
					ws.setJavaScriptEnabled(true);
					ws.setAllowFileAccess(true);
					tvService.getSettings().setDefaultTextEncodingName("utf-8");
					tvService.getSettings().setJavaScriptEnabled(true);
					tvService.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
					final WebSettings ws2 = tvService.getSettings();
					ws2.setJavaScriptEnabled(true);
					ws2.setAllowFileAccess(true);
					if (TextUtils.isEmpty(trainingAgency.getSaytext())) {
						// Wraps the introduction in a page whose CSS caps image width at screen
						// width over density minus 28. For example, 1080 / 3.0 - 28 gives 332 CSS
						// pixels, with height scaled to match. An empty introduction shows a fixed
						// placeholder line instead.
						agencyIntroduce.loadData("<html><head><style type='text/css'>img{max-width: "
								+ (WindowsUtils.getWidth(getActivity())
										/ WindowsUtils
												.getDensity(getActivity()) - 28)
								+ "px !important;height: auto !important;}"
										+ "}</style></head><body>无机构简介</body></html>",
								"text/html; charset=UTF-8", null);
					} else {
						agencyIntroduce
								.loadData("<html><head><style type='text/css'>img{max-width: "
										+ (WindowsUtils
												.getWidth(getActivity())
												/ WindowsUtils
														.getDensity(getActivity()) - 28)
										+ "px !important;height: auto !important;}"
										+ "}</style></head><body>"
										+ trainingAgency.getSaytext()
										+ "</body></html>",
										"text/html; charset=UTF-8", null);
					}
					// The service page follows the same width rule and shows its own placeholder
					// when getBaozhang is empty.
					if (TextUtils.isEmpty(trainingAgency.getBaozhang())) {
						tvService
								.loadData("<html><head><style type='text/css'>img{max-width: "
										+ (WindowsUtils
												.getWidth(getActivity())
												/ WindowsUtils
														.getDensity(getActivity()) - 28)
										+ "px !important;height: auto !important;}"
										+ "}</style></head><body>无保障信息</body></html>",
										"text/html; charset=UTF-8", null);
					} else {
						tvService
								.loadData("<html><head><style type='text/css'>img{max-width: "
										+ (WindowsUtils
												.getWidth(getActivity())
												/ WindowsUtils
														.getDensity(getActivity()) - 28)
										+ "px !important;height: auto !important;}"
										+ "}</style></head><body>"
										+ trainingAgency.getBaozhang()
										+ "</body></html>",
										"text/html; charset=UTF-8", null);
					}
					break;
				case 0:
					// Any background failure from the four loads or from comment submission ends
					// here as one generic toast.
					ToastUtils.showToast(getActivity(), "操作失败");
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Hides the soft keyboard for the window that owns the token; a null token does nothing.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(
					token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
