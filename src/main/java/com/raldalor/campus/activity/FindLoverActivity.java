/*
 * Shows a pull-to-refresh, load-more list of find-a-partner posts beneath a header that is built
 * in code, and lets the user open, praise, delete or publish posts. Network calls run through
 * asyncWork, and each one finishes by calling sendMessage with a task id: 347 for the first page,
 * 348 for a further page, 311 and 312 for praise, 331 for delete. onTaskComplete switches on those
 * same ids on the UI thread to create or refresh the CircleAdapter. findClicleList is the shared
 * model: list positions, the detail screen's result and deletions all index into it, and every
 * adapter refresh rebuilds the rows from it through parseCommunityFindLoverToItemList.
 */
package com.raldalor.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.CircleAdapter;
import com.raldalor.campus.data.bean.CircleRecommendedListItem;
import com.raldalor.campus.data.bean.CommunityFindLover;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.DragListView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_findlover)
public class FindLoverActivity extends BaseActivity {
	/**
	 * Request code for the detail screen; its result can name a row to drop from the list.
	 */
	public final static int REQUEST_DETAIL = 101;
	/**
	 * Request code for the publish screen; any return with this code reloads page 1, whatever the
	 * result code.
	 */
	public final static int REQUEST_NEW_CIRCLE = 102;
	/**
	 * Stays null until the first non-empty first page arrives, so handlers test it to know whether
	 * any rows have been shown yet.
	 */
	private CircleAdapter adapter;
	@ViewInject(R.id.findpartnerListView)
	private DragListView findpartnerListView;
	@ViewInject(R.id.iv_release)
	private View ivRelease;
	@ViewInject(R.id.nocircle)
	private View nocircle;
	/**
	 * Replaced wholesale by each first-page load on a worker thread, and appended to in place by
	 * load-more merges.
	 */
	private List<CommunityFindLover> findClicleList = new ArrayList<CommunityFindLover>();
	/**
	 * Holds only the most recent extra page until onTaskComplete merges it into findClicleList.
	 */
	private List<CommunityFindLover> findMoreCircleList = new ArrayList<CommunityFindLover>();
	/**
	 * 1-based page number; load-more raises it before fetching and lowers it again if the fetch
	 * fails.
	 */
	private int page = 1;
	private Boolean isShowLoveActivity = true;
	/**
	 * Read once when the activity is constructed; used in every request and to tell the user's own
	 * posts from others'.
	 */
	private int userId = PreferenceManage.getUserId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addFindPartnerHeader and initListeners, because both use the injected
		// views.
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		addFindPartnerHeader(); // 添加头部
		loadData(); // 请求网络获取找对象圈子列表
		initListeners(); // 初始化点击事件
	}

	// 添加头部
	public void addFindPartnerHeader() {
		// 添加外层布局
		LinearLayout outerLayout = new LinearLayout(this);
		// AbsListView.LayoutParams is used because this layout becomes a direct child of the list
		// as a header view.
		outerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		outerLayout.setBackgroundColor(this.getResources().getColor(
				R.color.listview_bg));
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		// 添加一级布局 --- 找对象介绍布局
		LinearLayout introductionLayout = new LinearLayout(this);
		introductionLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Sizes are given in dp and scaled by WindowsUtils.density, then truncated to int; for
		// example, 8 dp at density 2.0 gives 16 px.
		introductionLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density));
		introductionLayout.setBackgroundColor(Color.WHITE);
		introductionLayout.setOrientation(LinearLayout.HORIZONTAL);
		introductionLayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView imageView = new ImageView(this); // 添加图标
		imageView.setImageResource(R.drawable.findpartner);
		imageView.setPadding((int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density), 0);
		// The icon is a fixed 72 dp square; the 8 dp left and right padding leaves 56 dp of width
		// for the drawable.
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				(int) (72 * WindowsUtils.density),
				(int) (72 * WindowsUtils.density)));

		LinearLayout linearLayoutV = new LinearLayout(this); // 添加文段布局
		linearLayoutV.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayoutV.setBackgroundColor(Color.WHITE);
		linearLayoutV.setOrientation(LinearLayout.VERTICAL);
		linearLayoutV.setGravity(Gravity.CENTER_VERTICAL);

		TextView title = new TextView(this); // 添加标题
		title.setText("找个对象么么哒");
		title.setPadding(0, 0, 0, (int) (3 * WindowsUtils.density));
		linearLayoutV.addView(title);

		TextView introduction = new TextView(this); // 添加介绍内容
		introduction
				.setText("白发三千丈，你还没对象；\n十年生死两茫茫，不思量， 没对象；\n老夫聊发少年狂，可惜没对象。");
		linearLayoutV.addView(introduction);

		introductionLayout.addView(imageView);
		introductionLayout.addView(linearLayoutV);

		// 添加一级布局---社区黑板布局
		LinearLayout blackboardLayout = new LinearLayout(this);
		LinearLayout.LayoutParams blackboardParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		blackboardLayout.setLayoutParams(blackboardParams);
		blackboardLayout.setPadding(0, (int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density));
		blackboardLayout.setBackgroundColor(Color.WHITE);
		blackboardLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout blackTipLayout = new LinearLayout(this); // 添加黑板提示
		blackTipLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		blackTipLayout.setBackgroundColor(this.getResources().getColor(
				R.color.listview_bg));
		blackTipLayout.setPadding(0, (int) (3 * WindowsUtils.density), 0,
				(int) (3 * WindowsUtils.density));

		ImageView blackIcon = new ImageView(this); // 黑板图标
		blackIcon.setImageResource(R.drawable.community_blackboard);
		blackIcon.setPadding((int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density), 0);

		TextView blackTip = new TextView(this); // 黑板提示
		blackTip.setText("社区公告");

		blackTipLayout.addView(blackIcon);
		blackTipLayout.addView(blackTip);

		TextView blackboardContent = new TextView(this);
		blackboardContent.setPadding((int) (16 * WindowsUtils.density),
				(int) (3 * WindowsUtils.density),

				(int) (8 * WindowsUtils.density), (int) (3 * WindowsUtils.density));
		blackboardContent
				.setText("1.身高年龄特长，搭配美照一张，专治童鞋没对象。 \n 2.你若没对象？爆照求勾搭！");
		blackboardLayout.addView(blackTipLayout);
		blackboardLayout.addView(blackboardContent);

		outerLayout.addView(introductionLayout);
		outerLayout.addView(blackboardLayout);
		// The introduction and the notice board together form a single header view.
		findpartnerListView.addHeaderView(outerLayout);

	}

	/**
	 * Bound to the back button through the xUtils OnClick annotation.
	 */
	@OnClick(R.id.iv_back)
	public void back(View v) {
		this.finish();
	}

	private void initListeners() {
		findpartnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { // 圈子下拉列表项目点击事件

				Bundle bundle = new Bundle();

				// Taps on the headers (positions 0 and 1) are ignored and start no detail screen.
				if (position > 1) {
					// Position 0 is the list's pull header and position 1 the header added in
					// addFindPartnerHeader, so data rows are offset by two: position 2 maps
					// to findClicleList index 0. Adding or removing a header view changes this
					// offset.
					CommunityFindLover circle = findClicleList.get(position - 2);
					// The index is sent along so the detail screen can hand it back, and
					// onActivityResult can remove that row without reloading.
					bundle.putInt("circle_postion", position - 2);
					bundle.putInt("circle_id", circle.getId());

					Intent intent = new Intent(FindLoverActivity.this, FindLoverDetailActivity.class);
					intent.putExtras(bundle);

					startActivityForResult(intent, REQUEST_DETAIL);
				}

			}
		});

		// A pull reloads from page 1, while reaching the bottom fetches the next page.
		findpartnerListView.setOnRefreshListener(
				new DragListView.OnRefreshLoadingMoreListener() {

					@Override
					public void onRefresh() {
						loadData();
					}

					@Override
					public void onLoadMore() {
						loadMoreData();
					}
		}, 300);

		ivRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 找对象页面发布按钮
				MobclickAgent.onEvent(FindLoverActivity.this,
						"looking_for_objects_release"); // 点击发布找对象
				// Unverified users are offered a dialog whose positive button leads to
				// LocateVerifyActivity instead of the publish screen.
				if (!isVerified()) {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
							FindLoverActivity.this);
					simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
					simpleAlertDialog.setTitle("抱歉");
					simpleAlertDialog.setNegativeButton("取消");
					simpleAlertDialog.setPositiveButton("认证", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							simpleAlertDialog.dismiss();
							forward(LocateVerifyActivity.class);
						}
					});

				} else {
					Intent intent = new Intent(FindLoverActivity.this, FindLoverPublishActivity.class);
					// Started for a result so that returning from it reloads the list through
					// REQUEST_NEW_CIRCLE.
					startActivityForResult(intent, REQUEST_NEW_CIRCLE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A post deleted on its detail screen leaves the list.
		case REQUEST_DETAIL:
			// The -1 default rules out a missing extra. For example, a result of 1 carrying
			// circle_postion 3 removes the fourth post and rebuilds the adapter rows.
			if (resultCode == 1 && data != null && data.getIntExtra("circle_postion", -1) >= 0) {
				findClicleList.remove(data.getIntExtra("circle_postion", -1));
				adapter.refreshData(CircleAdapter.parseCommunityFindLoverToItemList(findClicleList));
			}
			break;
		// A return from publishing reloads the list.
		case REQUEST_NEW_CIRCLE:
			loadData();
			break;

		default:
			break;
		}

	}

	/**
	 * Always fetches page 1. The location is read here on the calling thread and captured as
	 * finals for the worker.
	 */
	private void loadData() {
		page = 1;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();

		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {

					// Assigned on the worker thread; onTaskComplete reads the new reference once
					// 347 arrives.
					findClicleList = BaseService.getCommunityCircleListService()
							.getFindLoverCircles(userId, 3, page, lat, lon);
					sendMessage(347, 201);
				} catch (MyException e) {
					FindLoverActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							findpartnerListView.onRefreshComplete();
							// no first page yet: nothing to load more onto
							if (adapter == null) findpartnerListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					// onTaskComplete looks only at the id, so after a failure it runs the same 347
					// handling with findClicleList as it was before.
					sendMessage(347, e.getCode());
				}
			}
		});
	}

	private void loadMoreData() {
		// Incremented before the job starts; the worker reads page when it runs, so the request
		// asks for the new value.
		page++;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();

		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {

					findMoreCircleList = BaseService
							.getCommunityCircleListService()
							.getFindLoverCircles(userId,3, page, lat, lon);

					sendMessage(348, 201);
				} catch (MyException e) {
					FindLoverActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Rolling back lets the next load-more retry the same page: page 3
							// fails, page returns to 2, and the next attempt asks for 3 again.
							page--;
							findpartnerListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(348, e
							.getCode());
				}
			}
		});
	}

	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);

		// All handling is posted to the UI thread because it touches views and the adapter.
		FindLoverActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (taskId == 347) { // 找对象列表加载完成
					page = 1;
					if (findClicleList != null && findClicleList.size() > 0) {
						nocircle.setVisibility(View.GONE);
						// The adapter and all its listeners are created once; later first-page
						// loads only call refreshData on it.
						if (adapter == null) {
							adapter = new CircleAdapter(
									FindLoverActivity.this,
									CircleAdapter
											.parseCommunityFindLoverToItemList(findClicleList), userId);
							adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {
								
								@Override
								public void clickToCheckOne(CircleRecommendedListItem circle) {
									// The photos field is split on ';' into an array of URLs, and
									// the viewer opens at the tapped thumbnail's index, here 0.
									String[] strs=circle.getPhotos().split(";");
									Intent intent = new Intent(FindLoverActivity.this,ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 0);
									startActivity(intent);
									
								}
							});
							adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
								
								@Override
								public void clickToCheckTwo(CircleRecommendedListItem circle) {
									String[] strs=circle.getPhotos().split(";");
									Intent intent = new Intent(FindLoverActivity.this,ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 1);
									startActivity(intent);
									
								}
							});
							adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
								
								@Override
								public void clickToCheckThree(CircleRecommendedListItem circle) {
									String[] strs=circle.getPhotos().split(";");
									Intent intent = new Intent(FindLoverActivity.this,ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index",2);
									startActivity(intent);
									
								}
							});
							adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
								
								@Override
								public void clickToForwardOther(CircleRecommendedListItem circle) {
									// Tapping one's own avatar does nothing; any other user's
									// opens OtherUserActivity with that user's id.
									if (userId!=circle.getUser_id()) {
										Bundle bundle = new Bundle();
										bundle.putInt("userId", circle.getUser_id());
										forward(
												OtherUserActivity.class,
												bundle,
												R.anim.in_rightleft,
												R.anim.out_leftright);
									}
									
								}
							});
							adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
								
								@Override
								public void click(int position, final int circleId, final int cuserId,
										final int ifP, final int communityId) {
									asyncWork(new Runnable() {

										@Override
										public void run() {
											try {
												// An ifP of 1 means the post is already praised, so
												// the tap cancels it (312); any other value praises
												// it (311). Failures are also reported under 312.
												if (ifP == 1) {
													BaseService.getCircleService().cancelPraiseCircle(userId,3,
															circleId);
													sendMessage(
															312,
															200);
												} else {
													BaseService.getCircleService().praiseCircle(
															circleId,userId,3);
													sendMessage(
															311,
															200);
												}
											} catch (MyException e) {
												e.printStackTrace();
												sendMessage(
														312,
														e.getCode());
											}
										}
									});
								}
							});
							adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {
								
								@Override
								public void clickToDelete(final CircleRecommendedListItem circle) {
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
											FindLoverActivity.this);
									simpleAlertDialog.setMessage("确认删除此条动态?");
									simpleAlertDialog.setTitle("警告");
									simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											simpleAlertDialog.dismiss();
											asyncWork(new Runnable() {
												
												@Override
												public void run() {
													asyncWork(new Runnable() {

														@Override
														public void run() {
															try {
																BaseService
																.getCircleService()
																.deleteMyCircle(userId,
																		circle.getId(),3);
																// A successful delete both removes the row locally
																// and, through 331 in onTaskComplete, triggers a
																// full reload.
																sendMessage(
																		331,
																		200);
																runOnUiThread(new Runnable() {
													
																	@Override
																	public void run() {
																		findClicleList.remove(circle);
																		adapter.refreshData(CircleAdapter
																			.parseCommunityFindLoverToItemList(findClicleList));
													
																	}
																});
															} catch (MyException e) {
																e.printStackTrace();
																sendMessage(
																		331,
																		e.getCode());
															}
														}
														
							
												});
													
												}
											});
												
											
										}
									});

									simpleAlertDialog.setNegativeButton("取消");
									
								}
							});
							
							// Set only once, when the adapter is first created.
							findpartnerListView.setAdapter(adapter);
						} else {
							adapter.refreshData(CircleAdapter
									.parseCommunityFindLoverToItemList(findClicleList));
						}

						findpartnerListView.onRefreshComplete();
						// Load-more is given false after a non-empty page and true after an empty
						// or failed one.
						findpartnerListView.onLoadMoreComplete(false);

					} else {

						// With an empty result the adapter (with its listeners) is emptied and the
						// empty notice shown.
						if (adapter != null)
							adapter.refreshData(CircleAdapter
									.parseCommunityFindLoverToItemList(findClicleList));
						// With an empty result, the adapter, if any, is refreshed to no rows and
						// the empty notice is shown.
						nocircle.setVisibility(View.VISIBLE);
						findpartnerListView.onRefreshComplete();
						findpartnerListView.onLoadMoreComplete(true);
					}
				} else if (taskId == 311) { // 点赞

					toast("点赞成功!");

				} else if (taskId == 312) { // 取消点赞

					toast("取消成功!");

				} else if (taskId == 331) { // 删除
					toast("删除成功!");
					// Reloads page 1 so the list matches the server after a delete.
					loadData();

				} else if (taskId == 348) { // 加载更多完成

					if (findMoreCircleList != null
							&& findMoreCircleList.size() > 0) {

						for (CommunityFindLover item : findMoreCircleList) {
							// contains compares with equals, so a fetched item equal to one
							// already held is not added a second time.
							if (!findClicleList.contains(item)) {
								findClicleList.add(item);
							}
						}

						adapter.refreshData(CircleAdapter
								.parseCommunityFindLoverToItemList(findClicleList));

						findpartnerListView.onLoadMoreComplete(false);

					} else {
						// An empty further page ends loading more.
						findpartnerListView.onLoadMoreComplete(true);
					}

				}
			}
		});

	}

}
