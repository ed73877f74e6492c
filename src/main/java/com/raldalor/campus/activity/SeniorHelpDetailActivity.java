/*
 * Shows one senior-help post fetched by id and lets the user like, comment on, reply to, report or
 * delete it. onCreate reads the ids from the intent, and getCircleInfo loads the post through
 * asyncWork and signals task 363. onTaskComplete handles every task id on the UI thread. For 363
 * it caches the praise state, fills the views, starts the comment load (task 303) and only then
 * attaches the listeners, because those dereference circle. Sending a comment (320), deleting the
 * post (331) and deleting a comment (332) each report back through the same method. A like toggles
 * only local state; onStop sends the change to the server.
 */
package com.raldalor.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.CircleCommentAdapter;
import com.raldalor.campus.adapter.ExpressionAdapter;
import com.raldalor.campus.adapter.ExpressionPagerAdapter;
import com.raldalor.campus.data.bean.CircleInfo;
import com.raldalor.campus.data.bean.CircleReply;
import com.raldalor.campus.data.bean.CommunitySeniorHelp;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.MyChooseDialog;
import com.raldalor.campus.view.ScrollListView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.chat.ExpandGridView;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingBuilder;
import com.raldalor.campus.view.view.PeriscopeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_community_seniorhelp_detail)
public class SeniorHelpDetailActivity extends BaseActivity {
	@ViewInject(R.id.gender)
	private ImageView gender;
	@ViewInject(R.id.age)
	private TextView tvAge;
	@ViewInject(R.id.root)
	private LinearLayout root;
	@ViewInject(R.id.ll_wirte)
	private LinearLayout llWirte;
	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFace;// 图片选择表情存放的容器
	@ViewInject(R.id.rl_gender)
	private RelativeLayout rlGender;
	@ViewInject(R.id.tv_content)
	private TextView tvContent;// 内容
	@ViewInject(R.id.tv_comment)
	private TextView tvComment;
	@ViewInject(R.id.iv_delete)
	private ImageView ivDelete;
	@ViewInject(R.id.ll_do_comment)
	private LinearLayout llDoComment;// 评论或者回复容器
	@ViewInject(R.id.btn_send)
	private Button btnSend;// 发送回复
	@ViewInject(R.id.slv_comment)
	private ScrollListView scrollListView;
	@ViewInject(R.id.ll_to_comment)
	private LinearLayout toComment;
	@ViewInject(R.id.ll_to_praise)
	private LinearLayout toPraise;
	@ViewInject(R.id.tv_praise)
	private TextView tvPraise;
	@ViewInject(R.id.tv_visit)
	private TextView tvVisit;
	@ViewInject(R.id.tv_distance)
	private TextView tvDistance;
	@ViewInject(R.id.tv_location)
	private TextView tvLocation;
	@ViewInject(R.id.ll_location)
	private LinearLayout llLocation;
	@ViewInject(R.id.ll_photos)
	private LinearLayout llPhotos;
	@ViewInject(R.id.ll_photos_second)
	private LinearLayout ll_photos_second;
	@ViewInject(R.id.nickname)
	private TextView nickname;
	@ViewInject(R.id.school)
	private TextView school;
	@ViewInject(R.id.head)
	private ImageView head;
	@ViewInject(R.id.release_time)
	private TextView releaseTime;
	@ViewInject(R.id.iv_praise)
	private ImageView ivPraise;
	@ViewInject(R.id.iv_emotions)
	private ImageView ivImotions;
	@ViewInject(R.id.et_text)
	private EditText etText;
	@ViewInject(R.id.iv_report)
	private ImageView ivReport;// 举报
	@ViewInject(R.id.heartLayout)
	private PeriscopeLayout periscopeLayout;
	/**
	 * Row index supplied by the caller (-1 when absent); it is handed back in the RESULT_DELETE
	 * intent so the caller can drop that row.
	 */
	private int posistion = -1;
	private int page = 1;
	/**
	 * Null until the 363 task succeeds; every listener and initView read it, so none of them may
	 * run before that point.
	 */
	private CommunitySeniorHelp circle = null;
	/**
	 * Read once when the activity is constructed and reused for every service call and every
	 * ownership check.
	 */
	private int userId = PreferenceManage.getUserId();
	private CircleCommentAdapter adapter;
	private Boolean inputIsShowing = false;
	// 表情
	private ExpressionPagerAdapter expressionPagerAdapter;
	@ViewInject(R.id.vPager)
	private ViewPager iPager;
	/**
	 * Expression names for the panel; this initial empty list is replaced in initExpressionAdapter
	 * before any page is built.
	 */
	private List<String> reslistOne = new ArrayList<String>();
	/**
	 * List position recorded before a comment reload and restored when the adapter is first
	 * attached.
	 */
	private int selected = 0;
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
	private InputMethodManager manager;
	private int circleId;
	/**
	 * Written by the loadData task and read in the 303 branch of onTaskComplete; it stays null if
	 * the fetch throws.
	 */
	private List<CircleReply> circleCommentList;
	/**
	 * Intent extra keys; CIRCLE_POSITION is used both for the incoming row index and in the result
	 * intent.
	 */
	public static final String CIRCLE = "circle";
	public static final String CIRCLE_POSITION = "circle_postion";
	public static final String CIRCLE_ID = "circle_id";
	/**
	 * Result code set only when the post itself is deleted (task 331).
	 */
	public static final int RESULT_DELETE = 1;
	/**
	 * Praise state last known to match the server: set from the loaded post and updated in onStop
	 * after each successful sync call, so onStop can tell whether the local toggle differs.
	 */
	private boolean isSelfPraiseInit = false;
	private KyLoadingBuilder kyLoadingBuilder;
	private CircleInfo user;
	private MyChooseDialog dialog;
	/**
	 * Author id of the post, set when the detail loads and used by otherUser to open the author's
	 * profile.
	 */
	private int otherId;

	/**
	 * Only the two ids are read here; views are not populated until the detail task reports 363,
	 * so the screen stays at its layout defaults until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		circleId = getIntent().getExtras().getInt(CIRCLE_ID);
		posistion = getIntent().getExtras().getInt(CIRCLE_POSITION, -1);
		getCircleInfo(circleId);
	}

	/**
	 * Attached once, from the 363 branch, after initView, because each handler uses circle or
	 * state that initView sets up.
	 */
	private void initListeners() {
		toComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null tag makes the send handler post a top-level comment instead of a reply to
				// a CircleReply.
				etText.setTag(null);
				etText.setHint("添加评论");
				showReply();
			}
		});
		toPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pins the heart layout's current measured height into its layout size before
				// adding a heart animation.
				int h = periscopeLayout.getMeasuredHeight();
				Log.d("--zy--", "getMeasuredWidth:   " + periscopeLayout.getMeasuredWidth() + "   getMeasuredHeight:   " + periscopeLayout.getMeasuredHeight());
				com.raldalor.campus.utils.ViewUtils.setH_INPX(periscopeLayout, h);
				periscopeLayout.addHeart();
				// Local toggle only: a liked post with a positive count drops by one, an unliked
				// post rises by one. Example: praise 3 and ifpraise 1 shows 2 and sets ifpraise 0;
				// tapping again shows 3 and sets ifpraise 1. A liked post with praise 0 matches
				// neither branch. The server is updated later in onStop.
				if (circle.getPraise() > 0 && circle.getIfpraise() == 1) {
					ivPraise.setImageResource(R.drawable.circle_praise);
					tvPraise.setText(circle.getPraise() - 1 + "");
					circle.setPraise(circle.getPraise() - 1);
					circle.setIfpraise(0);
					toast("取消成功");
				} else if (circle.getIfpraise() == 0) {
					ivPraise.setImageResource(R.drawable.circle_praise_pressed);
					tvPraise.setText(circle.getPraise() + 1 + "");
					circle.setIfpraise(1);
					circle.setPraise(circle.getPraise() + 1);
					toast("点赞成功");
				}
			}
		});
		ivImotions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard, then toggles the expression panel 200 ms later; closing the
				// panel gives focus back to the text box.
				hideSoftInput(etText.getWindowToken());
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (llFace.getVisibility() == View.VISIBLE) {
							llFace.setVisibility(View.GONE);
							etText.requestFocus();
						} else {
							llFace.setVisibility(View.VISIBLE);
						}

					}
				}, 200);

			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInput(etText.getWindowToken());
				// Users who fail isVerified get a dialog whose positive button opens
				// LocateVerifyActivity; nothing is sent.
				if (!isVerified()) {
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SeniorHelpDetailActivity.this);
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
					// Trimmed first, so input made only of whitespace is rejected with the same
					// error as empty input.
					final String text = etText.getText().toString().trim();
					if (TextUtils.isEmpty(text)) {
						etText.setError("不能回复空白哟~");
					} else {
						// Blocking overlay that outside touches cannot close; it is dismissed in
						// the 320 branch of onTaskComplete or in the catch below.
						kyLoadingBuilder = new KyLoadingBuilder(SeniorHelpDetailActivity.this);
						kyLoadingBuilder.setIcon(R.drawable.loading);
						kyLoadingBuilder.setOutsideTouchable(false);
						kyLoadingBuilder.show();
						asyncWork(new Runnable() {

							@Override
							public void run() {
								try {
									// A tag set by clickToReply means a reply: the comment's type
									// (1 or 2) is passed through with its author as the target. A
									// tag of any other type sends nothing but still reports 320
									// with 200. The leading 5 is the same value every service call
									// in this class passes.
									if (etText.getTag() != null) {
										// 回复
										CircleReply comment = (CircleReply) etText.getTag();
										if (comment.getType() == 1) {
											BaseService.getCommunityCircleListService().replyCircle(5, comment.getId(), userId, text, 1, comment.getUser_id());
										}
										if (comment.getType() == 2) {
											BaseService.getCommunityCircleListService().replyCircle(5, comment.getId(), userId, text, 2, comment.getUser_id());
										}
									} else {
										// 帖子评论
										BaseService.getCommunityCircleListService().commentCircle(5, circle.getId(), userId, text);
									}
									// Reports task 320 with 200 on success or with the exception's
									// code on failure.
									sendMessage(320, 200);
								} catch (MyException e) {
									e.printStackTrace();
									sendMessage(320, e.getCode());
									kyLoadingBuilder.dismiss();
								}
							}
						});
					}
				}
			}
		});
		// 举报功能
		ivReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a bottom sheet from bottom_activity_report; initexitDialog wires its
				// buttons before the dialog is initialised, and both use the dialog field assigned
				// here.
				final int circle_id = circle.getId();
				dialog = new com.raldalor.campus.view.MyChooseDialog();
				View view = LayoutInflater.from(SeniorHelpDetailActivity.this).inflate(R.layout.bottom_activity_report, null);
				initexitDialog(view, circle_id);
				dialog.initDialog(view, SeniorHelpDetailActivity.this, R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle, true);
				dialog.show();
			}
		});
		// 删除自己的动态
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On confirmation the post is deleted by the circleId taken from the intent, not
				// by circle.getId().
				final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SeniorHelpDetailActivity.this);
				simpleAlertDialog.setTitle("警告");
				simpleAlertDialog.setMessage("确认删除本条动态?");
				simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						simpleAlertDialog.dismiss();
						asyncWork(new Runnable() {

							@Override
							public void run() {
								try {
									// A result of 331 closes this screen with RESULT_DELETE.
									BaseService.getCircleService().deleteMyCircle(userId, circleId, 5);
									sendMessage(331, 200);
								} catch (MyException e) {
									e.printStackTrace();
									sendMessage(331, e.getCode());
								}
							}
						});
					}
				});
				simpleAlertDialog.setNegativeButton("取消");
			}
		});
	}

	// 返回按钮事件
	@OnClick(R.id.iv_back)
	public void back(View v) {
		finish();
	}

	// 软键盘隐藏 参数：控件令牌
	private void hideSoftInput(IBinder token) {
		setBottomHeight(0);
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Cancel only closes the sheet; Report closes it and opens ReportCircleActicity with the post
	 * id under the key "circleId". Both rely on the dialog field already holding the sheet being
	 * shown.
	 */
	private void initexitDialog(View view, final int circleId) {
		Button btn_report = (Button) view.findViewById(R.id.btn_report);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("circleId", circleId);
				forward(ReportCircleActicity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
			}
		});
	}

	/** 初始化 **/
	private void initView() {
		dot1.setSelected(true);
		nickname.setText(StringUtil.checkStr(circle.getNickname()));
		Glide.with(this).load(circle.getAvatar()).into(head);
		school.setText(StringUtil.checkStr(circle.getU_school()));
		// A time of zero or less leaves the release time blank instead of formatting it.
		if (circle.getTime() > 0) {
			releaseTime.setText(StringUtil.getActiveTime(circle.getTime()));
		} else {
			releaseTime.setText("");
		}
		// The icon comes from the cached server state; the click handler changes it afterwards.
		if (isSelfPraiseInit) {
			ivPraise.setImageResource(R.drawable.circle_praise_pressed);
		} else {
			ivPraise.setImageResource(R.drawable.circle_praise);
		}
		if (circle.getComment() > 0) {
			tvComment.setText(circle.getComment() + "");
		} else {
			tvComment.setText("0");
		}
		if (circle.getPraise() > 0) {
			tvPraise.setText(circle.getPraise() + "");
		} else {
			tvPraise.setText("0");
		}

		if (circle.getVisit() > 0) {
			tvVisit.setText(circle.getVisit() + "");
		} else {
			tvVisit.setText("0");
		}
		if (circle.getDistance() > 0) {
			tvDistance.setText(StringUtil.getDistance(circle.getDistance()));
		} else {
			tvDistance.setText("0米");
		}
		// Only 1 selects the male icon and background; any other value, including 0, falls to the
		// female ones.
		int sex = circle.getU_sex();
		if (sex == 1) {// 1 男
			gender.setImageResource(R.drawable.man);
			rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
		} else {
			gender.setImageResource(R.drawable.woman);
			rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);
		}
		// A birth of 0 leaves tvAge with whatever text the layout gives it.
		if (circle.getBirth() != 0) {
			tvAge.setText(StringUtil.getAge(circle.getBirth()) + "");
		}
		// The tag arrives as a string; an empty value or the literal "null" shows plain content.
		// Values 1 to 5 prefix a topic label, and any other number leaves tvContent unset.
		if (!TextUtils.isEmpty(circle.getTag()) && !String.valueOf(circle.getTag()).equals("null")) {
			if (Integer.valueOf(circle.getTag()) == 1) {
				tvContent.setText(SmileUtils.getSmiledText(this, "#生活#" + circle.getContent()));
			} else if (Integer.valueOf(circle.getTag()) == 2) {
				tvContent.setText(SmileUtils.getSmiledText(this, "#学习#" + circle.getContent()));
			} else if (Integer.valueOf(circle.getTag()) == 3) {
				tvContent.setText(SmileUtils.getSmiledText(this, "#感情#" + circle.getContent()));
			} else if (Integer.valueOf(circle.getTag()) == 4) {
				tvContent.setText(SmileUtils.getSmiledText(this, "#工作#" + circle.getContent()));
			} else if (Integer.valueOf(circle.getTag()) == 5) {
				tvContent.setText(SmileUtils.getSmiledText(this, "#其他#" + circle.getContent()));
			}
		} else {
			tvContent.setText(SmileUtils.getSmiledText(this, circle.getContent()));
		}
		// An empty location leaves llLocation at its layout visibility.
		if (!TextUtils.isEmpty(circle.getLocation_text())) {
			llLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(circle.getLocation_text());
		}
		// 最多6张图
		try {
			// Photos are ';'-separated entries, and for an entry that contains a comma only its
			// first part is loaded. Example: "a.jpg,x;b.jpg" gives two entries, so iv1 loads a.jpg
			// and iv2 loads b.jpg. Four or more entries also show the second row. With more than
			// six entries no branch matches: the first row is made visible but no image is loaded.
			// A null photos string throws at split and the catch hides both rows.
			String[] adds = circle.getPhotos().split(";");
			if (TextUtils.isEmpty(circle.getPhotos()) || adds == null || adds.length == 0) {
				llPhotos.setVisibility(View.GONE);
				ll_photos_second.setVisibility(View.GONE);
			} else {
				llPhotos.setVisibility(View.VISIBLE);
				if (adds.length == 1) {
					String[] m1 = adds[0].split(",");
					iv1.setVisibility(View.VISIBLE);
					Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
				} else if (adds.length == 2) {
					String[] m1 = adds[0].split(",");
					String[] m2 = adds[1].split(",");
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
					Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
				} else if (adds.length == 3) {
					String[] m1 = adds[0].split(",");
					String[] m2 = adds[1].split(",");
					String[] m3 = adds[2].split(",");
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
					Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
					Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
				} else if (adds.length == 4) {
					ll_photos_second.setVisibility(View.VISIBLE);
					String[] m1 = adds[0].split(",");
					String[] m2 = adds[1].split(",");
					String[] m3 = adds[2].split(",");
					String[] m4 = adds[3].split(",");
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);

					Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
					Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
					Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
					Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
				} else if (adds.length == 5) {
					ll_photos_second.setVisibility(View.VISIBLE);
					String[] m1 = adds[0].split(",");
					String[] m2 = adds[1].split(",");
					String[] m3 = adds[2].split(",");
					String[] m4 = adds[3].split(",");
					String[] m5 = adds[4].split(",");
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					iv5.setVisibility(View.VISIBLE);
					Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
					Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
					Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
					Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
					Glide.with(this).load(m5.length > 1 ? m5[0] : adds[4]).into(iv5);
				} else if (adds.length == 6) {
					ll_photos_second.setVisibility(View.VISIBLE);
					String[] m1 = adds[0].split(",");
					String[] m2 = adds[1].split(",");
					String[] m3 = adds[2].split(",");
					String[] m4 = adds[3].split(",");
					String[] m5 = adds[4].split(",");
					String[] m6 = adds[5].split(",");
					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);
					iv5.setVisibility(View.VISIBLE);
					iv6.setVisibility(View.VISIBLE);
					Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
					Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
					Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
					Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
					Glide.with(this).load(m5.length > 1 ? m5[0] : adds[4]).into(iv5);
					Glide.with(this).load(m6.length > 1 ? m6[0] : adds[5]).into(iv6);
				}
			}
		} catch (Exception e) {
			llPhotos.setVisibility(View.GONE);
			ll_photos_second.setVisibility(View.GONE);
		}
		// All six cells become squares of one third of the screen width minus 42 dp. Example: 1080
		// px wide at density 3 gives (1080 - 126) / 3 = 318 px.
		initEightPhotoViewSize(iv1, iv2, iv3, iv4, iv5, iv6);

		// 只有一张图时按屏幕宽度比例显示
		if (circle.getPhotos() != null && circle.getPhotos().split(";").length == 1) {
			com.raldalor.campus.utils.ViewUtils.setWH_INPECENT(iv1, WindowsUtils.getWidth(this), 0.5, 0.5);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float per = (dm.widthPixels - 42 * dm.density) / 3;
			int show = (int) Math.floor(per);
			android.view.ViewGroup.LayoutParams imageParams = iv1.getLayoutParams();
			imageParams.width = show;
			imageParams.height = show;
			iv1.requestLayout();
		}
		// The delete button appears only on the viewer's own post, and the report button only on
		// other users' posts.
		if (circle.getUser_id() == userId) {
			ivDelete.setVisibility(View.VISIBLE);
		} else {
			ivDelete.setVisibility(View.GONE);
		}
		/** 只能举报 别人 **/
		if (circle.getUser_id() == userId) {
			ivReport.setVisibility(View.GONE);
		} else {
			ivReport.setVisibility(View.VISIBLE);
		}
		// Hidden until the 303 branch finds at least one comment.
		scrollListView.setVisibility(View.GONE);
		initExpressionAdapter();
		// 键盘隐藏
		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Returning true consumes the touch, so the EditText itself never handles it. This
		// listener focuses the box, shows the keyboard and closes the expression panel.
		etText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llFace.setVisibility(View.GONE);
				etText.setFocusable(true);
				etText.setFocusableInTouchMode(true);
				etText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etText, 0);
				if (ivImotions.getTag() != null) {
					if (ivImotions.getTag().equals("showing")) {
						ivImotions.setImageResource(R.drawable.expression);
						ivImotions.setTag("missing");
					}
				}
				return true;
			}
		});
	}

	/** 初始化图片尺寸 **/
	private void initEightPhotoViewSize(View... views) {
		for (View v : views) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float per = (dm.widthPixels - 42 * dm.density) / 3;
			int show = (int) Math.floor(per);
			android.view.ViewGroup.LayoutParams imageParams = v.getLayoutParams();
			imageParams.width = show;
			imageParams.height = show;
			v.requestLayout();
		}
	}

	/**
	 * Each photo handler passes every ';' entry, still including any comma parts, to the pager,
	 * along with its own fixed index (0 to 5).
	 */
	@OnClick(R.id.iv_1)
	public void clickIV1(View view) {
		String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(SeniorHelpDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 0);
		startActivity(intent);
	}

	@OnClick(R.id.iv_2)
	public void clickIV2(View view) {
		String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(SeniorHelpDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 1);
		startActivity(intent);
	}

	@OnClick(R.id.iv_3)
	public void clickIV3(View view) {
		String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(SeniorHelpDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 2);
		startActivity(intent);
	}

	@OnClick(R.id.iv_4)
	public void clickIV4(View view) {
		String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(SeniorHelpDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 3);
		startActivity(intent);
	}

	@OnClick(R.id.iv_5)
	public void clickIV5(View view) {
		String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(SeniorHelpDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 4);
		startActivity(intent);
	}

	@OnClick(R.id.iv_6)
	public void clickIV6(View view) {
		String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(SeniorHelpDetailActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 5);
		startActivity(intent);
	}

	/**
	 * Replaces the input bar's layout params with full width, wrap height and the given bottom
	 * margin, discarding any other params from the layout.
	 */
	private void setBottomHeight(int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, height);
		llDoComment.setLayoutParams(params);
		llDoComment.invalidate();
	}

	/** 表情 初始化 */
	private void initExpressionAdapter() {
		reslistOne = ApplicationSetting.getExpressionRes(1);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			View gv = getGridChildView(i);
			views.add(gv);
		}
		expressionPagerAdapter = new ExpressionPagerAdapter(views);
		iPager.setAdapter(expressionPagerAdapter);
		iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4 || position == 5) {
					expressPageChange(0, position);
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

	/**
	 * Page i shows 21 expressions (three rows of seven): pages 0 to 4 take 21-entry slices up to
	 * index 105, and page 5 takes the rest. The list must hold at least 105 entries or subList
	 * throws.
	 */
	private View getGridChildView(int i) {
		View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		Boolean isBigImage = false;
		if (i == 0) {
			Log.d("listsize", reslistOne.size() + "");
			gv.setNumColumns(7);// 设置成7列
			List<String> list1 = reslistOne.subList(0, 21);
			list.addAll(list1);
		} else if (i == 1) {
			gv.setNumColumns(7);// 设置成7列
			list.addAll(reslistOne.subList(21, 42));
		} else if (i == 2) {
			gv.setNumColumns(7);// 设置成7列
			list.addAll(reslistOne.subList(42, 63));
		} else if (i == 3) {
			gv.setNumColumns(7);// 设置成7列
			list.addAll(reslistOne.subList(63, 84));
		} else if (i == 4) {
			gv.setNumColumns(7);// 设置成7列
			list.addAll(reslistOne.subList(84, 105));
		} else if (i == 5) {
			gv.setNumColumns(7);// 设置成7列
			list.addAll(reslistOne.subList(105, reslistOne.size()));
		}
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list, isBigImage);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item name is looked up as a public static field of SmileUtils, and its
				// String value is appended as smiley text; a name with no such field is logged and
				// nothing is appended.
				String filename = expressionAdapter.getItem(position);
				try {
					// 按表情名反射读取 SmileUtils 中对应的常量
					Class<?> clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
					Field field = clz.getField(filename);
					etText.append(SmileUtils.getSmiledText(SeniorHelpDetailActivity.this, (String) field.get(null)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	/**
	 * Only index 0 is handled: the dot matching position is selected, the other five are cleared,
	 * and the pager is moved to that page, which is a no-op when the call comes from
	 * onPageSelected.
	 */
	public void expressPageChange(int index, int position) {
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

	/**
	 * Opens the author's profile unless the viewer is the author.
	 */
	@OnClick(R.id.tv_name)
	public void otherUser(View v) {
		if (PreferenceManage.getUserId() != otherId) {
			Bundle bundle = new Bundle();
			bundle.putInt("userId", otherId);
			forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
		}

	}

	/**
	 * Fetches the post's comments into circleCommentList and reports task 303 with 201 on success
	 * or with the exception's code.
	 */
	private void loadData() {
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					circleCommentList = BaseService.getCircleService().getCircleComments(circleId, 5, userId);
					sendMessage(303, 201);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(303, e.getCode());
				}
			}
		});
	}

	// 显示回复
	private void showReply() {
		llFace.setVisibility(View.GONE);
		llDoComment.setVisibility(View.VISIBLE);
	}

	// 加载详情
	private void getCircleInfo(final int id) {
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					circle = BaseService.getCircleService().getSeniorHelpCirclesInfo(5, id, userId, lat, lon);
					sendMessage(363, 201);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(363, e.getCode());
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
				// A 303 with a null list, meaning the fetch threw, changes nothing. The first
				// non-empty list creates the adapter and its three listeners; later lists only
				// refresh it.
				if (taskId == 303 && circleCommentList != null) {
					if (circleCommentList.size() > 0) {
						scrollListView.setVisibility(View.VISIBLE);
						if (adapter == null) {
							adapter = new CircleCommentAdapter(SeniorHelpDetailActivity.this, circleCommentList, userId, 0);
							adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {

								@Override
								public void clickToForward(CircleReply circle) {
									Bundle bundle = new Bundle();
									if (circle.getUser_id() != userId) {
										bundle.putInt("userId", circle.getUser_id());
										forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
									}
								}
							});
							adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {

								@Override
								public void clickToDelete(final CircleReply comment, final int type) {
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SeniorHelpDetailActivity.this);
									simpleAlertDialog.setMessage("确认删除此条评论或回复?");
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
																if (type == 1) {
																	BaseService.getCircleService().deleteMyCircleComment(userId, comment.getId(), 5);
																	sendMessage(332, 200);
																} else if (type == 2) {
																	BaseService.getCircleService().deleteMyCommentRepley(userId, comment.getId(), 5);
																	sendMessage(332, 200);
																}
															} catch (MyException e) {
																e.printStackTrace();
																sendMessage(332, e.getCode());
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
							adapter.setReplyClickListener(new CircleCommentAdapter.OnReplyClickListener() {

								@Override
								public void clickToReply(CircleReply comment) {
									// Storing the comment as the tag makes the send handler reply
									// to it instead of commenting on the post.
									etText.setHint("回复@" + comment.getNickname());
									etText.setTag(comment);
									showReply();
								}
							});
							scrollListView.setAdapter(adapter);
							scrollListView.setVisibility(View.VISIBLE);
							scrollListView.setSelection(selected);
						} else {
							adapter.refreshData(circleCommentList);
						}
					} else {
						if (adapter != null) {
							adapter.refreshData(circleCommentList);
						}
						scrollListView.setVisibility(View.GONE);
					}
				} else if (taskId == 320) {
					toast("评论成功!");
					kyLoadingBuilder.dismiss();
					etText.setText("");
					llDoComment.setVisibility(View.GONE);
					selected = scrollListView.getSelectedItemPosition();
					loadData();
				} else if (taskId == 331) {
					toast("删除成功!");
					setResult(RESULT_DELETE, new Intent().putExtra(CIRCLE_POSITION, posistion));
					finish();
				} else if (taskId == 332) {
					toast("删除成功!");
					loadData();
				} else if (taskId == 363 && circle != null) {
					otherId = circle.getUser_id();
					isSelfPraiseInit = circle.getIfpraise() == 1 ? true : false;
					initView();
					loadData();
					initListeners();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		asyncWork(new Runnable() {

			@Override
			public void run() {
				// 详情未加载成功时没有点赞状态需要同步
				if (circle == null) {
					return;
				}
				try {
					if (!isSelfPraiseInit && circle.getIfpraise() == 1) {
						BaseService.getCircleService().praiseCircle(circle.getId(), userId, 5);
						isSelfPraiseInit = true;
					} else if (circle.getIfpraise() == 0 && isSelfPraiseInit) {
						BaseService.getCircleService().cancelPraiseCircle(userId, 5, circle.getId());
						isSelfPraiseInit = false;
					}
				} catch (MyException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
