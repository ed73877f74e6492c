/*
 * Shows a pull-to-refresh, paged list of business partner posts near the user's stored location,
 * topped by a fixed header built in code. onCreate binds the views, adds the header, starts the
 * first-page load and wires the listeners. Network work runs through asyncWork and reports back
 * with sendMessage and a task id, which onTaskComplete handles on the UI thread.
 * businessClicleList is the shared backing list: a full load replaces it, load-more appends to it,
 * and deletes made here or on the detail screen remove from it, after which the adapter is
 * refreshed from a new conversion of the whole list. page holds the last page fetched.
 */
package com.raldalor.campus.activity;

import static com.raldalor.campus.utils.WindowsUtils.density;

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
import com.raldalor.campus.data.bean.CircleInfo;
import com.raldalor.campus.data.bean.CircleRecommendedListItem;
import com.raldalor.campus.data.bean.CommunityBusiness;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.view.DragListView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_business)
public class BusinessActivity extends BaseActivity {

	/**
	 * Created lazily by the first non-empty page load and null until then, which loadData's
	 * failure path and the 343 handler both test.
	 */
	private CircleAdapter adapter;
	@ViewInject(R.id.businessListView)
	private DragListView businessListView;
	/**
	 * Holds every row shown in the list. loadData replaces it by assignment on a worker thread,
	 * while the UI thread adds to it and removes from it.
	 */
	private List<CommunityBusiness> businessClicleList = new ArrayList<>();
	/**
	 * Holds only the most recent page fetched by loadMoreData, until the 344 handler merges it
	 * into businessClicleList.
	 */
	private List<CommunityBusiness> businessMoreCircleList = new ArrayList<>();
	/**
	 * 1-based page number sent to the server; full loads reset it to 1.
	 */
	private int page = 1;
	private Boolean isBusinessActivity = true;

	@ViewInject(R.id.iv_release)
	private View ivRelease;
	@ViewInject(R.id.nocircle)
	private View nocircle;
	/**
	 * Request codes that onActivityResult uses to tell which screen returned.
	 */
	public static final int REQUEST_DETAIL = 101;
	public static final int REQUEST_NEW_CIRCLE = 102;
	/**
	 * Read from preferences once, when the activity instance is constructed, and reused for every
	 * request and for the own-post check.
	 */
	private int userId = PreferenceManage.getUserId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addFindBussinessHeader and initListeners, because both dereference the
		// injected businessListView and ivRelease.
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		// The header is added before any adapter exists, since setAdapter is only called later in
		// the 343 handler.
		addFindBussinessHeader();
		loadData();
		initListeners();
	}

	public void addFindBussinessHeader() {

		// Every size below is in dp, multiplied by density to get pixels; for example, at density
		// 2.0 the 8 dp padding becomes 16 px and the 72 dp image becomes 144 px square.
		LinearLayout outerLayout = new LinearLayout(this);
		// Uses AbsListView.LayoutParams because this layout is placed straight into the list as a
		// header view.
		outerLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		outerLayout.setBackgroundColor(getResources().getColor(
				R.color.listview_bg));
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout introductionLayout = new LinearLayout(this);
		introductionLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		introductionLayout.setPadding(0, (int) (8 * density), 0,
				(int) (8 * density));
		introductionLayout.setBackgroundColor(Color.WHITE);
		introductionLayout.setOrientation(LinearLayout.HORIZONTAL);
		introductionLayout.setGravity(Gravity.CENTER_VERTICAL);

		// The icon sits at a fixed 72 dp square with 8 dp of side padding, to the left of the
		// title and intro text column.
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.business);
		imageView.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				(int) (72 * density), (int) (72 * density)));

		LinearLayout linearLayoutV = new LinearLayout(this);
		linearLayoutV.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayoutV.setBackgroundColor(Color.WHITE);
		linearLayoutV.setOrientation(LinearLayout.VERTICAL);
		linearLayoutV.setGravity(Gravity.CENTER_VERTICAL);

		TextView title = new TextView(this);
		title.setText("大学创业合伙人");
		title.setPadding(0, 0, 0, (int) (3 * density));
		linearLayoutV.addView(title);

		TextView introduction = new TextView(this);
		introduction.setText("在这里开启你创业的导航，\n在这里找到你最合适的创业合伙人，\n在这里实现你的创业梦想。");
		linearLayoutV.addView(introduction);

		introductionLayout.addView(imageView);
		introductionLayout.addView(linearLayoutV);

		LinearLayout blackboardLayout = new LinearLayout(this);
		LinearLayout.LayoutParams blackboardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		blackboardLayout.setLayoutParams(blackboardParams);
		blackboardLayout.setPadding(0, (int) (8 * density), 0,
				(int) (8 * density));
		blackboardLayout.setBackgroundColor(Color.WHITE);
		blackboardLayout.setOrientation(LinearLayout.VERTICAL);

		// A tinted strip with an icon and a label that heads the white notice block.
		LinearLayout blackTipLayout = new LinearLayout(this);
		blackTipLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		blackTipLayout.setBackgroundColor(getResources().getColor(
				R.color.listview_bg));
		blackTipLayout.setPadding(0, (int) (3 * density), 0, (int) (3 * density));
		ImageView blackIcon = new ImageView(this);
		blackIcon.setImageResource(R.drawable.community_blackboard);
		blackIcon.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
		TextView blackTip = new TextView(this);
		blackTip.setText("社区公告");
		blackTipLayout.addView(blackIcon);
		blackTipLayout.addView(blackTip);

		TextView blackboardContent = new TextView(this);
		blackboardContent.setPadding((int) (16 * density),
				(int) (3 * density), (int) (8 * density), (int) (3 * density));
		blackboardContent.setText(" 1.找创业合伙人。\n 2.寻找创业项目。");
		
		blackboardLayout.addView(blackTipLayout);
		blackboardLayout.addView(blackboardContent);
		outerLayout.addView(introductionLayout);
		outerLayout.addView(blackboardLayout);
		// This header row is one reason onItemClick shifts its positions before indexing
		// businessClicleList.
		this.businessListView.addHeaderView(outerLayout);
	}

	@OnClick(R.id.backBtn)
	public void back(View v) {
		// Closes the screen when the back button is tapped; the binding comes from the @OnClick
		// annotation.
		finish();
	}

	private void initListeners() {
		this.businessListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// Positions 0 and 1 are not data rows, so position 2 maps to index 0 and
						// position 5 to index 3. The index is also sent as circle_postion, so the
						// detail screen can hand it back to onActivityResult.
						if (position > 1) {
							final CircleInfo circle = businessClicleList
									.get(position - 2);
							bundle.putInt(
									BusinessDetailActivity.GETBUSSINESSID,
									circle.getId());
							bundle.putInt("circle_postion", position - 2);
							Intent intent = new Intent(BusinessActivity.this,
									BusinessDetailActivity.class);
							intent.putExtras(bundle);
							startActivityForResult(intent, REQUEST_DETAIL);
						}
					}

				});

		// Pull-down runs a full reload of page 1, and reaching the bottom fetches the next page.
		this.businessListView.setOnRefreshListener(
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

		this.ivRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the publish tap as an analytics event before the verification check.
				MobclickAgent.onEvent(BusinessActivity.this,
						"partner_release");
				// Unverified users get a dialog whose confirm button opens LocateVerifyActivity.
				// Verified users open the publish screen for a result, and on return
				// onActivityResult reloads the list.
				if (!isVerified()) {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
							BusinessActivity.this);
					simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
					simpleAlertDialog.setTitle("抱歉");
					simpleAlertDialog.setNegativeButton("取消");
					simpleAlertDialog.setPositiveButton("认证",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									simpleAlertDialog.dismiss();
									forward(LocateVerifyActivity.class);
								}
							});
				} else {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(BusinessActivity.this,
							BusinessPublishActivity.class);
					intent.putExtras(bundle);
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
			// A missing extra yields -1 and fails the test. For example, a post opened from
			// position 3 carries index 1, and if the detail screen returns result 1 with that
			// extra, row 1 is removed and the adapter is rebuilt without it.
			if (resultCode == 1 && data != null && data.getIntExtra("circle_postion", -1) >= 0) {
				businessClicleList.remove(data.getIntExtra("circle_postion", -1));
				adapter.refreshData(CircleAdapter.parseCommunityBussinessListToItemList(businessClicleList));
			}
			break;
		// Returning from the publish screen reloads the list.
		case REQUEST_NEW_CIRCLE:
			loadData();
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// The reset comes before the fetch so a full reload always asks for page 1, even after
		// several load-more pages.
		this.page = 1;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// The result replaces the whole backing list; the 343 handler then decides
					// between showing rows and showing the empty view.
					businessClicleList = BaseService
							.getCommunityCircleListService()
							.getBusinessCircles(userId, 4,
									page, lat, lon);
					sendMessage(343, 201);
				} catch (final MyException e) {
					// On failure the refresh indicator is stopped on the UI thread, since list
					// views may only be touched there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							businessListView.onRefreshComplete();
							// no first page yet: nothing to load more onto
							if (adapter == null) businessListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(343, e.getCode());
				}
			}
		});
	}

	private void loadMoreData() {
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Clears the previous page's leftovers before the reference is replaced with
					// the new result.
					if (businessMoreCircleList != null)
						businessMoreCircleList.clear();
					businessMoreCircleList = BaseService
							.getCommunityCircleListService()
							.getBusinessCircles(userId, 4,
									++page, lat, lon);
					sendMessage(344, 201);
				} catch (final MyException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							page--;
							businessListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(344, e.getCode());
				}
			}
		});
	}

	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (taskId == 343) {
					// Re-sets page to 1 once the first-page result is on screen.
					page = 1;
					if (businessClicleList != null
							&& businessClicleList.size() > 0) {
						nocircle.setVisibility(View.GONE);
						// The first non-empty load builds the adapter and attaches every listener
						// once. Later loads only swap the data, so the listeners set here stay in
						// place.
						if (adapter == null) {
							List<CircleRecommendedListItem> circleRecommendedListItemList = CircleAdapter
									.parseCommunityBussinessListToItemList(businessClicleList);
							adapter = new CircleAdapter(BusinessActivity.this,
									circleRecommendedListItemList, userId);
							adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener()
							{
								@Override
								public void clickToCheckOne(CircleRecommendedListItem circle) {
									// The photos field is a ';'-separated list. For example,
									// "a.jpg;b.jpg" gives two URLs, and image_index chooses which
									// one the pager opens on: 0 here, then 1, 2 and 3 in the
									// listeners below.
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(BusinessActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 0);
									startActivity(intent);
								}


							});
							adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
								@Override
								public void clickToCheckTwo(CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(BusinessActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 1);
									startActivity(intent);
								}
							});
							adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
								@Override
								public void clickToCheckThree(CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(BusinessActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 2);
									startActivity(intent);
								}
							});
							adapter.setImageFourClickListener(new CircleAdapter.OnImageFourClickListener() {
								@Override
								public void clickToCheckFour(CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(BusinessActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 3);
									startActivity(intent);
								}
							});
							adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
								@Override
								public void clickToForwardOther(
										CircleRecommendedListItem circle) {
									// Tapping the author of one's own post does nothing; other
									// authors open their profile with a slide animation.
									if (userId != circle.getUser_id()) {
										Bundle bundle = new Bundle();
										bundle.putInt(
												"userId",
												circle.getUser_id());
										forward(OtherUserActivity.class,
												bundle,
												R.anim.in_rightleft,
												R.anim.out_leftright);
									}
								}
							});
							adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
								@Override
								public void click(int position, final int circleId,
										int cuserId, final int ifP,int communityId) {
									asyncWork(new Runnable() {
										@Override
										public void run() {
											try {
												// ifP of 1 means the post is already praised, so the
												// tap cancels the praise; any other value adds one.
												// Success sends 311 or 312, which picks the toast.
												if (ifP == 1) {
													BaseService.getCircleService()
															.cancelPraiseCircle(userId,
																	4,
																	circleId);
													sendMessage(312,
															200);
												} else {
													BaseService.getCircleService()
															.praiseCircle(circleId,
																	userId,
																	4);
													sendMessage(311,
															200);
												}
											} catch (MyException e) {
												e.printStackTrace();
												sendMessage(312,
														e.getCode());
											}
										}
									});
								}
							});
							adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {
								@Override
								public void clickToDelete(final CircleRecommendedListItem circle) {
									// The delete runs only from the dialog's positive button; the
									// negative button has just a label and no listener.
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
											BusinessActivity.this);
									simpleAlertDialog.setMessage("确认删除此条动态?");
									simpleAlertDialog.setTitle("警告");
									simpleAlertDialog.setPositiveButton("删除",
											new View.OnClickListener() {
												@Override
												public void onClick(
														View v) {
													simpleAlertDialog
															.dismiss();
													asyncWork(new Runnable() {
														@Override
														public void run() {
															asyncWork(new Runnable() {
																@Override
																public void run() {
																	// Deletes on the server, sends 331, then removes the
																	// item from the backing list on the UI thread and
																	// refreshes the adapter. The 331 handler also calls
																	// loadData, which reloads page 1.
																	try {
																		BaseService
																				.getCircleService()
																				.deleteMyCircle(
																						userId,
																						circle.getId(),
																						4);
																		sendMessage(
																				331,
																				200);
																				runOnUiThread(new Runnable() {
																					@Override
																					public void run() {
																						businessClicleList.remove(circle);
																						List<CircleRecommendedListItem> circleRecommendedListItemList = CircleAdapter
																								.parseCommunityBussinessListToItemList(businessClicleList);
																						adapter.refreshData(
																								circleRecommendedListItemList);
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
							businessListView.setAdapter(adapter);
						} else {
							List<CircleRecommendedListItem> circleRecommendedListItemList = CircleAdapter
									.parseCommunityBussinessListToItemList(businessClicleList);
							adapter.refreshData(circleRecommendedListItemList);
						}
						// Ends both indicators; false keeps load-more available after a non-empty
						// first page.
						businessListView.onRefreshComplete();
						businessListView.onLoadMoreComplete(false);
					} else {
						// On an empty result the adapter (with its listeners) is emptied. This
						// clears rows left from an earlier load before the empty-state view is
						// shown.
						if (adapter != null)
							adapter.refreshData(CircleAdapter
									.parseCommunityBussinessListToItemList(businessClicleList));
						nocircle.setVisibility(View.VISIBLE);
						businessListView.onRefreshComplete();
						// true is passed whenever nothing was added, so an empty first page leaves
						// load-more off.
						businessListView.onLoadMoreComplete(true);
					}
				} else if (taskId == 311) {
					toast("点赞成功!");
				} else if (taskId == 312) {
					toast("取消成功!");
				} else if (taskId == 331) {
					toast("删除成功!");
					// After a successful delete the whole list is reloaded from page 1, replacing
					// the local removal with server data.
					loadData();
				} else if (taskId == 344) {
					if (businessMoreCircleList != null
							&& businessMoreCircleList.size() > 0) {
						// Merges the new page while skipping rows already present by equals. For
						// example, existing [A, B] plus fetched [B, C] becomes [A, B, C].
						for (CommunityBusiness item : businessMoreCircleList) {
							if (!businessClicleList.contains(item)) {
								businessClicleList.add(item);
							}
						}
						adapter.refreshData(CircleAdapter
								.parseCommunityBussinessListToItemList(businessClicleList));
						// Rows were appended, so load-more stays on.
						businessListView.onLoadMoreComplete(false);
					} else {
						// An empty or null next page turns load-more off, and page stays at the
						// number just requested.
						businessListView.onLoadMoreComplete(true);
					}
				}
			}
		});
	}
}
