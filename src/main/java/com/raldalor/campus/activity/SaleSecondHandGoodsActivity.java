/*
 * Shows a campus second-hand goods board as a pull-to-refresh, load-more list with a header built
 * in code. loadData and loadMoreData fetch pages in the background and report result codes;
 * onTaskComplete handles those codes on the main thread. On the first non-empty page,
 * onTaskComplete creates the adapter and wires its photo, profile, praise and delete callbacks,
 * and later pages only swap its data. The fields secondhandCircleList, page and adapter are shared
 * by these paths. The detail and publish screens report back through onActivityResult, which
 * removes a deleted post or reloads the list.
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
import com.raldalor.campus.data.bean.CommunityHalfHandGoods;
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
 * 淘二手页面
 */
@ContentView(R.layout.activity_secondhand_transaction)
public class SaleSecondHandGoodsActivity extends BaseActivity {

	/**
	 * Request code for the detail screen; onActivityResult uses it to remove the post at the index
	 * the detail screen returns.
	 */
	public final static int REQUEST_DETAIL = 101;

	/**
	 * Request code for the publish screen; any return with this code reloads the first page,
	 * whatever the resultCode.
	 */
	public final static int REQUEST_NEW_CIRCLE = 102;

	/**
	 * Filled by ViewUtils.inject in onCreate and null before it, so header and listener setup must
	 * run after injection.
	 */
	@ViewInject(R.id.secondhandListView)
	private DragListView secondhandListView;

	@ViewInject(R.id.iv_release)
	private View ivRelease;

	/**
	 * Empty-state view, shown when a first page comes back null or empty and hidden when it has
	 * posts.
	 */
	@ViewInject(R.id.nocircle)
	private View nocircle;

	/**
	 * The loaded posts in display order. A first-page load replaces it, load-more appends to it
	 * and deletes shrink it. Item clicks and returned detail positions index into it.
	 */
	private List<CommunityHalfHandGoods> secondhandCircleList = new ArrayList<CommunityHalfHandGoods>();
	/**
	 * Holds only the latest extra page until onTaskComplete merges it into secondhandCircleList.
	 */
	private List<CommunityHalfHandGoods> secondhandMoreCircleList = new ArrayList<CommunityHalfHandGoods>();

	/**
	 * Null until the first non-empty first page arrives, then reused for every later load.
	 */
	private CircleAdapter adapter;

	/**
	 * Page last requested, starting at 1. Load-more pre-increments it, so two successful
	 * load-mores leave it at 3, and a failed one rolls it back.
	 */
	private int page = 1;

	/**
	 * Read once when the activity is constructed, so this instance keeps the same user id for
	 * every request.
	 */
	private int userId = PreferenceManage.getUserId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addTemperamentHeader and initListeners, which use the injected list and
		// release view.
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		addTemperamentHeader();
		loadData();
		initListeners();
	}

	/**
	 * Sizes are given in dp and turned into pixels by multiplying by WindowsUtils.density. At
	 * density 2.0 the 72 dp icon becomes 144 px square and the 8 dp paddings become 16 px.
	 */
	public void addTemperamentHeader() {
		LinearLayout secondhandLinearLayout;
		secondhandLinearLayout = new LinearLayout(SaleSecondHandGoodsActivity.this);
		// AbsListView.LayoutParams because this layout is a direct child of the list; the views
		// nested inside it use LinearLayout params.
		secondhandLinearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		secondhandLinearLayout.setBackgroundColor(getResources().getColor(R.color.listview_bg));
		secondhandLinearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout ll = new LinearLayout(SaleSecondHandGoodsActivity.this);
		LinearLayout.LayoutParams params_ici = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(params_ici);

		ll.setPadding(0, (int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density));
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);

		ImageView ivIcon = new ImageView(SaleSecondHandGoodsActivity.this);
		ivIcon.setImageResource(R.drawable.secondhandyuan);
		ivIcon.setPadding((int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density), 0);
		ivIcon.setLayoutParams(new ViewGroup.LayoutParams((int) (72 * WindowsUtils.density), (int) (72 * WindowsUtils.density)));

		LinearLayout ll1 = new LinearLayout(SaleSecondHandGoodsActivity.this);
		LinearLayout.LayoutParams params_ll1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ll1.setLayoutParams(params_ll1);
		ll1.setBackgroundColor(Color.WHITE);
		ll1.setOrientation(LinearLayout.VERTICAL);
		ll1.setGravity(Gravity.CENTER_VERTICAL);

		TextView tvTitle = new TextView(SaleSecondHandGoodsActivity.this);
		tvTitle.setText("淘二手");
		tvTitle.setPadding(0, 0, 0, (int) (3 * WindowsUtils.density));
		ll1.addView(tvTitle);

		TextView tvChild = new TextView(SaleSecondHandGoodsActivity.this);
		tvChild.setText("校园自助式闲置物品更新换旧\n同学交易，安全更便捷");
		ll1.addView(tvChild);

		ll.addView(ivIcon);
		ll.addView(ll1);

		LinearLayout ll2 = new LinearLayout(SaleSecondHandGoodsActivity.this);
		LinearLayout.LayoutParams params_ll2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ll2.setLayoutParams(params_ll2);
		ll2.setPadding(0, (int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density));
		ll2.setBackgroundColor(Color.WHITE);
		ll2.setOrientation(LinearLayout.VERTICAL);

		LinearLayout llTitle = new LinearLayout(SaleSecondHandGoodsActivity.this);
		llTitle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		llTitle.setBackgroundColor(getResources().getColor(R.color.listview_bg));
		llTitle.setPadding(0, (int) (3 * WindowsUtils.density), 0, (int) (3 * WindowsUtils.density));

		ImageView ivBlackboard = new ImageView(SaleSecondHandGoodsActivity.this);
		ivBlackboard.setImageResource(R.drawable.community_blackboard);
		ivBlackboard.setPadding((int) (8 * WindowsUtils.density), 0, (int) (8 * WindowsUtils.density), 0);

		TextView tvCommunityNotice = new TextView(SaleSecondHandGoodsActivity.this);
		tvCommunityNotice.setText("社区公告");

		llTitle.addView(ivBlackboard);
		llTitle.addView(tvCommunityNotice);

		TextView tvCommunityContent = new TextView(SaleSecondHandGoodsActivity.this);
		// A left padding of 2 * 8 = 16 dp indents the rules past the blackboard icon's 8 dp
		// padding.
		tvCommunityContent.setPadding((int) (2 * 8 * WindowsUtils.density), (int) (3 * WindowsUtils.density), (int) (8 * WindowsUtils.density), (int) (3 * WindowsUtils.density));
		tvCommunityContent.setText("1.自由发布闲置物品售卖帖，保证物品必要信息的完整。\n2.严禁发布各类推销以及推广信息。\n3.淘购二手物品请勿预付定金，当面交易才靠谱。\n4.严禁交易违禁物品。");
		ll2.addView(llTitle);
		ll2.addView(tvCommunityContent);

		secondhandLinearLayout.addView(ll);
		secondhandLinearLayout.addView(ll2);

		// Added as a list header, so it shifts item positions, which the click handler offsets
		// for.
		secondhandListView.addHeaderView(secondhandLinearLayout);
	}

	/**
	 * Bound to ivBack through the xUtils OnClick annotation, which takes effect through
	 * ViewUtils.inject.
	 */
	@OnClick(R.id.ivBack)
	public void back(View view) {
		finish();
	}

	private void initListeners() {
		secondhandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				if (position > 1) {
					// Position 0 is the list's own top element and position 1 the header added in
					// addTemperamentHeader, so list entry i sits at position i + 2. Tapping either
					// of them opens nothing.
					bundle.putInt("circle_id", secondhandCircleList.get(position - 2).getId());
					// The list index is sent along so the detail screen can return it for removal;
					// for example, a tap at position 4 sends index 2.
					bundle.putInt("circle_postion", position - 2);
					Intent intent = new Intent(SaleSecondHandGoodsActivity.this, SecondHandGoodsDetailActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_DETAIL);
				}
			}
		});
		// Pull-down reloads from the first page, and reaching the bottom fetches the next page.
		secondhandListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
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
				// The analytics event is logged before the verification check, so the tap is
				// counted either way.
				MobclickAgent.onEvent(SaleSecondHandGoodsActivity.this, "second_hand_trade_release");
				// Unverified users get a dialog whose positive button goes to verification;
				// verified users open the publish screen.
				if (!isVerified()) {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SaleSecondHandGoodsActivity.this);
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
					Intent intent = new Intent(SaleSecondHandGoodsActivity.this, SaleSecondHandGoodsPublishActivity.class);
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
			// Needs resultCode 1 and a non-negative index. The -1 default for a missing extra
			// fails the check, and the index assumes the list has not changed since the detail
			// screen opened.
			if (resultCode == 1 && data != null && data.getIntExtra("circle_postion", -1) >= 0) {
				secondhandCircleList.remove(data.getIntExtra("circle_postion", -1));
				adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
			}
			break;
		case REQUEST_NEW_CIRCLE:
			// A return from the publish screen reloads the list.
			loadData();
		default:
			break;
		}
	}

	/**
	 * Resets page to 1 on the calling thread and reads the location there, then fetches the first
	 * page through asyncWork. Success and failure both send code 368, with 201 or the exception's
	 * code.
	 */
	private void loadData() {
		page = 1;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					// Replaces the list reference rather than clearing it, and the result may be
					// null, which onTaskComplete checks.
					secondhandCircleList = BaseService.getCommunityCircleListService().getSecondHandCircles(userId, 6, page, lat, lon);
					sendMessage(368, 201);
				} catch (MyException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							secondhandListView.onRefreshComplete();
							// no first page yet: nothing to load more onto
							if (adapter == null) secondhandListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(368, e.getCode());
				}
			}
		});
	}

	/**
	 * Requests the page after the current one. On failure page is decremented on the main thread,
	 * so a retry after page 2 fails asks for page 2 again.
	 */
	private void loadMoreData() {
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					secondhandMoreCircleList = BaseService.getCommunityCircleListService().getSecondHandCircles(userId, 6, ++page, lat, lon);
					sendMessage(369, 201);
				} catch (MyException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							page--;
							secondhandListView.onLoadMoreComplete(true);
						}
					});
					e.printStackTrace();
					sendMessage(369, e.getCode());
				}
			}
		});
	}

	// 368: 列表刷新, 369: 加载更多, 311: 点赞, 312: 取消点赞, 331: 删除
	@Override
	public void onTaskComplete(final int what) {
		// The work is posted with runOnUiThread, so views and the shared list are touched on the
		// main thread whichever thread delivers the code.
		super.onTaskComplete(what);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (what == 368) {
					// Set to 1 again to match the first page just loaded.
					page = 1;
					if (secondhandCircleList != null && secondhandCircleList.size() > 0) {
						nocircle.setVisibility(View.GONE);
						if (adapter == null) {
							// The callbacks are attached only here, once; later first-page loads
							// go through the refreshData branch.
							adapter = new CircleAdapter(SaleSecondHandGoodsActivity.this, CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList), userId);

							adapter.setImageOneClickListener(new CircleAdapter.OnImageOneClickListener() {
								@Override
								public void clickToCheckOne(CircleRecommendedListItem circle) {
									// The photos field holds URLs separated by semicolons. For
									// "a;b;c", tapping the third thumbnail opens the pager on "c"
									// at index 2.
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(SaleSecondHandGoodsActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 0);
									startActivity(intent);
								}
							});

							adapter.setImageTwoClickListener(new CircleAdapter.OnImageTwoClickListener() {
								@Override
								public void clickToCheckTwo(CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(SaleSecondHandGoodsActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 1);
									startActivity(intent);
								}
							});

							adapter.setImageThreeClickListener(new CircleAdapter.OnImageThreeClickListener() {
								@Override
								public void clickToCheckThree(CircleRecommendedListItem circle) {
									String[] strs = circle.getPhotos().split(";");
									Intent intent = new Intent(SaleSecondHandGoodsActivity.this, ImagePagerActivity.class);
									intent.putExtra("image_urls", strs);
									intent.putExtra("image_index", 2);
									startActivity(intent);
								}
							});

							adapter.setForwardOtherClickListener(new CircleAdapter.OnForwardOtherClickListener() {
								@Override
								public void clickToForwardOther(CircleRecommendedListItem circle) {
									// Tapping your own avatar does nothing; another user's opens
									// their profile with their id.
									if (userId != circle.getUser_id()) {
										Bundle b = new Bundle();
										b.putInt("userId", circle.getUser_id());
										forward(OtherUserActivity.class, b, R.anim.in_rightleft, R.anim.out_leftright);
									}
								}
							});

							adapter.setOnPraiseClickListener(new CircleAdapter.OnPraiseClickListener() {
								@Override
								public void click(int position, final int CircleId, int CuserId, final int ifP, int CommunityId) {
									asyncWork(new Runnable() {
										@Override
										public void run() {
											try {
												// An ifP of 1 means the post is already praised, so
												// the tap cancels the praise; otherwise it praises.
												// Success only shows a toast and does not reload the
												// list.
												if (ifP == 1) {
													BaseService.getCircleService().cancelPraiseCircle(userId, 6, CircleId);
													sendMessage(312, 200);
												} else {
													BaseService.getCircleService().praiseCircle(CircleId, userId, 6);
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
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SaleSecondHandGoodsActivity.this);
									simpleAlertDialog.setMessage("确认删除此条动态?");
									simpleAlertDialog.setTitle("警告");
									// Deletion runs only from this confirm button. On success the
									// post is dropped locally and code 331 also reloads the first
									// page.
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
																BaseService.getCircleService().deleteMyCircle(userId, circle.getId(), 6);
																sendMessage(331, 200);
																runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
																		secondhandCircleList.remove(circle);
																		adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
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

							secondhandListView.setAdapter(adapter);
						} else {
							adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
						}
						secondhandListView.onRefreshComplete();
						// Load-more completes with false after a non-empty first page, while empty
						// or failed loads pass true.
						secondhandListView.onLoadMoreComplete(false);
					} else {
						// An empty result empties the adapter (keeping its listeners), so stale
						// posts from an earlier load are cleared behind the empty-state view.
						if (adapter != null)
							adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
						nocircle.setVisibility(View.VISIBLE);
						secondhandListView.onRefreshComplete();
						secondhandListView.onLoadMoreComplete(true);
					}
				} else if (what == 311) {
					toast("点赞成功!");
				} else if (what == 312) {
					toast("取消成功!");
				} else if (what == 331) {
					toast("删除成功!");
					// Reloading resets page to 1 and drops any extra pages loaded before the
					// delete.
					loadData();
				} else if (what == 369) {
					// Merging uses contains, which relies on CommunityHalfHandGoods.equals, so a
					// post already in the list, for example one pushed down by newer posts, is not
					// added twice.
					if (secondhandMoreCircleList != null && secondhandMoreCircleList.size() > 0) {
						for (CommunityHalfHandGoods m : secondhandMoreCircleList) {
							if (!secondhandCircleList.contains(m))
								secondhandCircleList.add(m);
						}
						// The adapter exists: it is set in the 368 branch, and load-more stays off
						// until a refresh has brought a first page.
						adapter.refreshData(CircleAdapter.parseCommunitySecondHandListToItemList(secondhandCircleList));
						secondhandListView.onLoadMoreComplete(false);
					} else {
						// Reached when the extra page is null or empty.
						secondhandListView.onLoadMoreComplete(true);
					}
				}
			}
		});
	}

}
