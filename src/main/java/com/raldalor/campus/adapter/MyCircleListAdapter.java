/*
 * Shows a user's circle posts as a vertical timeline and lets the user praise or delete a post.
 * getView reuses row holders. getFilledView sets the type icon, text, up to three thumbnails and
 * the counters from one CircleRecommendedListItem, and getView then adjusts the timeline lines by
 * position. Praise and delete clicks run the BaseService call on a new thread and post the outcome
 * back through the clicked view, so the list and praisingItems are changed only on the UI thread.
 * setOtherCircle switches the adapter to hide the delete control.
 */
package com.raldalor.campus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raldalor.campus.R;
import com.raldalor.campus.data.bean.CircleRecommendedListItem;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.ViewUtils;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.view.PeriscopeLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyCircleListAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because getView and getFilledView cast it to Activity to read the
	 * window width.
	 */
	private Context context;
	private List<CircleRecommendedListItem> circleRecommendedList;
	/**
	 * Set to true only by setOtherCircle and never cleared. While true, every bound row hides its
	 * delete control.
	 */
	private boolean isOtherCircle;
	// Items whose praise request is still running; touched only on the UI thread.
	private Set<CircleRecommendedListItem> praisingItems = new HashSet<CircleRecommendedListItem>();

	public MyCircleListAdapter(Context context, List<CircleRecommendedListItem> circleRecommendedList) {
		this.context = context;
		this.circleRecommendedList = circleRecommendedList;
	}

	/**
	 * Replaces the backing list with the caller's list as given, with no null or empty check, and
	 * redraws.
	 */
	public void refreshData(List<CircleRecommendedListItem> circleRecommendedListItems) {
		this.circleRecommendedList = circleRecommendedListItems;
		notifyDataSetChanged();
	}

	/**
	 * Appends every given item in order with no duplicate check. The argument must not be null.
	 */
	public void addData(List<CircleRecommendedListItem> circleRecommendedListItems) {
		for (CircleRecommendedListItem circleRecommendedListItem : circleRecommendedListItems) {
			circleRecommendedList.add(circleRecommendedListItem);
		}
		notifyDataSetChanged();
	}

	public void setOtherCircle() {
		this.isOtherCircle = true;
	}

	@Override
	public int getCount() {
		return circleRecommendedList.size();
	}

	@Override
	public Object getItem(int position) {
		return circleRecommendedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
        final CircleRecommendedListItem circleRecommendedListItem = (CircleRecommendedListItem) getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_mycircle, null);
			viewHolder.circleTypeImage = (ImageView) convertView.findViewById(R.id.circle_type);
			viewHolder.circleText = (TextView) convertView.findViewById(R.id.circle_text);
			viewHolder.circleImageLayout = convertView.findViewById(R.id.circle_layout_image);
			viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.imageview1);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageview2);
			viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.imageview3);
			viewHolder.praiseLayout = convertView.findViewById(R.id.layout_praise);
			viewHolder.praiseImageView = (ImageView) convertView.findViewById(R.id.circle_praise);
			viewHolder.praiseNumber = (TextView) convertView.findViewById(R.id.circle_praise_num);
			viewHolder.visitNumber = (TextView) convertView.findViewById(R.id.circle_visit_num);
			viewHolder.commentNumber = (TextView) convertView.findViewById(R.id.circle_comment_num);
			viewHolder.deleteLayout = convertView.findViewById(R.id.layout_delete);
			viewHolder.publishTime = (TextView) convertView.findViewById(R.id.circle_time);
			viewHolder.circle_v_line1 = convertView.findViewById(R.id.circle_v_line1);
			viewHolder.circle_v_line2 = convertView.findViewById(R.id.circle_v_line2);
			viewHolder.periscopeLayout = (PeriscopeLayout) convertView.findViewById(R.id.heartLayout);

			// Each of the three thumbnails is sized once per inflated row from the window width
			// with factor 0.2. getFilledView resizes imageView1 again on every bind.
			ViewUtils.setWH_INPECENT(viewHolder.imageView1, WindowsUtils.getWidth((Activity) context), 0.2, 0.2);
			ViewUtils.setWH_INPECENT(viewHolder.imageView2, WindowsUtils.getWidth((Activity) context), 0.2, 0.2);
			ViewUtils.setWH_INPECENT(viewHolder.imageView3, WindowsUtils.getWidth((Activity) context), 0.2, 0.2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		getFilledView(viewHolder, circleRecommendedListItem, position);

		// 当该动态为第一个，隐藏时间轴顶部
		if (position == 0) {
			viewHolder.circle_v_line1.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.circle_v_line1.setVisibility(View.VISIBLE);
		}
		// 当该动态为最后一个动态，隐藏底部时间轴
		if (position == circleRecommendedList.size() - 1) {
			viewHolder.circle_v_line2.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.circle_v_line2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private void getFilledView(final ViewHolder viewHolder, final CircleRecommendedListItem circleRecommendedListItem, final int position) {
		// String.split always returns at least one element, so adds.length > 0 holds even when
		// photos is empty. The text-only case is therefore decided later by the isEmpty check on
		// photos. For "a.jpg,x;b.jpg,y", adds has two entries, and each thumbnail loads the part
		// before the first comma. Photos must not be null.
		String[] adds = circleRecommendedListItem.getPhotos().split(";");
		/**
		 * 根据动态是否有文字和图片来加载不同的布局
		 */
		if (adds.length > 0 && !TextUtils.isEmpty(circleRecommendedListItem.getText())) {
			// 有图片，有文字
			viewHolder.circleTypeImage.setImageResource(R.drawable.mycircle_both);
		} else if (TextUtils.isEmpty(circleRecommendedListItem.getText()) && adds.length > 0) {
			// 没文字，有图片
			viewHolder.circleTypeImage.setImageResource(R.drawable.mycircle_only_picture);
		}
		// Empty text hides the text view. Otherwise the text is converted through SmileUtils into
		// a Spannable before it is set.
		if (TextUtils.isEmpty(circleRecommendedListItem.getText())) {
			viewHolder.circleText.setVisibility(View.GONE);
		} else {
			viewHolder.circleText.setVisibility(View.VISIBLE);
			Spannable span = SmileUtils.getSmiledText(context, circleRecommendedListItem.getText());
			// 设置内容
			viewHolder.circleText.setText(span);
		}

		// Each of the three slots shows an image while an entry exists for it. Slots past
		// adds.length become INVISIBLE rather than GONE, so the remaining thumbnails keep their
		// layout space. With five entries, only the first three are loaded.
		if (!TextUtils.isEmpty(circleRecommendedListItem.getPhotos()) && adds.length > 0) {
			viewHolder.circleImageLayout.setVisibility(View.VISIBLE);
			ImageView[] imageViews = new ImageView[] { viewHolder.imageView1, viewHolder.imageView2, viewHolder.imageView3 };
			for (int i = 0; i < 3; i++) {
				if (i < adds.length) {
					// 有图片就显示图片，没有图片就隐藏掉
					imageViews[i].setVisibility(View.VISIBLE);
					Glide.with(context).load(adds[i].split(",")[0]).into(imageViews[i]);
				} else {
					imageViews[i].setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// 只发了文字
			viewHolder.circleTypeImage.setImageResource(R.drawable.mycircle_only_text);
			// This branch also overrides any type icon chosen above, so a post with empty photos
			// always ends up with the text-only icon.
			viewHolder.circleImageLayout.setVisibility(View.GONE);
		}

		// A single photo gives imageView1 factor 0.4 instead of 0.2. The else branch restores 0.2
		// because a recycled row may still have the larger size.
		if (!TextUtils.isEmpty(circleRecommendedListItem.getPhotos()) && adds.length == 1) {
			ViewUtils.setWH_INPECENT(viewHolder.imageView1, WindowsUtils.getWidth((Activity) context), 0.4, 0.4);
		} else {
			ViewUtils.setWH_INPECENT(viewHolder.imageView1, WindowsUtils.getWidth((Activity) context), 0.2, 0.2);
		}
		viewHolder.praiseNumber.setText(circleRecommendedListItem.getPraise() + "");
		viewHolder.visitNumber.setText(circleRecommendedListItem.getVisit() + "");
		viewHolder.commentNumber.setText(circleRecommendedListItem.getComment() + "");
		viewHolder.publishTime.setText(StringUtil.getActiveTime(circleRecommendedListItem.getTime()));
		// An ifpraise value of 1 means the current user has praised this post. It selects the
		// pressed icon here and, in the click handler, the cancel call instead of the praise call.
		if (circleRecommendedListItem.getIfpraise() == 1) {
			viewHolder.praiseImageView.setImageResource(R.drawable.circle_praise_pressed);
		} else {
			viewHolder.praiseImageView.setImageResource(R.drawable.circle_praise);
		}

		// A new listener is set on every bind, so it captures the current item and position
		// instead of those the recycled row showed before.
		viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// 点赞按钮添加点赞动画
				if (!praisingItems.add(circleRecommendedListItem)) {
					return;
				}
				viewHolder.periscopeLayout.addHeart();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (circleRecommendedListItem.getIfpraise() == 1) {
								// 取消点赞
								BaseService.getCircleService().cancelPraiseCircle(PreferenceManage.getUserId(), circleRecommendedListItem.getCommunity(), circleRecommendedListItem.getId());
								v.post(new Runnable() {

									@Override
									public void run() {
										praisingItems.remove(circleRecommendedListItem);
										// The count is computed before ifpraise is flipped on the
										// next line, so it still reads the old state. For example,
										// praise 5 with ifpraise 1 becomes praise 4 with ifpraise
										// 0. Swapping the two lines would move the count the wrong
										// way.
										circleRecommendedList.get(position).setPraise(circleRecommendedListItem.getIfpraise() == 1 ? circleRecommendedListItem.getPraise() - 1 : circleRecommendedListItem.getPraise() + 1);
										circleRecommendedList.get(position).setIfpraise(circleRecommendedListItem.getIfpraise() == 1 ? 0 : 1);
										notifyDataSetChanged();
									}
								});
							} else {
								BaseService.getCircleService().praiseCircle(circleRecommendedListItem.getId(), PreferenceManage.getUserId(), circleRecommendedListItem.getCommunity());
								v.post(new Runnable() {

									@Override
									public void run() {
										praisingItems.remove(circleRecommendedListItem);
										// Same update as in the cancel branch: praise 5 with
										// ifpraise 0 becomes praise 6 with ifpraise 1.
										circleRecommendedList.get(position).setPraise(circleRecommendedListItem.getIfpraise() == 1 ? circleRecommendedListItem.getPraise() - 1 : circleRecommendedListItem.getPraise() + 1);
										circleRecommendedList.get(position).setIfpraise(circleRecommendedListItem.getIfpraise() == 1 ? 0 : 1);
										notifyDataSetChanged();
									}
								});
							}
						} catch (Exception e) {
							// A MyException has its code logged; any other failure logs its
							// toString. Both paths then clear the in-flight mark on the UI thread
							// so the user can tap again.
							if (e instanceof MyException) {
								Log.e("--zy--", "MyException e:   " + ((MyException) e).getCode());
							} else {
								Log.e("--zy--", "MyCircleListAdapter Exception " + e.toString());
							}
							v.post(new Runnable() {

								@Override
								public void run() {
									praisingItems.remove(circleRecommendedListItem);
									Toast.makeText(MyCircleListAdapter.this.context, "网络连接失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		});

		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Nothing is deleted until the positive button is pressed. That button dismisses
				// the dialog first and then runs the request off the UI thread.
				final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(context);
				simpleAlertDialog.setTitle("警告");
				simpleAlertDialog.setMessage("确认删除本条动态?");
				simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v2) {
						simpleAlertDialog.dismiss();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Identifies the post by its owner id and its own id, with a
									// fixed third argument of 0.
									BaseService.getCircleService().deleteMyCircle(circleRecommendedListItem.getUser_id(), circleRecommendedListItem.getId(), 0);
									v.post(new Runnable() {
										@Override
										public void run() {
											// Removes the row at the position captured when it was
											// bound, then redraws so the timeline lines are
											// recomputed for the new first and last rows.
											circleRecommendedList.remove(position);
                                            MyCircleListAdapter.this.notifyDataSetChanged();
										}
									});
								} catch (Exception e) {
									Log.e("--zy--", "MyCircleListAdapter Exception " + e.toString());
									v.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).start();
					}
				});
				simpleAlertDialog.setNegativeButton("取消");
			}
		});
        // Visibility is set in both branches, because a recycled row otherwise keeps the state
        // from its previous bind.
        if (isOtherCircle) {
            viewHolder.deleteLayout.setVisibility(View.GONE);
        }else{
            viewHolder.deleteLayout.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Cached child views of one inflated row, stored in that row's tag.
	 */
	protected class ViewHolder {

		private ImageView circleTypeImage;
		private TextView circleText;
		private View circleImageLayout;
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
		private View commentLayout;
		private TextView commentNumber;
		private View visitLayout;
		private TextView visitNumber;
		private TextView praiseNumber;
		private ImageView praiseImageView;
		private View praiseLayout;
		private TextView publishTime;
		private View deleteLayout;
		private ImageView deleteImage;
		private View circle_v_line1;
		private View circle_v_line2;
		private PeriscopeLayout periscopeLayout;

	}

}
