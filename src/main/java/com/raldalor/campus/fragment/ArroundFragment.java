/*
 * Shows three swipeable pages: nearby users, recommended circle posts, and a community page with a
 * timed image banner and six entry tiles. onCreateView builds the pages, wires the listeners and
 * requests the first page of nearby users with the last saved coordinates. onActivityCreated then
 * starts a single AMap location fix, and its listener stores the new position and reloads both
 * lists. Network calls run inside asyncWork and post a task id through sendMessage, and
 * onTaskComplete branches on those same ids to update the lists on the UI thread. Filter choices
 * come back through onActivityResult, are saved to preferences and trigger a filtered reload,
 * while the page counters page and circlePage are shared between the load methods and the
 * completion handler.
 */
package com.raldalor.campus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.R;
import com.raldalor.campus.activity.BusinessActivity;
import com.raldalor.campus.activity.BusinessDetailActivity;
import com.raldalor.campus.activity.CircleDetailActivity;
import com.raldalor.campus.activity.CirclePublishActivity;
import com.raldalor.campus.activity.FilterActivity;
import com.raldalor.campus.activity.FindLoverActivity;
import com.raldalor.campus.activity.FindLoverDetailActivity;
import com.raldalor.campus.activity.LocateVerifyActivity;
import com.raldalor.campus.activity.LoveFootPrintDetailActivity;
import com.raldalor.campus.activity.LoveFootprintActivity;
import com.raldalor.campus.activity.OtherUserActivity;
import com.raldalor.campus.activity.SaleSecondHandGoodsActivity;
import com.raldalor.campus.activity.SecondHandGoodsDetailActivity;
import com.raldalor.campus.activity.SeniorHelpActivity;
import com.raldalor.campus.activity.SeniorHelpDetailActivity;
import com.raldalor.campus.activity.TemperamentActivity;
import com.raldalor.campus.activity.TemperamentDetailActivity;
import com.raldalor.campus.adapter.CircleFragmentViewPagerAdapter;
import com.raldalor.campus.adapter.DefaultCircleAdapter;
import com.raldalor.campus.adapter.DefaultCircleAdapter.OnDeleteClickListener;
import com.raldalor.campus.adapter.DefaultCircleAdapter.OnForwardOtherClickListener;
import com.raldalor.campus.adapter.DefaultCircleAdapter.OnImageOneClickListener;
import com.raldalor.campus.adapter.DefaultCircleAdapter.OnImageThreeClickListener;
import com.raldalor.campus.adapter.DefaultCircleAdapter.OnImageTwoClickListener;
import com.raldalor.campus.adapter.NearPersonAdapter;
import com.raldalor.campus.data.bean.CircleInfo;
import com.raldalor.campus.data.bean.NearUser;
import com.raldalor.campus.data.bean.OtherUser;
import com.raldalor.campus.global.BaseUiFragment;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.view.DragListView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Relies on the inherited helpers toast, forward, asyncWork, sendMessage and isVerified, and
 * overrides onTaskComplete to receive the results of the background loads started here.
 */
public class ArroundFragment extends BaseUiFragment {
	private static  final String TAG 	 = ArroundFragment.class.getSimpleName();

	// 广播action
	public final static String MY_HEAD_ACTION = "com.raldalor.campus.b.main.sliptouser";
    // 圈子列表界面常量
	public static final int TOPLAYOUTHEIGHT = 48;
	public static final int BOTTOMLAYOUTHEIGHT = 48;
	/**
	 * Sum of the top and bottom bar heights plus 50, so 48 + 48 + 50 = 146.
	 */
	public static final int FLIPPERHEIGHT = TOPLAYOUTHEIGHT + BOTTOMLAYOUTHEIGHT + 50;
	public static final int PADDING = 8;

	// 确定3列每列Layout_gravity的位置
	public static final int LAYOUTROWNUMBER = 3;
	
	/**
	 * Request codes for the activities started here; onActivityResult dispatches REQUEST_DETAIL
	 * and REQUEST_NEW_CIRCLE in its switch and handles REQUESTCODE_FILTER in a separate block
	 * after it.
	 */
	public static final int REQUEST_NEW_CIRCLE = 102;
	public static final int REQUEST_DETAIL =  101 ;
	private static final int REQUESTCODE_FILTER = 1230 ;
    // 控件
	private KyLoadingDialog dialog;
    // 附近的人控件
	private DragListView nearListView;
	// 推荐圈子控件
	private DragListView circleListView;
    // 顶部标签
    private TextView near_people;
    private TextView near_circle;
    private TextView community;
    // 筛选
    private  ImageView ivChoose ;
    // 发表心情
    private  ImageView ivPublish ;
    // 无附近的人和推荐圈子的显示
    private View noNear;
    private View noCircle;
    // adapter 
    private NearPersonAdapter nearPersonAdapter;
    private DefaultCircleAdapter circleAdapter;

    // 数据
    private int page = 1;
    private int circlePage = 1;
    /**
     * nearUserList is replaced wholesale by each first-page load and is the list that item clicks
     * index into; moreNearUserList holds only the most recent extra page.
     */
    private List<NearUser> nearUserList = new ArrayList<NearUser>();
    private List<NearUser> moreNearUserList = new ArrayList<NearUser>();

    /**
     * Read when the fragment object is created and again in onCreateView; a value of 0 makes
     * onCreateView show a toast.
     */
    private int userId = PreferenceManage.getUserId();
    // 存储筛选条件
    private int sexSelected = PreferenceManage.getSearchBySex();
    private int hometownSelected = PreferenceManage.getSearchByHometown();
    private String school = PreferenceManage.getSearchBySchool();
    private String province = PreferenceManage.getSearchByProvince();
    private String city = PreferenceManage.getSearchByCity();
    private String myProvince ;
    private String myCity ;

    // 位置信息
	private double lat = PreferenceManage.getLatitude();
	private double lon = PreferenceManage.getLontitude();
	/**
	 * Created in initLocation during onActivityCreated; the refresh listener, onActivityResult and
	 * onDestroy all use it after that point.
	 */
	public AMapLocationClient gLocationClient = null ;
    private  List<CircleInfo>  circleUserList = new ArrayList<CircleInfo>();
    private  List<CircleInfo> moreCircleUserList = new ArrayList<CircleInfo>();
    // 根布局
    private LinearLayout vContent;
    private ViewPager viewPager ;
	private View line;
	
	/**
	 * Never reassigned in this class; it is sent as the circle_fragment extra when
	 * CirclePublishActivity is opened.
	 */
	private Boolean isCircleFragment=true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("--zy--", "ArroundFragment onCreateView");
        View v = inflater.inflate(R.layout.fragment_arround, container, false);

        near_people = (TextView) v.findViewById(R.id.near_people);
        near_circle = (TextView) v.findViewById(R.id.near_circle);
        community = (TextView) v.findViewById(R.id.community);
        viewPager = (ViewPager) v.findViewById(R.id.fragment_near_viewpager);
        ivChoose = (ImageView) v.findViewById(R.id.iv_choose);
        ivPublish = (ImageView) v.findViewById(R.id.iv_publish);
        vContent = (LinearLayout) v.findViewById(R.id.ll_near_root);
        line = v.findViewById(R.id.line);

        // Re-read here so that a login made after the fragment object was constructed is picked up
        // before any request uses userId.
        userId = PreferenceManage.getUserId();
        // 获取州和城市
		try {
			myProvince = LocaleService.getUserInfoDao().getUserInfo().getProvince();
			myCity = LocaleService.getUserInfoDao().getUserInfo().getCity();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (userId == 0) {
			toast("请先登录");
		}
		// 添加数据
        initViewPager();
        // 添加监听
        initListeners();
		// 打开筛选界面
		v.findViewById(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FilterActivity.class);
				startActivityForResult(intent, REQUESTCODE_FILTER);
			}
		});
		// 请求附近的人
		loadNearPerson(lat, lon);
        return v;
	}

	
	// 设置附近滑动视图位置
	public void setViewPagerPosition() {
		// Posts to the UI thread so the method can be called from any thread, but getActivity()
		// must still be non-null when it is called.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				viewPager.setCurrentItem(0);
			}
		});
	}
	
		// 初始化数据
		public void initView() {
			if (circleUserList.size() > 0) {
				noCircle.setVisibility(View.GONE);
				if (circleAdapter == null) {
					circleAdapter = new DefaultCircleAdapter(getActivity(), circleUserList, userId);
					circleListView.setAdapter(circleAdapter);
				} else {
					circleAdapter.refreshData(circleUserList);
				}
				circleListView.onLoadMoreComplete(false);
                } else {
				Log.d("--zy--", "ArroundFragment no cache !");
				}

               try {
               	// If the DAO throws, nearUserList keeps its current contents and the error is only
               	// logged.
               	nearUserList = LocaleService.getNearUserDao().getNearUserInfoList();
			}catch (Exception e){
				Log.d("--zy--",  "LocaleService saveNearUserInfoList failed " + e.toString() );
			}
				if (nearUserList.size() >0){
					noNear.setVisibility(View.GONE);
					if (nearPersonAdapter == null) {
						nearPersonAdapter = new NearPersonAdapter(getActivity(), nearUserList);
						nearListView.setAdapter(nearPersonAdapter);
					} else {
						nearPersonAdapter.refreshData(nearUserList);
					}
					nearListView.onLoadMoreComplete(false);
					showNears();
				} else {
					Log.d("--zy--", "ArroundFragment no cache !");
				}
			// The dialog must exist before loadFilteredNearPerson calls dialog.show(); the handler
			// for task 220 dismisses it.
			dialog = new KyLoadingDialog(getActivity());
		}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Builds gLocationClient and starts a single location fix. It runs after onCreateView, so
		// the list views that the listener touches already exist.
		initLocation(getActivity());
		gLocationClient.startLocation();
	}

		// viewPager增加数据
	public void initViewPager() {
        // Page order is fixed as 0 nearby, 1 circles and 2 community. onPageSelected,
        // recommendedCommunitySelector and the tab click listeners all rely on these same indices.
        List<View> listViews = new ArrayList<View >();
		View nearPeopleListView =LayoutInflater.from(getActivity()).inflate(R.layout.fragment_nearpeoplelist, null);
		// 附近的人
		nearListView = (DragListView) nearPeopleListView.findViewById(R.id.nearpeople_listview);
		nearListView.setDividerHeight(2);
		noNear = nearPeopleListView.findViewById(R.id.nonearpeople);
		// 推荐的圈子
		View recommendedCircleView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_circlelist, null);
		circleListView = (DragListView) recommendedCircleView.findViewById(R.id.circle_listview);
		noCircle = recommendedCircleView.findViewById(R.id.nocircle);
		// 社区
		View communityView= LayoutInflater.from(getActivity()).inflate(R.layout.activity_community, null);
		// Besides finding the tile views, initCommunityView starts the banner timer thread that
		// onDestroy shuts down.
		initCommunityView(communityView);
		// 视图
		listViews.add(nearPeopleListView);
		listViews.add(recommendedCircleView);
		listViews.add(communityView);
		// 适配器
        CircleFragmentViewPagerAdapter viewPagerAdapter = new CircleFragmentViewPagerAdapter();
        viewPagerAdapter.setData(listViews);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        		//定位到Slide Button的位置
        	    float tagerX = (float) ((float)getActivity().getWindowManager().getDefaultDisplay().getWidth()*position*0.18+

        	        					positionOffsetPixels*0.18);
        	    // A duration of 00, which is zero, moves the indicator with no visible animation,
        	    // so it tracks the finger directly.
        	    ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(00);
            }

            @Override
            public void onPageSelected(int position) {
            	// The filter icon is shown only on the nearby page and the publish icon only on
            	// the circle page; the community page shows neither.
            	if (position == 0) {
                 	//更新下面状态栏的选项
                	recommendedCommunitySelector(0);
                	ivChoose.setVisibility(View.VISIBLE);
                	ivPublish.setVisibility(View.INVISIBLE);
                }else if (position == 1) {
                	recommendedCommunitySelector(1);
                	ivPublish.setVisibility(View.VISIBLE);
                	ivChoose.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                	recommendedCommunitySelector(2);
                	ivPublish.setVisibility(View.INVISIBLE);
                	ivChoose.setVisibility(View.INVISIBLE);
				}
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called last because it uses nearListView, circleListView, noNear and noCircle, which are
        // all assigned above.
        initView();
	}

		// 发现模块数据
		// 社区各项数据初始化
			
			//控制社区
		 	private  ViewPager communityViewPaper;
			/**
			 * oldPosition_community is the dot currently highlighted. currentItem_community is the
			 * banner index, which the timer thread advances and mCHandler reads.
			 */
			private  int oldPosition_community = 0;//记录上一次点的位置
			private  int currentItem_community; //当前页面
			private  List<View> dots_community ;
			private  View dot0_community ;
			private  View dot1_community ;
			private  View dot2_community ;
			private  LinearLayout temperament;
			private  LinearLayout showlove;
			private  LinearLayout findpartner;
			private  LinearLayout business;
			private  LinearLayout seniorhelp;
			private  LinearLayout secondhand;
			private  ViewPagerCommunityAdapter adapterCommunity;
			
		
			/**
			 * Each of the six tiles first records an analytics event through MobclickAgent.onEvent
			 * and then opens its activity with the right-to-left slide animations.
			 */
			public void initCommunityView(View community) {
				
				communityViewPaper = (ViewPager) community.findViewById(R.id.vp);
				temperament = (LinearLayout) community.findViewById(R.id.layout1);
				showlove = (LinearLayout) community.findViewById(R.id.layout2);
				findpartner = (LinearLayout) community.findViewById(R.id.layout3);
				business = (LinearLayout) community.findViewById(R.id.layout4);
				seniorhelp = (LinearLayout) community.findViewById(R.id.layout5);
				secondhand = (LinearLayout) community.findViewById(R.id.layout6);

				dot0_community = community.findViewById(R.id.dot_0);
				dot1_community = community.findViewById(R.id.dot_1);
				dot2_community = community.findViewById(R.id.dot_2);
				
				seniorhelp.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "help");
						forward(SeniorHelpActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
					}
				});
				secondhand.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "second_hand_trade");
						forward(SaleSecondHandGoodsActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
					}
				});
				temperament.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "looks");
						forward(TemperamentActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
					}
				});
				business.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "partner");
						forward(BusinessActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
					}
				});
				showlove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "love_footprint");
						forward(LoveFootprintActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
					}
				});
				findpartner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "looking_for_objects");
						forward(FindLoverActivity.class, R.anim.in_rightleft, R.anim.out_leftright);
					}
				});
				//将图片加入到ArrayList中
				images_community = new ArrayList<ImageView>();
				for (int i = 0; i < imageIds_community.length; i++) {
					ImageView imageView = new ImageView(getActivity());
					imageView.setBackgroundResource(imageIds_community[i]);
					images_community.add(imageView);
				}
				//初始化圆点指示器
				dots_community = new ArrayList<View>();
				dots_community.add(dot0_community);
				dots_community.add(dot1_community);
				dots_community.add(dot2_community);
				
				adapterCommunity = new ViewPagerCommunityAdapter();
				communityViewPaper.setAdapter(adapterCommunity);
				communityViewPaper.setOnPageChangeListener(new OnPageChangeListener() {
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageSelected(int arg0) {
						// Highlights the dot for the new page and clears the previously
						// highlighted one before recording the new index.
						dots_community.get(arg0).setBackgroundResource(R.drawable.dot_selected);
						dots_community.get(oldPosition_community).setBackgroundResource(R.drawable.dot_unselected);
						oldPosition_community = arg0;
						// Keeps the timer's index in step with manual swipes, so automatic
						// advancing continues from the page the user swiped to.
						currentItem_community = arg0;
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
				
				// 定时开启
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleWithFixedDelay(new ViewPageCommunityTask(), 1, 3, TimeUnit.SECONDS);
			}
	
		//社区轮播的图片
		private  int[] imageIds_community = new int[]{
	            R.drawable.yanzhi,
	            R.drawable.findlover,
	            R.drawable.secondhand
	    };
		
		//承载imageView的集合
		private List<ImageView> images_community;

		//设定的定时任务
		private ScheduledExecutorService scheduledExecutorService;
		
		/**
		 * A no-argument Handler binds to the looper of the thread that constructs the fragment. On
		 * each message it moves the banner to the index the timer task has just set.
		 */
		private Handler mCHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				communityViewPaper.setCurrentItem(currentItem_community);
			};
		};
		
		
				//切换Tab
		public void setTextSize(int size, TextView... view) {
			for (int i = 0; i < view.length; i++) {
				view[i].setTextSize(size);
			}
		}
		public void setTextGone(TextView... view){
			for (int i = 0; i < view.length; i++) {
				view[i].setVisibility(View.GONE);
			}
		}

		/**
		 * Colours the tab at the given position with theme_color and the other two gray_normal;
		 * any value other than 0, 1 or 2 leaves all three colours as they are.
		 */
		public void recommendedCommunitySelector(int position) {
			if (position == 0) {
				near_circle.setTextColor(getActivity().getResources().getColor(R.color.gray_normal));
				near_people.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
				community.setTextColor(getActivity().getResources().getColor(R.color.gray_normal));
			}else if (position == 1) {
				near_circle.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
				near_people.setTextColor(getActivity().getResources().getColor(R.color.gray_normal));
				community.setTextColor(getActivity().getResources().getColor(R.color.gray_normal));
			} else if (position == 2) {
				near_circle.setTextColor(getActivity().getResources().getColor(R.color.gray_normal));
				near_people.setTextColor(getActivity().getResources().getColor(R.color.gray_normal));
				community.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
			}
		}

		@Override
		public void onDestroy() {
			// The shutdown stops later banner ticks. The location client is stopped only if it is
			// still started.
			super.onDestroy();
			// Stops the banner timer started in initCommunityView.
			scheduledExecutorService.shutdown();
			if (gLocationClient.isStarted()) {
				gLocationClient.stopLocation();
			}
		}
		/**
		 * 
		 *	Description 初始化地图位置
		 */
		private void initLocation(Context context) {
			gLocationClient = new AMapLocationClient(getActivity());
			gLocationClient.setLocationListener(new MyGDLocationListener());
			AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			mLocationOption.setOnceLocation(true);
			mLocationOption.setWifiActiveScan(true);
			mLocationOption.setMockEnable(false);
			gLocationClient.setLocationOption(mLocationOption);
			gLocationClient.startLocation();
		}
		
		private void initListeners() {
			// The three header tabs jump straight to pager pages 0, 1 and 2.
			near_people.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(0);
                    }
                });
                near_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(1);
                    }
                });
                  community.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(2);
                    }
                });
	
		// 圈子条目监听
		circleListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The list position is shifted down by one before indexing circleUserList, so
				// tapped row 1 maps to index 0.
				CircleInfo circle = circleUserList.get(position - 1);
				bundle.putInt("circle_id", circle.getId());
				// The index is echoed back as circle_postion in the detail result, which
				// onActivityResult passes to deleteData to remove the post.
				bundle.putInt("circle_postion", position - 1);
				Intent intent;
				// Communities 1 to 6 each open their own detail activity; any other value,
				// including 0, opens CircleDetailActivity.
				if (circle.getCommunity() == 1) {
					intent = new Intent(getActivity(), TemperamentDetailActivity.class);
				} else if (circle.getCommunity() == 2) {
					intent = new Intent(getActivity(), LoveFootPrintDetailActivity.class);
				} else if (circle.getCommunity() == 3) {
					intent = new Intent(getActivity(), FindLoverDetailActivity.class);
				} else if (circle.getCommunity() == 4) {
					intent = new Intent(getActivity(), BusinessDetailActivity.class);
				} else if (circle.getCommunity() == 5) {
					intent = new Intent(getActivity(), SeniorHelpDetailActivity.class);
				} else if (circle.getCommunity() == 6) {
					intent = new Intent(getActivity(), SecondHandGoodsDetailActivity.class);
				} else {
					intent = new Intent(getActivity(), CircleDetailActivity.class);
				}
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_DETAIL);
			}                              
		});
		// 加载更多和下拉刷新
		circleListView
				.setOnRefreshListener(
						new DragListView.OnRefreshLoadingMoreListener() {
							@Override
							public void onRefresh() {
								// A circle refresh does not call loadCircle directly. It restarts
								// the single-fix location, and the listener then calls loadCircle
								// with the new coordinates, stopping the client first if it is
								// still running.
								if (gLocationClient.isStarted()) {
									gLocationClient.stopLocation();
								}
								gLocationClient.startLocation();
							}

							@Override
							public void onLoadMore() {
								// Load-more uses whatever lat/lon are current, which may be the
								// saved values if no fix has arrived yet.
								loadMoreCircle(lat, lon);
							}
						}, 300);

		// 发布动态activity
		ivPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "publish_dynamic");
				// Unverified users get a dialog whose confirm button opens LocateVerifyActivity;
				// only verified users reach the publish screen.
				if (!isVerified()) {
					final SimpleAlertDialog alertDialog = new SimpleAlertDialog(getActivity());
					alertDialog.setMessage("您还未认证，无法进行该操作!");
					alertDialog.setTitle("抱歉");
					alertDialog.setNegativeButton("取消");
					alertDialog.setPositiveButton("认证", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
							forward(LocateVerifyActivity.class);
						}
					});
				} else {
					Intent intent = new Intent(getActivity(), CirclePublishActivity.class);
					Bundle bundle = new Bundle();
					bundle.putBoolean("circle_fragment", isCircleFragment);
					intent.putExtras(bundle);
					// The REQUEST_NEW_CIRCLE result restarts location, which in turn reloads the
					// circle list so the new post can appear.
					startActivityForResult(intent, REQUEST_NEW_CIRCLE);
				}
			}
		});
		// 列表监听
		nearListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Uses the same one-row offset as the circle list: row 1 reads nearUserList index
				// 0.
				NearUser user = nearUserList.get(arg2 - 1);
				Bundle bundle = new Bundle();
				OtherUser u = new OtherUser();

				// The nearby entry is copied field by field into an OtherUser, sent as the
				// serializable user extra. If a copy step throws, the exception is printed and the
				// partly filled object is still sent.
				try {
					u.setId(user.getId());
					u.setAvatar(user.getAvatar());
					u.setM_avatar(user.getM_avatar());
					u.setSex(user.getSex());
					u.setBirth(user.getBirth());
					u.setDistance(user.getDistance());
					u.setMood(user.getMood());
					u.setMood_say(user.getMood_say());
					u.setNickname(user.getNickname());
					u.setOnline(user.getOnline());
					u.setYf(user.getYf());
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putSerializable("user", u);
				forward(OtherUserActivity.class, bundle, R.anim.in_rightleft,
						R.anim.out_leftright);
			}

		});
		// 加载更多和下拉刷新
		nearListView
				.setOnRefreshListener(
						new DragListView.OnRefreshLoadingMoreListener() {
							@Override
							public void onRefresh() {
								// Pull-to-refresh reloads the first page of nearby users with the
								// current coordinates.
								loadNearPerson(lat, lon);
							}

							@Override
							public void onLoadMore() {
								loadMoreNearPerson(lat, lon);
							}
						}, 200);
		}
		// 删除圈子数据
		public void deleteData(int pos) {
			// Negative positions, such as the -1 default used when circle_postion is missing, are
			// ignored. A position at or beyond the list size throws from remove.
			if (pos >= 0) {
				circleUserList.remove(pos);
				if (circleAdapter != null) {
					circleAdapter.refreshData(circleUserList);
				}
			}
		}
		

		/**
		 * Description 从服务器获取推荐圈子
		 */
		private void loadCircle(final double lat, final double lon) {
			// Resets circlePage before the request, so the next load-more asks for page 2 of the
			// fresh result.
			circlePage = 1;
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						// circleUserList is replaced from the worker thread; the handler for task
						// 304 reads it on the UI thread afterwards.
						circleUserList = BaseService.getCircleService()
								.getRecommendedCircleList(userId, 1, lat, lon);
						sendMessage(304, 201);
					} catch (MyException e) {
						sendMessage(304, e.getCode());
						e.printStackTrace();
						// A failed load ends the refresh too, so the list can be pulled again.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								circleListView.onRefreshComplete();
							}
						});
					}
				}
			});
		}

		/**
		 * Description 加载更多推荐圈子
		 */
		private void loadMoreCircle(final double lat, final double lon) {
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						if (moreCircleUserList != null) {
							// The previous extra page is emptied before being replaced with the
							// server's result for the next page.
							moreCircleUserList.clear();
						}
						moreCircleUserList = BaseService.getCircleService()
								.getRecommendedCircleList(userId, ++circlePage, lat,
										lon);
						sendMessage(305, 201);
					} catch (MyException e) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Failure ends load-more with true, the same call the handler for
								// task 305 makes for an empty page.
								circleListView.onLoadMoreComplete(true);
							}
						});
						circlePage--;
						e.printStackTrace();
						sendMessage(305, e.getCode());
					}
				}
			});
		}

		/**
		 * Description 从服务器获取附近的人数据
		 */
		private void loadNearPerson(final double lat, final double lon) {
			// Resets page before the request. The three hometown branches pass identical
			// arguments, so the request depends on sex, school, position and page; a
			// hometownSelected outside 0 to 2 leaves nearUserList unchanged.
			page = 1;
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						if (hometownSelected == 0) {
							nearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											1, school, "", "");
						} else if (hometownSelected == 1) {
							nearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											1, school, "", "");
						} else if (hometownSelected == 2) {
							nearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											1, school, "", "");
						}
						sendMessage(210, 201);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(210, e.getCode());
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								nearListView.onRefreshComplete();
							}
						});
					}
				}
			});
		}

		/**
		 * Description 第二次和以后的加载
		 * 
		 * @param lat
		 * @param lon
		 */
		private void loadMoreNearPerson(final double lat, final double lon) {
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						// The previous extra page is cleared first. If hometownSelected is outside
						// 0 to 2, no request is made, page is not incremented, and task 218 finds
						// the list empty.
						if (moreNearUserList != null) {
							moreNearUserList.clear();
						}
						if (hometownSelected == 0) {
							// page rises before the call and falls again on failure: page 3
							// requests 4, and a failure puts it back to 3.
							moreNearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											++page, school, "", "");
						} else if (hometownSelected == 1) {
							moreNearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											++page, school, "", "");
						} else if (hometownSelected == 2) {
							moreNearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											++page, school, "", "");
						}
						sendMessage(218, 201);
					} catch (MyException e) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Marks load-more finished with true after a failure, as the
								// handler for task 218 does for an empty page.
								nearListView.onLoadMoreComplete(true);
							}
						});
						page--;
						e.printStackTrace();
						sendMessage(218, e.getCode());
					}
				}
			});
		}

		/**
		 * Description 加载筛选之后的附近的人
		 * 
		 * @param lat
		 * @param lon
		 */
		private void loadFilteredNearPerson(final double lat, final double lon) {
			page = 1;
			// The dialog is shown on the calling thread before the work starts. The handler for
			// task 220 dismisses it on success, and the catch block below dismisses it on failure.
			dialog.show();
			asyncWork(new Runnable() {
				@Override
				public void run() {
					try {
						if (hometownSelected == 0) {
							nearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											1, school, "", "");
						} else if (hometownSelected == 1) {
							nearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											1, school, "", "");
						} else if (hometownSelected == 2) {
							nearUserList = BaseService.getNearService()
									.getNearList(userId, sexSelected, lat, lon,
											1, school, "", "");
						}
						// Reports with its own task id, 220, so onTaskComplete can dismiss the
						// dialog and skip the caching done for task 210.
						sendMessage(220, 201);
					} catch (MyException e) {
						e.printStackTrace();
						sendMessage(220, e.getCode());
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						});
					}
				}
			});
		}

		// 没有附近的人的提示
		public void showNoNear() {
			// showNoNear and showNears are exact opposites: one shows the list and hides the empty
			// hint, the other does the reverse.
			nearListView.setVisibility(View.GONE);
			noNear.setVisibility(View.VISIBLE);
		}

		// 显示附近的人
		public void showNears() {
			nearListView.setVisibility(View.VISIBLE);
			noNear.setVisibility(View.GONE);
		}

		// 主要实现圈子的加载更多和刷新操作，以及附近的人的加载更多和刷新
		@Override
		public void onTaskComplete(final int taskId) {
			super.onTaskComplete(taskId);
			// All list and view changes happen on the UI thread. Circle ids (304, 305, 331, 311,
			// 312) and nearby ids (210, 218, 220) sit in two separate if-chains, so any one id
			// triggers at most one branch.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 加载圈子数据
					if (taskId == 304) {
						// circlePage is reset again on completion, so load-more continues from
						// page 2 of this result.
						circlePage = 1;
						if (circleUserList != null && circleUserList.size() > 0) {
							noCircle.setVisibility(View.GONE);
							if (circleAdapter == null) {
								circleAdapter = new DefaultCircleAdapter(getActivity(), circleUserList, userId);
								// The image, author, delete and praise listeners are attached only
								// when the adapter is first created; later 304 results only
								// refresh its data.
								circleAdapter.setImageOneClickListener(new OnImageOneClickListener() {
									@Override
									public void clickToCheckOne(CircleInfo circleInfo) {
										// Photos are stored as one ';'-separated string, and each
										// listener passes the index of the thumbnail tapped. For
										// example, "a;b;c" tapped on the second image opens the
										// viewer with [a, b, c] at index 1.
										String[] strings = circleInfo.getPhotos().split(";");
										Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
										intent.putExtra("image_urls", strings);
										intent.putExtra("image_index", 0);
										startActivity(intent);
									}
								});
								circleAdapter.setImageTwoClickListener(new OnImageTwoClickListener() {
									@Override
									public void clickToCheckTwo(CircleInfo circleInfo) {
										String[] strings = circleInfo.getPhotos().split(";");
										Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
										intent.putExtra("image_urls", strings);
										intent.putExtra("image_index", 1);
										startActivity(intent);
									}
								});
								circleAdapter.setImageThreeClickListener(new OnImageThreeClickListener() {
									@Override
									public void clickToCheckThree(CircleInfo circleInfo) {
										String[] strings = circleInfo.getPhotos().split(";");
										Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
										intent.putExtra("image_urls", strings);
										intent.putExtra("image_index", 2);
										startActivity(intent);
									}
								});
								circleAdapter.setForwardOtherClickListener(new OnForwardOtherClickListener() {
									@Override
									public void clickToForwardOther(CircleInfo circleInfo) {
										// Tapping your own post's author sends the broadcast
										// instead of opening a profile; another user's id opens
										// OtherUserActivity.
										if (userId == circleInfo.getUser_id()) {
											sendBrodcastToSlip();
										} else {
											Bundle bunlder = new Bundle();
											bunlder.putInt("userId", circleInfo.getUser_id());
											forward(OtherUserActivity.class, bunlder, R.anim.in_rightleft, R.anim.out_leftright);
										}
									}
								});
								circleAdapter.setDeleteClickListener(new OnDeleteClickListener() {
									@Override
									public void clickToDelete(final CircleInfo circle) {
										final SimpleAlertDialog alertDialog = new SimpleAlertDialog(getActivity());
										alertDialog.setMessage("确认删除此条动态?");
										alertDialog.setTitle("警告");
										alertDialog.setPositiveButton("删除", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
												// The delete request runs on a worker thread. The
												// row is removed on the UI thread only after the
												// call returns without throwing, using
												// List.remove(Object), which matches the post by
												// equals.
												asyncWork(new Runnable() {
													@Override
													public void run() {
														asyncWork(new Runnable() {
															@Override
															public void run() {
																	try {
																		BaseService.getCircleService().deleteMyCircle(userId, circle.getId(), circle.getCommunity());
																		sendMessage(331, 200);
																		getActivity().runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				circleUserList.remove(circle);
																				circleAdapter.refreshData(circleUserList);
																			}
																		});
																	} catch (MyException e) {
																		e.printStackTrace();
																		sendMessage(331, e.getCode());
																	}
															}
														});
													}
												});
											}
										});
										alertDialog.setNegativeButton("取消");
									}
								});
								circleAdapter.setOnPraiseClickListener(new DefaultCircleAdapter.OnPraiseClickListener() {

									@Override
									public void click(int position, final int circleId, int cuserId, final int ifPraised) {
										// Sent with the post's own community, as the list holds posts of every community.
										final int community = circleUserList.get(position).getCommunity();
										asyncWork(new Runnable() {
											@Override
											public void run() {
												// An ifPraised value of 1 means the post is already
												// liked, so the like is cancelled; any other value
												// adds a like. The two paths report as tasks 312 and
												// 311.
												if(ifPraised == 1){
													BaseService.getCircleService().cancelPraiseCircle(userId, community, circleId);
													sendMessage(312, 201);
												}else{

													BaseService.getCircleService().praiseCircle(circleId, userId, community);
													sendMessage(311, 201);
												}
											}
										});
									}
								});
								circleListView.setAdapter(circleAdapter);
							} else {
								circleAdapter.refreshData(circleUserList);
							}
							circleListView.onRefreshComplete();
							circleListView.onLoadMoreComplete(false);
						} else {
							circleListView.onRefreshComplete();
							noCircle.setVisibility(View.VISIBLE);
						}
					}

					else if (taskId == 305) {
						// Only a non-empty extra page is appended; an empty or null page ends
						// load-more with true.
						if (moreCircleUserList != null
								&& moreCircleUserList.size() > 0) {
							circleAdapter.addData(moreCircleUserList);
							circleListView.onLoadMoreComplete(false);
						} else {
							circleListView.onLoadMoreComplete(true);
						}
					} else if (taskId == 331){
						toast("删除成功!");
						} else if (taskId == 311) {
							toast("点赞成功!");
						} else if (taskId == 312) {
							toast("取消成功!");
						}

					//加载附近的人数据
					if (taskId == 210) {
						// A successful first page is also saved through the DAO, which is where
						// initView reads its cache from; a failed save is only logged.
						page = 1;
						nearListView.onRefreshComplete();
						if (nearUserList != null && nearUserList.size() > 0) {
							try {
								LocaleService.getNearUserDao().saveNearUserInfoList(nearUserList);
							}catch (Exception e){
								Log.d("--zy--",  "LocaleService saveNearUserInfoList failed " + e.toString() );
							}
							noNear.setVisibility(View.GONE);
							if (nearPersonAdapter == null) {
								nearPersonAdapter = new NearPersonAdapter(getActivity(), nearUserList);
								nearListView.setAdapter(nearPersonAdapter);
							} else {
								nearPersonAdapter.refreshData(nearUserList);
							}
							nearListView.onLoadMoreComplete(false);
							showNears();
						} else {
 							// The list is hidden by showNoNear; the empty adapter is attached so a later
 							// non-empty load (refreshData) shows in it.
 							nearPersonAdapter = new NearPersonAdapter(getActivity(), new ArrayList<NearUser>());
 							// A fresh empty adapter replaces any previous one, so the old rows are
 							// dropped even though the list view is hidden.
 							nearListView.setAdapter(nearPersonAdapter);
							nearPersonAdapter.refreshData(new ArrayList<NearUser>());
							showNoNear();
						}
					} else if (taskId == 218) {
						if (moreNearUserList != null && moreNearUserList.size() > 0) {
							// Appends the extra page to the adapter that the 210 or 220 handler
							// last set up.
							nearPersonAdapter.addData(moreNearUserList);
							nearListView.onLoadMoreComplete(false);
						} else {
							nearListView.onLoadMoreComplete(true);
						}
					} else if (taskId == 220) {
						// Handles the filtered reload the same way as task 210, but also dismisses
						// the loading dialog and does not write to the cache.
						page = 1;
						nearListView.onRefreshComplete();
						dialog.dismiss();
						if (nearUserList != null && nearUserList.size() > 0) {
							noNear.setVisibility(View.GONE);
							if (nearPersonAdapter == null) {
								nearPersonAdapter = new NearPersonAdapter(getActivity(), nearUserList);
								nearListView.setAdapter(nearPersonAdapter);
							} else {
								nearPersonAdapter.refreshData(nearUserList);
							}
							nearListView.onLoadMoreComplete(false);
							showNears();
						} else {
							// nearPersonAdapter is null while no nearby load has succeeded yet.
							if (nearPersonAdapter != null) nearPersonAdapter.refreshData(new ArrayList<NearUser>());
							showNoNear();
						}
					} 
				}
			});
		}

		/**
		 * Description 发送广播到slip
		 */

		private void sendBrodcastToSlip() {
			// Sends an implicit broadcast carrying only MY_HEAD_ACTION, with no extras.
			Intent intent = new Intent();
			intent.setAction(MY_HEAD_ACTION);
			getActivity().sendBroadcast(intent);
		}
		
		// 界面返回数据
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
				
			switch (requestCode) {
			// The detail screen signals a deletion with resultCode 1 and returns the list index it
			// was opened with.
			case REQUEST_DETAIL:
				if (resultCode == 1 && data != null) {
					int position = data.getIntExtra("circle_postion", -1);
					deleteData(position);
				}
				break;
			case REQUEST_NEW_CIRCLE:
				// Restarting location after publishing reloads the circle list through the
				// location listener.
				if (gLocationClient != null) {
					if (gLocationClient.isStarted()) {
						gLocationClient.stopLocation();
					}
					gLocationClient.startLocation();
				}
				break;
			default:
				break;
			}
			

			
			// The filter block runs only when the returned Intent is non-null; otherwise only a
			// log line is written.
			if (data != null) {
				if (requestCode == REQUESTCODE_FILTER) {

					// Missing extras fall back to gender 0, school "" and hometown 0; province and
					// city may end up null.
					sexSelected = data.getIntExtra("filter_gender", 0);
					if (data.getStringExtra("filter_school") != null) {
						school = data.getStringExtra("filter_school");
					} else {
						school = "";
					}
					hometownSelected = data.getIntExtra("filter_hometown", 0);
					province = data.getStringExtra("filter_province");
					city = data.getStringExtra("filter_city");
					// 家乡和省/市均有值时，以省/市为准
					if (hometownSelected != 0	&& !TextUtils.isEmpty(data.getStringExtra("filter_province"))) {
						Log.d("--zy--",  "ArroundFragment hometown and province_city both have value !"  );
						hometownSelected = 0;
					}

					Log.d("--zy--", TAG + " return date from FilterActivity : " + "筛选的性别: " + sexSelected + " 筛选的学校: " + school
									+ " 筛选的家乡: " + hometownSelected + " 筛选的省份: " + province + " 筛选的城市: "
									+ city);

					// The list is cleared at once, so stale results are not shown while the
					// filtered request runs (no adapter yet while no nearby load has succeeded).
					nearUserList.clear();
					if (nearPersonAdapter != null) nearPersonAdapter.refreshData(nearUserList);

					// Saved so that the field initializers of the next fragment instance start
					// from this filter.
					PreferenceManage.setSearchBySex(sexSelected);
					PreferenceManage.setSearchrByHometown(hometownSelected);
					PreferenceManage.setSearchBySchool(school);
					PreferenceManage.setSearchrByProvince(province);
					PreferenceManage.setSearchrByCity(city);

					// 如果筛选的是家乡，则重新读取用户所在的省和市
					if (hometownSelected != 0) {
						try {
							myProvince = LocaleService.getUserInfoDao().getUserInfo().getProvince();
							myCity = LocaleService.getUserInfoDao().getUserInfo().getCity();
						} catch (Exception e) {
							Log.e("--zy--", "ArroundFragment onActivityResult Exception :  " + e.toString());
							e.printStackTrace();
						}
					}
					// Reloads the first page with the new filter at the current coordinates and
					// shows the loading dialog meanwhile.
					loadFilteredNearPerson(lat, lon);
				}
			}else {
				Log.d("--zy--", TAG + " start filter activity return data is null ! ");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		/*********** 位置监听 ***********/
		private class MyGDLocationListener implements AMapLocationListener {
			@Override
			public void onLocationChanged(AMapLocation loc) {
				// A successful fix stores the coordinates in the fields and preferences, then
				// reloads circles and starts the nearby list's refresh. An error reloads both with
				// the previous coordinates, and a null location does neither.
				if (loc != null) {
					if (loc.getErrorCode() == 0) {
						System.out.println(loc.getLocationType());
						lat = loc.getLatitude();
						lon = loc.getLongitude();
						Log.d("onLocated:lat", "" + lat);
						Log.d("onLocated:lon", "" + lon);
						loadCircle(lat, lon);
						nearListView.startRefresh();
						PreferenceManage.setLongitude(lon);
						PreferenceManage.setLatitude(lat);
					} else {
						Log.e("AmapError", "location Error, ErrCode:"
								+ loc.getErrorCode() + ", errInfo:"
								+ loc.getErrorInfo());
						loadCircle(lat, lon);
						nearListView.startRefresh();
					}
				}
				// The client is stopped after every callback, including a null location; later
				// refreshes must call startLocation again.
				gLocationClient.stopLocation();
			}
		}
		
		// ---------Community相关BEGIN-------------//
		
		private class ViewPagerCommunityAdapter extends PagerAdapter {

			// 图片的总量
			@Override
			public int getCount() {
				// Pages are the ImageViews built in initCommunityView. instantiateItem adds and
				// returns the same instance, which is why isViewFromObject can compare by
				// identity.
				return images_community.size();
			}
			// 判断view与key对象是否对应
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			// 销毁view
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(images_community.get(position));
			}
			// 初始化显示page (添加view)
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(images_community.get(position));
				return images_community.get(position);
			}
		}
		
		private class ViewPageCommunityTask implements Runnable {

			@Override
			public void run() {
				// Advances the index and wraps it by the image count: with 3 images, 2 becomes (2
				// + 1) % 3 = 0. The pager itself is moved on the UI thread through mCHandler.
				currentItem_community = (currentItem_community + 1)% imageIds_community.length;
				mCHandler.sendEmptyMessage(0);
			}
		}
		// ---------Community相关END：--------------//

	// ---------发现模块数据END---------//				
}
