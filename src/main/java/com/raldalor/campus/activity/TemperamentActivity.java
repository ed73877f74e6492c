/*
 * Shows a two-header, pull-to-refresh list of posts that pages in from the server, and lets the
 * user open, praise, delete and publish them. loadData and loadMoreData fetch a page in the
 * Runnable given to asyncWork, store it in a field and call sendMessage with 341 or 342;
 * onTaskComplete then handles that id on the UI thread, building the adapter once or rebinding it.
 * The fields page, temperClicleList and temperMoreCircleList are shared between those Runnables
 * and the UI thread. Results from the detail and publish screens remove one row or reload page 1.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.CircleAdapter;
import com.raldalor.campus.data.bean.CircleRecommendedListItem;
import com.raldalor.campus.data.bean.CommunityTemperament;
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
 * 男神女神
 */
@ContentView(R.layout.activity_temperament)
public class TemperamentActivity extends BaseActivity {

	/**
	 * Carries the pull-to-refresh and load-more callbacks wired in initListeners; its two headers
	 * shift every data row by two positions.
	 */
	@ViewInject(R.id.temperListView)
	private DragListView temperListView;
	/**
	 * Stays null until the first non-empty page reaches task 341, so every later use checks it or
	 * runs only after that point.
	 */
	private CircleAdapter adapter;
	/**
	 * Publish button; unverified users get a dialog instead of the publish screen.
	 */
	@ViewInject(R.id.iv_release)
	private View ivRelease;
	/**
	 * Empty-state view, shown only when page 1 comes back empty.
	 */
	@ViewInject(R.id.nocircle)
	private View nocircle;

	/**
	 * Request codes told apart in onActivityResult: detail returns may remove a row, publish
	 * returns always reload.
	 */
	public static final int REQUEST_DETAIL = 101;
	public static final int REQUEST_NEW_CIRCLE = 102;

	/**
	 * Rows on screen, in list order; data row at list position p is element p - 2. A page-1 load
	 * replaces the whole list object, load-more appends to it and a detail result removes from it.
	 */
	private List<CommunityTemperament> temperClicleList = new ArrayList<CommunityTemperament>();
	/**
	 * Holds only the last page fetched by loadMoreData until task 342 merges it into
	 * temperClicleList.
	 */
	private List<CommunityTemperament> temperMoreCircleList = new ArrayList<CommunityTemperament>();

	/**
	 * Last page requested. loadMoreData raises it before the request and lowers it on failure, so
	 * from page 1 a failed load-more requests page 2 again next time.
	 */
	private int page = 1;
	/**
	 * Read once when the activity is created; used in every request and to tell the user's own
	 * posts from others'.
	 */
	private int userId = PreferenceManage.getUserId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields from the @ContentView layout, so it must run before
		// addTemperamentHeader touches temperListView.
		ViewUtils.inject(this);

		setSwipeBackEnable(true);
		// The header goes in before setAdapter, which comes later in onTaskComplete; older Android
		// releases require addHeaderView to precede setAdapter.
		addTemperamentHeader();
		loadData();
		initListeners();
	}

	/**
	 * Builds the list header in code: a white row with a 72dp icon beside a title and slogan, then
	 * a notice block with a tip row and rule text. Sizes are dp multiplied by WindowsUtils.density
	 * and truncated to pixels, e.g. 72 × 1.5 = 108 px.
	 */
	public void addTemperamentHeader() {
		LinearLayout head_all = new LinearLayout(this);
		// AbsListView.LayoutParams because head_all is the view handed straight to the list view.
		head_all.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		head_all.setBackgroundColor(getResources().getColor(R.color.listview_bg));
		head_all.setOrientation(LinearLayout.VERTICAL);

		LinearLayout ll_head = new LinearLayout(this);
		ll_head.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ll_head.setPadding(0, (int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density));
		ll_head.setBackgroundColor(Color.WHITE);
		ll_head.setOrientation(LinearLayout.HORIZONTAL);
		ll_head.setGravity(Gravity.CENTER_VERTICAL);
		ImageView iv_circle = new ImageView(this);
		iv_circle.setImageResource(R.drawable.temper);
		iv_circle.setPadding((int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density), 0);
		iv_circle.setLayoutParams(new ViewGroup.LayoutParams((int) (72 * WindowsUtils.density), (int) (72 * WindowsUtils.density)));
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		TextView txt = new TextView(this);
		txt.setText("男神女神大比拼");
		txt.setPadding(0, 0, 0, (int) (3 * WindowsUtils.density));
		ll.addView(txt);
		TextView txt2 = new TextView(this);
		txt2.setText("不看颜值看气质，你胖你丑你潜水，我帅我美我自拍。");
		ll.addView(txt2);
		ll_head.addView(iv_circle);
		ll_head.addView(ll);

		LinearLayout ll_address = new LinearLayout(this);
		LayoutParams ll_blackboardPrms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_address.setLayoutParams(ll_blackboardPrms);
		ll_address.setPadding(0, (int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density));
		ll_address.setBackgroundColor(Color.WHITE);
		ll_address.setOrientation(LinearLayout.VERTICAL);

		LinearLayout ll_tip = new LinearLayout(this);
		ll_tip.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ll_tip.setBackgroundColor(getResources().getColor(R.color.listview_bg));
		ll_tip.setPadding(0, (int) (3 * WindowsUtils.density), 0, (int) (3 * WindowsUtils.density));
		ImageView image_tip = new ImageView(this);
		image_tip.setImageResource(R.drawable.community_blackboard);
		image_tip.setPadding((int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density), 0);
		TextView txt_tip = new TextView(this);
		txt_tip.setText("社区公告");
		ll_tip.addView(image_tip);
		ll_tip.addView(txt_tip);
		TextView txt_content = new TextView(this);
		txt_content.setPadding((int) (16 * WindowsUtils.density), (int) (3 * WindowsUtils.density), (int) (8 * WindowsUtils.density),
				(int) (3 * WindowsUtils.density));
		txt_content.setText("1.你有颜有气质？请爆照 \n 2.欢迎优雅炫富，河蟹抱照 \n 3.打击无品盗图，人参公鸡！");
		ll_address.addView(ll_tip);
		ll_address.addView(txt_content);

		head_all.addView(ll_head);
		head_all.addView(ll_address);

		// This is the second header; DragListView's own refresh header sits ahead of it.
		temperListView.addHeaderView(head_all);

	}

	@OnClick(R.id.ig_back)
	public void back(View v) {
		finish();
	}

	private void initListeners() {
		temperListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				if (position > 1) {
					// The list view holds two headers ahead of the data rows (the pull-to-refresh
					// header of DragListView, then the header added in addTemperamentHeader), so
					// data row N sits at position N + 2; tapping either header opens nothing.
					CommunityTemperament cic = temperClicleList.get(position - 2);
					// The row index goes out under "circle_postion" so the detail screen can hand
					// it back; onActivityResult reads the same key.
					bundle.putInt("circle_postion", position - 2);
					bundle.putInt("circle_id", cic.getId());
					Intent intent = new Intent(TemperamentActivity.this, TemperamentDetailActivity.class);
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
				// The analytics event is logged on every tap, whether or not the user is verified.
				MobclickAgent.onEvent(TemperamentActivity.this, "looks_release");
				// 检查是否认证完成
				if (!isVerified()) {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(TemperamentActivity.this);
					simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
					simpleAlertDialog.setTitle("抱歉");
					simpleAlertDialog.setNegativeButton("取消");
					// The positive button closes the dialog and opens LocateVerifyActivity.
					simpleAlertDialog.setPositiveButton("认证", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							simpleAlertDialog.dismiss();
							forward(LocateVerifyActivity.class);
						}
					});
				} else {
					// Returning from here always reloads page 1, whatever the result code.
					Intent intent = new Intent(TemperamentActivity.this, TemperamentPublishActivity.class);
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
			// The -1 default rejects a missing extra. getIntExtra returns an int, so remove(int)
			// drops by index: a tap at list position 5 sends 3, and a result of 1 with 3 removes
			// the fourth row.
			if (resultCode == 1 && data != null && data.getIntExtra("circle_postion", -1) >= 0) {
				temperClicleList.remove(data.getIntExtra("circle_postion", -1));
				adapter.refreshData(CircleAdapter.parseCommunityTemperamentToItemList(temperClicleList));
			}
			break;
		case REQUEST_NEW_CIRCLE:
			loadData();
			break;
		default:
			break;
		}
	}

	// 加载第一页男神女神动态
	private void loadData() {
		// Reset before the request so the fetch below asks for page 1 and later load-mores
		// continue from 2.
		page = 1;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {

					// Assigns a new list object from inside the asyncWork Runnable; the UI thread
					// reads it in task 341.
					temperClicleList = BaseService.getCommunityCircleListService().getTemperamentCircles(userId, 1, page, lat, lon);
					sendMessage(341, 201);

				} catch (MyException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							temperListView.onRefreshComplete();
							// no first page yet: nothing to load more onto
							if (adapter == null) temperListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(341, e.getCode());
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
					// The pre-increment sets the page field itself, e.g. 1 becomes 2 before the
					// call is made.
					temperMoreCircleList = BaseService.getCommunityCircleListService().getTemperamentCircles(userId, 1, ++page, lat, lon);
					sendMessage(342, 201);
				} catch (MyException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Undoes the increment so the same page is requested on the next
							// load-more.
							page--;
							temperListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(342, e.getCode());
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
				// 第一页加载完成
				if (taskId == 341) {

					page = 1;
					// An empty first page clears the rows of the adapter (keeping its listeners),
					// shows nocircle and ends both refresh and load-more.
					if (temperClicleList != null && temperClicleList.size() > 0) {
						nocircle.setVisibility(View.GONE);
						// The adapter and its listeners are created once; later page-1 loads only
						// rebind data.
						if (adapter == null) {
							adapter = new CircleAdapter(TemperamentActivity.this, CircleAdapter.parseCommunityTemperamentToItemList(temperClicleList),
									userId);

							adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {
								@Override
								public void clickToCheckOne(CircleRecommendedListItem item) {
									// Photo URLs come as one ';'-separated string. The three
									// thumbnail listeners differ only in the start index, e.g.
									// "a;b;c" with the third image tapped opens [a, b, c] at index
									// 2.
									String[] strs = item.getPhotos().split(";");
									Intent intent = new Intent(TemperamentActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 0);
									startActivity(intent);
								}
							});

							adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
								@Override
								public void clickToCheckTwo(CircleRecommendedListItem item) {
									String[] strs = item.getPhotos().split(";");
									Intent intent = new Intent(TemperamentActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 1);
									startActivity(intent);
								}
							});

							adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
								@Override
								public void clickToCheckThree(CircleRecommendedListItem item) {
									String[] strs = item.getPhotos().split(";");
									Intent intent = new Intent(TemperamentActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 2);
									startActivity(intent);
								}
							});

							adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
								@Override
								public void clickToForwardOther(CircleRecommendedListItem item) {
									// Tapping one's own avatar does nothing; anyone else's opens
									// their profile.
									if (userId != item.getUser_id()) {
										Bundle bundle = new Bundle();
										bundle.putInt("userId", item.getUser_id());
										forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
									}
								}
							});

							adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
								@Override
								public void click(int position, final int circleId, final int cuserId, final int ifP, final int communityId) {
									asyncWork(new Runnable() {
										@Override
										public void run() {
											try {
												// ifP of 1 marks a post already praised, so that tap
												// cancels (312); any other value praises (311).
												if (ifP == 1) {
													BaseService.getCircleService().cancelPraiseCircle(userId, 1, circleId);// 取消赞
													sendMessage(312, 200);
												} else {
													BaseService.getCircleService().praiseCircle(circleId, userId, 1);// 点赞
													sendMessage(311, 200);
												}
											} catch (MyException e) {
												e.printStackTrace();
												sendMessage(312, e.getCode());
											}
										}
									});
								}
							});

							adapter.setDeleteClickListener(new CircleAdapter.OnDeleteClickListener() {
								@Override
								public void clickToDelete(final CircleRecommendedListItem circle) {
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(TemperamentActivity.this);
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
																// The server delete comes first; task 331 then
																// reloads page 1 from the server.
																BaseService.getCircleService().deleteMyCircle(userId, circle.getId(), 1);
																sendMessage(331, 200);
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		temperClicleList.remove(circle);
																		adapter.refreshData(CircleAdapter.parseCommunityTemperamentToItemList(temperClicleList));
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

									simpleAlertDialog.setNegativeButton("取消");
								}
							});
							temperListView.setAdapter(adapter);
						} else {
							adapter.refreshData(CircleAdapter.parseCommunityTemperamentToItemList(temperClicleList));
						}
						temperListView.onRefreshComplete();
						// false leaves load-more available, unlike the true passed when a page
						// comes back empty.
						temperListView.onLoadMoreComplete(false);
					} else {
						nocircle.setVisibility(View.VISIBLE);
						if (adapter != null)
							adapter.refreshData(CircleAdapter.parseCommunityTemperamentToItemList(temperClicleList));
						temperListView.onRefreshComplete();
						temperListView.onLoadMoreComplete(true);
					}

				}

				else if (taskId == 311) {
					toast("点赞成功!");
				} else if (taskId == 312) {
					toast("取消成功!");
				} else if (taskId == 331) {
					toast("删除成功!");
					// Reloading also resets page to 1 and replaces temperClicleList with fresh
					// server data.
					loadData();
				} else if (taskId == 342) {
					// 加载更多完成
					if (temperMoreCircleList != null && temperMoreCircleList.size() > 0) {

						// contains relies on CommunityTemperament.equals to skip posts already
						// shown, e.g. when new posts push a shown post onto the next page.
						for (CommunityTemperament temp : temperMoreCircleList) {
							if (!temperClicleList.contains(temp)) {
								temperClicleList.add(temp);
							}
						}
						// adapter is non-null here: load-more stays off until a non-empty first page
						// has been handled by task 341.
						adapter.refreshData(CircleAdapter.parseCommunityTemperamentToItemList(temperClicleList));
						temperListView.onLoadMoreComplete(false);

					} else {
						// An empty page turns load-more off and leaves page at its raised value,
						// e.g. 3 after an empty page 3.
						temperListView.onLoadMoreComplete(true);
					}
				}

			}
		});
	}
}
