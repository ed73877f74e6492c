/*
 * Shows a paged feed of "senior help" posts under a header that is built in code, with data loaded
 * on a background thread from the community circle service. loadData and loadMoreData write into
 * the two post-list fields and pass task ids 349 and 350 to sendMessage. onTaskComplete branches
 * on those ids on the UI thread: on the first non-empty page it builds the CircleAdapter and all
 * its click listeners, and on later pages it refreshes that adapter. The page field is shared by
 * both loaders, and praise and delete actions report back through ids 311, 312 and 331.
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
import com.raldalor.campus.data.bean.CommunitySeniorHelp;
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

/**
 * ViewUtils.inject in onCreate binds the layout named here and fills the ViewInject fields, so
 * those views are null before that call.
 */
@ContentView(R.layout.activity_seniorhelp)
public class SeniorHelpActivity extends BaseActivity {

	/**
	 * Backs the rows shown in the list: list position 2 maps to index 0 of this list, and
	 * onActivityResult, delete and load-more all change it.
	 */
	private List<CommunitySeniorHelp> seniorhelpClicleList = new ArrayList<CommunitySeniorHelp>();
	/**
	 * Holds only the latest load-more page until onTaskComplete(350) merges it into
	 * seniorhelpClicleList.
	 */
	private List<CommunitySeniorHelp> seniorhelpMoreCircleList = new ArrayList<CommunitySeniorHelp>();
	/**
	 * Holds the page last requested: loadData resets it to 1, loadMoreData raises it before its
	 * request and lowers it again if the request fails.
	 */
	private int page = 1;
	/**
	 * Read once in the constructor, so this screen keeps the same user id for its whole life.
	 */
	private int userId;
	private CircleAdapter adapter;
	@ViewInject(R.id.temperListView)
	private DragListView temperListView;
	@ViewInject(R.id.nocircle)
	private View nocircle;
	@ViewInject(R.id.iv_release)
	private View ivRelease;

	/**
	 * Request codes for the detail and publish screens, which onActivityResult matches to decide
	 * between removing one row and reloading.
	 */
	public static final int REQUEST_DETAIL = 101;
	public static final int REQUEST_NEW_CIRCLE = 102;

	public SeniorHelpActivity() {
		userId = PreferenceManage.getUserId();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inject must come before addTemperamentHeader, which uses temperListView. The header
		// is also added before loadData can set an adapter on the list.
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		addTemperamentHeader();
		loadData();
		initListeners();

	}

	/**
	 * Builds the list header as one vertical container with two white blocks: an icon beside a
	 * title and introduction, then a notice block whose label sits in a grey strip above its text.
	 */
	public void addTemperamentHeader() {
		LinearLayout ll_container = new LinearLayout(this);
		// AbsListView.LayoutParams is used because this container becomes a row of the list
		// through addHeaderView.
		ll_container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll_container.setBackgroundColor(getResources().getColor(R.color.listview_bg));
		ll_container.setOrientation(LinearLayout.VERTICAL);

		LinearLayout introduction = new LinearLayout(this);
		introduction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Sizes are given in dp and scaled by WindowsUtils.density; at a density of 2.0 this 8
		// becomes 16 pixels of padding.
		introduction.setPadding(0, (int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density));
		introduction.setBackgroundColor(Color.WHITE);
		introduction.setOrientation(LinearLayout.HORIZONTAL);
		introduction.setGravity(Gravity.CENTER_VERTICAL);
		ImageView yunView = new ImageView(this);
		yunView.setImageResource(R.drawable.seniorhelpyuan);
		yunView.setPadding((int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density), 0);
		// A fixed 72 dp square, so 144 by 144 pixels at a density of 2.0.
		yunView.setLayoutParams(new ViewGroup.LayoutParams(
				(int) (72 * WindowsUtils.density), (int) (72 * WindowsUtils.density)));
		LinearLayout introductionTxV = new LinearLayout(this);
		introductionTxV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		introductionTxV.setBackgroundColor(Color.WHITE);
		introductionTxV.setOrientation(LinearLayout.VERTICAL);
		introductionTxV.setGravity(Gravity.CENTER_VERTICAL);
		TextView titileText = new TextView(this);
		titileText.setText("学长学姐帮帮忙");
		titileText.setPadding(0, 0, 0, (int) (3 * WindowsUtils.density));
		introductionTxV.addView(titileText);
		TextView introtext = new TextView(this);
		introtext.setText("学长学姐解答大学里遇到的各种难题。\n让学长学姐以切身经历告诉你一切,让你少走弯路");
		introductionTxV.addView(introtext);
		introduction.addView(yunView);
		introduction.addView(introductionTxV);

		LinearLayout blackboard = new LinearLayout(this);
		LinearLayout.LayoutParams blackboardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		blackboard.setLayoutParams(blackboardParams);
		blackboard.setPadding(0, (int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density));
		blackboard.setBackgroundColor(Color.WHITE);
		blackboard.setOrientation(LinearLayout.VERTICAL);
		LinearLayout blackboardlayout = new LinearLayout(this);
		blackboardlayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		blackboardlayout.setBackgroundColor(getResources().getColor(R.color.listview_bg));
		blackboardlayout.setPadding(0, (int) (3 * WindowsUtils.density), 0,
				(int) (3 * WindowsUtils.density));
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.community_blackboard);
		icon.setPadding((int) (8 * WindowsUtils.density), 0,
				(int) (8 * WindowsUtils.density), 0);
		TextView tvblackboard = new TextView(this);
		tvblackboard.setText("社区公告");
		blackboardlayout.addView(icon);
		blackboardlayout.addView(tvblackboard);
		TextView blackboardContent = new TextView(this);
		blackboardContent.setPadding((int) (16 * WindowsUtils.density),
				(int) (3 * WindowsUtils.density), (int) (8 * WindowsUtils.density),
				(int) (3 * WindowsUtils.density));
		blackboardContent.setText("1.提出问题，请学长学姐帮忙回答。\n2.为学弟学妹解答问题。");

		blackboard.addView(blackboardlayout);
		blackboard.addView(blackboardContent);

		ll_container.addView(introduction);
		ll_container.addView(blackboard);
		// The whole header counts as a single list position, which is one reason the click
		// listener skips low positions.
		temperListView.addHeaderView(ll_container);
	}

	@OnClick(R.id.back)
	public void back(View view) {
		finish();
	}

	/**
	 * Wires three inputs: row clicks open the detail screen, pull and scroll gestures drive
	 * loadData and loadMoreData, and the publish button is gated on verification.
	 */
	private void initListeners() {
		temperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				if ((position) > 1) {
					// Post rows start at list position 2, so position 2 maps to index 0 of
					// seniorhelpClicleList. Positions 0 and 1 (the headers) open nothing.
					CommunitySeniorHelp circle = seniorhelpClicleList.get(position - 2);
					bundle.putInt("circle_postion", position - 2);
					bundle.putInt("circle_id", circle.getId());
					Intent intent = new Intent(SeniorHelpActivity.this,
							SeniorHelpDetailActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_DETAIL);
				}
			}
		});
		temperListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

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
				MobclickAgent.onEvent(SeniorHelpActivity.this, "help_release");
				// An unverified user gets a dialog whose positive button leads to
				// LocateVerifyActivity instead of the publish screen.
				if (!isVerified()) {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
							SeniorHelpActivity.this);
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
					Intent tempintent = new Intent(SeniorHelpActivity.this,
							SeniorHelpPublishActivity.class);
					startActivityForResult(tempintent, REQUEST_NEW_CIRCLE);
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
			// Both the result code 1 and a non-negative index are required, so a missing extra
			// (read as -1) removes nothing. Returning index 3, for example, removes the fourth
			// post.
			if (resultCode == 1 && data != null && data.getIntExtra("circle_postion", -1) >= 0) {
				seniorhelpClicleList.remove(data.getIntExtra("circle_postion", -1));
				adapter.refreshData(CircleAdapter.parseCommunitySeniorHelpToItemList(seniorhelpClicleList));
			}
			break;
		// A return from the publish screen reloads the feed, whatever the result code.
		case REQUEST_NEW_CIRCLE:
			loadData();
			break;

		default:
			break;
		}
	}

	/**
	 * Reloads page 1 and replaces seniorhelpClicleList with the service result instead of
	 * appending to it.
	 */
	private void loadData() {
		page = 1;
		// Latitude and longitude are read here on the calling thread, and the runnable captures
		// them as finals.
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();

		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					// page is read when the runnable runs, not when loadData is called. The result
					// may be null, and onTaskComplete checks for that.
					seniorhelpClicleList = BaseService.getCommunityCircleListService()
							.getSeniorHelpCircles(userId,
									5, page, lat, lon);
					sendMessage(349, 201);
				} catch (MyException e) {
					SeniorHelpActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							temperListView.onRefreshComplete();
							// no first page yet: nothing to load more onto
							if (adapter == null) temperListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					// The failure path passes the same id 349 as success, with the exception's
					// code in place of 201.
					sendMessage(349, e.getCode());
				}
			}
		});
	}

	/**
	 * Asks for the next page and leaves seniorhelpClicleList untouched. onTaskComplete(350) later
	 * merges the new page into it.
	 */
	private void loadMoreData() {
		page += 1;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					seniorhelpMoreCircleList = BaseService
							.getCommunityCircleListService().getSeniorHelpCircles(
									userId, 5, page, lat,
									lon);
					sendMessage(350, 201);
				} catch (MyException e) {
					SeniorHelpActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Undoes the increment so the next load-more asks for the same page
							// again. For example, a failed request for page 3 sets page back to 2,
							// so the next attempt asks for 3.
							page--;
							temperListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(350, e.getCode());
				}
			}
		});
	}

	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);
		// All handling is posted to the UI thread, because the background runnables call
		// sendMessage from their worker thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (taskId == 349) {
					page = 1;
					// A null or empty first page takes the else branch below, which shows the
					// empty view.
					if (seniorhelpClicleList != null && seniorhelpClicleList.size() > 0) {
						nocircle.setVisibility(View.GONE);
						// The adapter and its listeners are created only once; later reloads only
						// call refreshData on that same adapter.
						if (adapter == null) {
							adapter = new CircleAdapter(
									SeniorHelpActivity.this,
									CircleAdapter
											.parseCommunitySeniorHelpToItemList(seniorhelpClicleList),
									userId);
							adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {

								@Override
								public void clickToCheckOne(
										final CircleRecommendedListItem circle) {
									// The photos string is split on ';' into the URL array for
									// ImagePagerActivity. The four image listeners differ only in
									// the start index, 0 to 3, so the third image of "a;b;c" opens
									// at index 2.
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(SeniorHelpActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 0);
									startActivity(intent);
								}
							});
							adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {

								@Override
								public void clickToCheckTwo(
										final CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(SeniorHelpActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 1);
									startActivity(intent);
								}
							});
							adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {

								@Override
								public void clickToCheckThree(
										final CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(SeniorHelpActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 2);
									startActivity(intent);
								}
							});
							adapter.setImageFourClickListener(new CircleAdapter.OnImageFourClickListener() {

								@Override
								public void clickToCheckFour(
										final CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(SeniorHelpActivity.this,
											ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 3);
									startActivity(intent);
								}
							});
							adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {

								@Override
								public void clickToForwardOther(
										final CircleRecommendedListItem circle) {
									// Tapping your own name does nothing. Any other author opens
									// OtherUserActivity with that author's id.
									if (userId != circle.getUser_id()) {
										Bundle bundle = new Bundle();
										bundle.putInt("userId",
												circle.getUser_id());
										forward(OtherUserActivity.class, bundle,
												R.anim.in_rightleft,
												R.anim.out_leftright);
									}
								}
							});
							adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {

								@Override
								public void click(final int position,
										final int circleId, final int cuserId,
										final int ifP, final int communityId) {
									asyncWork(new Runnable() {

										@Override
										public void run() {
											try {
												// An ifP value of 1 means the post is already
												// praised, so the tap cancels it and reports 312.
												// Any other value praises it and reports 311. The
												// two service calls take their arguments in
												// different orders.
												if (ifP == 1) {
													BaseService.getCircleService()
															.cancelPraiseCircle(
																	userId,
																	5,
																	circleId);
													sendMessage(
															312,
															200);
												} else {
													BaseService.getCircleService()
															.praiseCircle(
																	circleId,
																	userId,
																	5);
													sendMessage(
															311,
															200);
												}
											} catch (MyException e) {
												e.printStackTrace();
												// A failure reports id 312 whichever action was
												// tried, passing the exception's code.
												sendMessage(
														312,
														e.getCode());
											}
										}
									});
								}
							});
							// Asks for confirmation first. Only the positive button deletes, and
							// the negative button just gets its label.
							adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {

								@Override
								public void clickToDelete(
										final CircleRecommendedListItem circle) {
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
											SeniorHelpActivity.this);
									simpleAlertDialog.setMessage("确认删除此条动态?");
									simpleAlertDialog.setTitle("警告");
									simpleAlertDialog.setPositiveButton("删除",
											new View.OnClickListener() {

												@Override
												public void onClick(
														View arg0) {
													simpleAlertDialog.dismiss();
													asyncWork(new Runnable() {

														@Override
														public void run() {
															asyncWork(new Runnable() {

																@Override
																public void run() {
																	try {
																		// After a successful delete the post is removed from
																		// the local list on the UI thread. Id 331 then makes
																		// onTaskComplete show a toast and call loadData,
																		// which refetches page 1.
																		BaseService
																				.getCircleService()
																				.deleteMyCircle(
																						userId,
																						circle.getId(),
																						5);
																		sendMessage(
																				331,
																				200);
																		SeniorHelpActivity.this.runOnUiThread(new Runnable() {

																							@Override
																							public void run() {
																								seniorhelpClicleList
																										.remove(circle);
																								adapter.refreshData(CircleAdapter
																										.parseCommunitySeniorHelpToItemList(seniorhelpClicleList));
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
							// Setting the adapter only after addHeaderView keeps the header in
							// place on older list implementations that reject headers added after
							// an adapter.
							temperListView.setAdapter(adapter);
						} else {
							adapter.refreshData(CircleAdapter
									.parseCommunitySeniorHelpToItemList(seniorhelpClicleList));
						}
						temperListView.onRefreshComplete();
						// Passes false here, while the empty and failure paths pass true, which
						// the loadData failure path uses when there is nothing to load more onto.
						temperListView.onLoadMoreComplete(false);
					} else {
						// With no posts, the adapter (with its listeners) is emptied, so stale rows
						// disappear. The "no circle" view is then shown.
						if (adapter != null)
							adapter.refreshData(CircleAdapter
									.parseCommunitySeniorHelpToItemList(seniorhelpClicleList));
						nocircle.setVisibility(View.VISIBLE);
						temperListView.onRefreshComplete();
						temperListView.onLoadMoreComplete(true);
					}
				} else if (taskId == 311) {
					toast("点赞成功!");
				} else if (taskId == 312) {
					toast("取消成功!");
				} else if (taskId == 331) {
					toast("删除成功!");
					loadData();
				} else if (taskId == 350) {
					// An empty or null extra page ends load-more with true and leaves the current
					// rows as they are.
					if (seniorhelpMoreCircleList != null
							&& seniorhelpMoreCircleList.size() > 0) {
						for (CommunitySeniorHelp item : seniorhelpMoreCircleList) {

							// contains relies on CommunitySeniorHelp equality, so posts already
							// shown (for example, after new posts push old ones onto the next
							// page) are not added twice.
							if (!seniorhelpClicleList.contains(item)) {
								seniorhelpClicleList.add(item);
							}
						}
						// Rebuilds the adapter's items from the whole merged list, not just the
						// new page.
						adapter.refreshData(CircleAdapter
								.parseCommunitySeniorHelpToItemList(seniorhelpClicleList));
						temperListView.onLoadMoreComplete(false);
					} else {
						temperListView.onLoadMoreComplete(true);
					}
				}
			}
		});
	}

}
