/*
 * Shows the detail of one community post fetched by id: author, content, photos, counts and the
 * comment thread, with actions to comment, reply, praise, report or delete. onCreate only starts
 * the detail fetch. Each background job except the onStop praise sync reports a numeric task id
 * (364 detail, 303 comments, 320 comment sent, 331 post deleted, 332 comment deleted), and
 * onTaskComplete handles it on the UI thread. Only when 364 arrives with a post does the screen
 * fill its views, load comments and attach the listeners in initListeners, which read circle.
 * Praise is toggled locally and pushed to the server in onStop by comparing it with
 * isSelfPraiseInit.
 */
package com.raldalor.campus.activity;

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
import android.view.ViewGroup;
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
import com.raldalor.campus.data.bean.CommunityFindLover;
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

/**
 * 找基友详情
 */
@ContentView(R.layout.activity_community_findlover_detail)
public class FindLoverDetailActivity extends BaseActivity {

	@ViewInject(R.id.root)
	private LinearLayout root;

	@ViewInject(R.id.iv_report)
	private ImageView ivReport;
	@ViewInject(R.id.ll_location)
	private LinearLayout llLocation;
	@ViewInject(R.id.tv_location)
	private TextView tvLocation;
	@ViewInject(R.id.tv_comment)
	private TextView tvComment;
	@ViewInject(R.id.tv_praise)
	private TextView tvPraise;
	@ViewInject(R.id.tv_visit)
	private TextView tvVisit;
	@ViewInject(R.id.tv_distance)
	private TextView tvDistance;
	@ViewInject(R.id.iv_praise)
	private ImageView ivPraise;
	@ViewInject(R.id.iv_delete)
	private ImageView ivDelete;
	@ViewInject(R.id.head)
	private ImageView head;
	@ViewInject(R.id.nickname)
	private TextView nickname;
	@ViewInject(R.id.release_time)
	private TextView releaseTime;
	@ViewInject(R.id.tv_content)
	private TextView tvContent;
	@ViewInject(R.id.age)
	private TextView tvAge;// 年龄职位
	@ViewInject(R.id.school)
	private TextView school;
	@ViewInject(R.id.gender)
	private ImageView gender;
	@ViewInject(R.id.rl_gender)
	private RelativeLayout rlGender;
	@ViewInject(R.id.ll_photos)
	private LinearLayout llPhotos;


	@ViewInject(R.id.heartLayout)
	private PeriscopeLayout periscopeLayout;// 点赞动画
	@ViewInject(R.id.ll_to_comment)
	private LinearLayout toComment;// 到评论
	@ViewInject(R.id.ll_to_praise)
	private LinearLayout toPraise;// 点赞


	@ViewInject(R.id.dot1)
	private ImageView dot1;

	@ViewInject(R.id.slv_comment)
	private ScrollListView scrollListView;
	private CircleCommentAdapter adapter;

	@ViewInject(R.id.iv_emotions)
	private ImageView ivImotions;
	@ViewInject(R.id.et_text)
	private EditText etText;
	@ViewInject(R.id.btn_send)
	private Button btnSend;
	@ViewInject(R.id.ll_face_container)
	private LinearLayout llFace;


	@ViewInject(R.id.iv_sex)
	private ImageView iv_sex;
	@ViewInject(R.id.tv_height)
	private TextView tv_height;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_constellation)
	private TextView tv_constellation;
	@ViewInject(R.id.ll_sex_age)
	private LinearLayout ll_sex_age;
	@ViewInject(R.id.tv_school_forclassmate)
	private TextView tv_school_forclassmate;


	/**
	 * Created fresh for each send; it is dismissed in the 320 branch of onTaskComplete and also in
	 * the send job's catch.
	 */
	private KyLoadingBuilder kyLoadingBuilder;
	private CircleInfo user;
	private InputMethodManager manager;
	/**
	 * Comments from the last loadData call; null until the first fetch succeeds, and the 303
	 * branch does nothing while it is null.
	 */
	private List<CircleReply> circleCommentList;
	private int ac_from = 0;
	/**
	 * List position passed in with CIRCLE_POSITION (default -1) and handed back unchanged under
	 * the same key in the RESULT_DELETE result.
	 */
	private int posistion = -1;
	@ViewInject(R.id.tv_content_tag)
	private TextView tv_content_tag;


	@ViewInject(R.id.ll_wirte)
	private LinearLayout llWirte;
	private int page = 1;
	/**
	 * The loaded post; null until a 364 fetch succeeds. initView, every listener in initListeners
	 * and onStop read it.
	 */
	private CommunityFindLover circle = null;

	/**
	 * Intent keys: onCreate reads CIRCLE_ID and CIRCLE_POSITION, and CIRCLE_POSITION is also the
	 * key of the delete result, whose result code is RESULT_DELETE.
	 */
	public static final String CIRCLE = "circle";
	public static final String CIRCLE_ID = "circle_id";
	public static final String CIRCLE_POSITION = "circle_postion";
	public static final int RESULT_DELETE = 1;

	/**
	 * Id from the launching intent; used for the detail fetch, the comment fetch and the post
	 * delete.
	 */
	private int circleId;

	/**
	 * Current user, read once when the activity object is created; compared with post and comment
	 * owners to choose delete or report and to decide profile links.
	 */
	private int userId = PreferenceManage.getUserId();
	/**
	 * Post author's id, set in the 364 branch; otherUser opens that profile only when it differs
	 * from the current user.
	 */
	private int otherId;
	private Boolean inputIsShowing = false;

	@ViewInject(R.id.ll_do_comment)
	private LinearLayout llDoComment;

	/**
	 * Expression names; replaced in initExpressionAdapter and sliced into six pages of 21, the
	 * last taking the rest.
	 */
	private List<String> reslistOne = new ArrayList<String>();
	/**
	 * Position restored with setSelection, and only when the comment adapter is first created.
	 */
	private int selected = 0;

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

	/**
	 * Second photo row; initView shows it only for four to six photo entries and hides it when the
	 * photo field is missing, empty or unreadable.
	 */
	@ViewInject(R.id.ll_photos_second)
	private LinearLayout ll_photos_second;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setSwipeBackEnable(true);
		// The extras bundle must be present; a missing CIRCLE_ID makes getInt return 0, which is
		// then fetched as the id.
		circleId = getIntent().getExtras().getInt(CIRCLE_ID);
		posistion = getIntent().getExtras().getInt(CIRCLE_POSITION, -1);
		// Only the fetch starts here; views and listeners are set up when task 364 completes.
		getCircleInfo(circleId);
	}

	/**
	 * Called once, from the 364 branch after initView, so every handler here can rely on circle
	 * being loaded.
	 */
	private void initListeners() {

		toComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the tag makes the next send a top-level comment; clickToReply puts the
				// target comment in the tag instead.
				etText.setTag(null);
				etText.setHint("添加评论");
				showReply();
			}
		});
		toPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Pins the heart layout's height in pixels to its current measured value before
				// the animation adds a heart.
				int h = periscopeLayout.getMeasuredHeight();
				Log.d("--zy--", "getMeasuredWidth:   " + periscopeLayout.getMeasuredWidth() + "   getMeasuredHeight:   " + periscopeLayout.getMeasuredHeight());
				com.raldalor.campus.utils.ViewUtils.setH_INPX(periscopeLayout, h);

				periscopeLayout.addHeart();
				// Only the local model, icon and count change here; the server is told in onStop.
				// Example: praise 5 with ifpraise 1 becomes 4 with ifpraise 0. If ifpraise is 1
				// but the count is 0, neither branch runs and only the heart animation plays.
				if (circle.getPraise() > 0 && circle.getIfpraise() == 1) {
					ivPraise.setImageResource(R.drawable.circle_praise);
					tvPraise.setText((circle.getPraise() - 1) + "");
					circle.setPraise(circle.getPraise() - 1);
					circle.setIfpraise(0);

					toast("取消成功");

				} else if (circle.getIfpraise() == 0) {
					ivPraise.setImageResource(R.drawable.circle_praise_pressed);
					tvPraise.setText((circle.getPraise() + 1) + "");
					circle.setIfpraise(1);
					circle.setPraise(circle.getPraise() + 1);

					toast("点赞成功");
				}

			}
		});
		// 点击表情键盘弹出表情布局
		ivImotions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The emoji panel is toggled 200 ms after hiding the keyboard, which gives the
				// soft input time to close before the panel changes the layout.
				hideSoftInput(etText.getWindowToken());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// A visible panel closes and focus returns to the text field; a hidden one
						// opens.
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

		// 确认回复
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Hiding the keyboard also resets the comment bar's bottom margin through
				// setBottomHeight(0).
				hideSoftInput(etText.getWindowToken());
				// 判断是否认证
				if (!isVerified()) {
					// An unverified user gets a dialog whose positive button opens
					// LocateVerifyActivity; nothing is sent.
					final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(FindLoverDetailActivity.this);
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
					// Trimmed, so a message of only spaces counts as empty and gets an inline
					// error instead of a request.
					final String text = etText.getText().toString().trim();
					if (TextUtils.isEmpty(text)) {
						etText.setError("不能回复空白哟~");
					} else {
						kyLoadingBuilder = new KyLoadingBuilder(FindLoverDetailActivity.this);
						kyLoadingBuilder.setIcon(R.drawable.loading);
						kyLoadingBuilder.setOutsideTouchable(false);
						kyLoadingBuilder.show();
						asyncWork(new Runnable() {
							@Override
							public void run() {
								try {
									// A CircleReply in the tag means the user tapped reply on a
									// comment; its type (1 or 2) is passed through and its author
									// becomes the reply target. For any other type nothing is
									// sent, and the job still reports task 320 with 200.
									if (etText.getTag() != null) {
										CircleReply comment = (CircleReply) etText.getTag();
										if (comment.getType() == 1) {
											BaseService.getCommunityCircleListService().replyCircle(3, comment.getId(), userId, text, 1, comment.getUser_id());
										}
										if (comment.getType() == 2) {
											BaseService.getCommunityCircleListService().replyCircle(3, comment.getId(), userId, text, 2, comment.getUser_id());
										}
									} else {
										// No tag: a new comment on the post itself, using the
										// loaded post's id.
										BaseService.getCommunityCircleListService().commentCircle(3, circle.getId(), userId, text);
									}
									// Success and failure both report task 320, whose branch
									// clears the bar and reloads comments.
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
		ivReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local id shadows the circleId field and comes from the loaded post.
				int circleId = circle.getId();
				dialog = new MyChooseDialog();
				View view = LayoutInflater.from(FindLoverDetailActivity.this).inflate(R.layout.bottom_activity_report, null);
				initexitDialog(view, circleId);
				dialog.initDialog(view, FindLoverDetailActivity.this, R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle, true);
				dialog.show();
			}
		});
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(FindLoverDetailActivity.this);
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
									// Uses the circleId field from the intent, not circle.getId().
									BaseService.getCircleService().deleteMyCircle(userId, circleId, 3);
									// Task 331 finishes the screen with RESULT_DELETE.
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


	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * Resets the comment bar margin first; a null token skips only the keyboard step.
	 */
	private void hideSoftInput(IBinder token) {
		setBottomHeight(0);
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Report bottom sheet, created anew on each report tap and dismissed by either of its two
	 * buttons.
	 */
	private MyChooseDialog dialog;

	/**
	 * Wires the buttons of the inflated report layout; the report button passes the post id to
	 * ReportCircleActicity under the key circleId.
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
			public void onClick(View v) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("circleId", circleId);
				forward(ReportCircleActicity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
			}
		});
	}


	/**
	 * Fills the profile row, content, counts, photo grid and owner-only controls from circle, then
	 * builds the emoji pager and sets up the text field. Style 1 and style 2 lay out the profile
	 * row differently; any other style leaves those views as the layout defines them.
	 */
	private void initView() {
		if (circle.getStyle() == 1) {
			// The literal string "null" is treated the same as a missing height.
			if (circle.getHeight() != null && !TextUtils.isEmpty(circle.getHeight()) && !circle.getHeight().equals("null")) {
				tv_height.setVisibility(View.VISIBLE);
				tv_height.setText(circle.getHeight());
			} else {
				tv_height.setVisibility(View.GONE);
			}

			ll_sex_age.setVisibility(View.GONE);
			tv_constellation.setVisibility(View.GONE);
			tv_school_forclassmate.setVisibility(View.GONE);
			tv_content_tag.setText(" 自己 ");

			// Both styles prefix the content with spaces and pass it through
			// SmileUtils.getSmiledText, the same call the emoji grid uses for inserted
			// expressions.
			tvContent.setText(SmileUtils.getSmiledText(FindLoverDetailActivity.this, "             " + circle.getContent()));
		} else if (circle.getStyle() == 2) {

			tv_content_tag.setText(" 帮童鞋 ");
			tvContent.setText(SmileUtils.getSmiledText(FindLoverDetailActivity.this, "             " + circle.getContent()));

			if (circle.getHeight() != null && !TextUtils.isEmpty(circle.getHeight()) && !circle.getHeight().equals("null")) {
				tv_height.setVisibility(View.VISIBLE);
				tv_height.setText(circle.getHeight());
			} else {
				tv_height.setVisibility(View.GONE);
			}

			ll_sex_age.setVisibility(View.VISIBLE);
			tv_age.setText(circle.getAge() + "");
			// An age of 0 shows as blank instead of "0".
			if (circle.getAge() == 0)
				tv_age.setText("");
			if (circle.getStar() == 0) {
				tv_constellation.setVisibility(View.GONE);
			} else {
				tv_constellation.setVisibility(View.VISIBLE);
			}
			// star is 1-based into the constellation array: star 3 reads index 2. star 0 gives
			// index -1, which the catch turns into blank text; the view is already hidden in that
			// case.
			try {
				String[] str_array = getResources().getStringArray(R.array.constellation);
				String str = str_array[circle.getStar() - 1];
				tv_constellation.setText(str);

			} catch (Exception e) {
				e.printStackTrace();
				tv_constellation.setText("");
			}

			tv_school_forclassmate.setVisibility(View.VISIBLE);
			tv_school_forclassmate.setText(circle.getSchool());

			// Sex values other than 1 and 2 leave iv_sex with its layout image.
			if (circle.getSex() == 1) {
				iv_sex.setImageResource(R.drawable.nan);
			} else if (circle.getSex() == 2) {
				iv_sex.setImageResource(R.drawable.nv);
			}
		}
		// Marks the first emoji page as current before the pager is built.
		dot1.setSelected(true);

		nickname.setText(StringUtil.checkStr(circle.getNickname()));

		Glide.with(this).load(circle.getAvatar()).into(head);
		school.setText(StringUtil.checkStr(circle.getU_school()));

		if (circle.getTime() > 0) {
			releaseTime.setText(StringUtil.getActiveTime(circle.getTime()));
		} else {
			releaseTime.setText("");
		}

		// The icon reflects the praise state as loaded, which the 364 branch stores just before
		// calling this method.
		if (isSelfPraiseInit) {
			ivPraise.setImageResource(R.drawable.circle_praise_pressed);
		} else {
			ivPraise.setImageResource(R.drawable.circle_praise);
		}

		// Zero and negative counts both show as "0"; the same holds for praise and visits below.
		if (circle.getComment() > 0) {
			tvComment.setText("" + circle.getComment());
		} else {
			tvComment.setText("0");
		}

		if (circle.getPraise() > 0) {
			tvPraise.setText("" + circle.getPraise());
		} else {
			tvPraise.setText("0");
		}

		if (circle.getVisit() > 0) {
			tvVisit.setText("" + circle.getVisit());
		} else {
			tvVisit.setText("0");
		}

		// Non-positive distances show "0米" instead of going through StringUtil.getDistance.
		if (circle.getDistance() > 0) {
			tvDistance.setText(StringUtil.getDistance(circle.getDistance()));
		} else {
			tvDistance.setText("0米");
		}

		// Any u_sex other than 1, including 0, gets the woman icon and background.
		int sex = circle.getU_sex();
		if (sex == 1) {
			gender.setImageResource(R.drawable.man);

			rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
		} else {
			gender.setImageResource(R.drawable.woman);

			rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);
		}
		// A birth of 0 leaves tvAge as the layout sets it.
		if (circle.getBirth() != 0) {
			tvAge.setText("" + StringUtil.getAge(circle.getBirth()));
		}
		// The location row is only ever shown here, never hidden, so empty text keeps the layout's
		// visibility.
		if (!TextUtils.isEmpty(circle.getLocation_text())) {
			llLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(circle.getLocation_text());
		}

		// photos is a ';'-separated list whose entries may hold ','-separated parts; only the
		// first part is loaded as the thumbnail. Example: "a.jpg,b.jpg;c.jpg" fills iv1 with a.jpg
		// and iv2 with c.jpg. A null photos field throws at split, and the catch hides both rows.
		try {

			String[] adds = null;
			adds = circle.getPhotos().split(";");

			// An empty string is caught by isEmpty, because splitting it yields one empty entry
			// rather than none.
			if (TextUtils.isEmpty(circle.getPhotos()) || adds == null || adds.length == 0) {

				llPhotos.setVisibility(View.GONE);
				ll_photos_second.setVisibility(View.GONE);
			} else {

				// Only counts 1 to 6 have a branch; with more entries llPhotos is shown but no
				// slot is made visible here. Slots past the count keep their layout visibility.
				llPhotos.setVisibility(View.VISIBLE);
				if (adds.length == 1) {
					String[] m1 = adds[0].split(",");
					iv1.setVisibility(View.VISIBLE);

					if (m1.length > 1) {
						Glide.with(this).load(m1[0]).into(iv1);
					} else {

						Glide.with(this).load(adds[0]).into(iv1);
					}
				} else if (adds.length == 2) {

					String[] m1 = adds[0].split(",");
					String[] m2 = adds[1].split(",");

					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);

					if (m1.length > 1) {
						Glide.with(this).load(m1[0]).into(iv1);
					} else {
						Glide.with(this).load(adds[0]).into(iv1);
					}

					if (m2.length > 1) {
						Glide.with(this).load(m2[0]).into(iv2);
					} else {
						Glide.with(this).load(adds[1]).into(iv2);
					}

				} else if (adds.length == 3) {

					String[] m1 = adds[0].split(",");
					String[] m2 = adds[1].split(",");
					String[] m3 = adds[2].split(",");

					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);

					if (m1.length > 1) {
						Glide.with(this).load(m1[0]).into(iv1);
					} else {
						Glide.with(this).load(adds[0]).into(iv1);
					}

					if (m2.length > 1) {
						Glide.with(this).load(m2[0]).into(iv2);
					} else {
						Glide.with(this).load(adds[1]).into(iv2);
					}

					if (m3.length > 1) {
						Glide.with(this).load(m3[0]).into(iv3);
					} else {
						Glide.with(this).load(adds[2]).into(iv3);
					}

				} else if (adds.length == 4) {

					// From four entries on, the second row is shown as well.
					ll_photos_second.setVisibility(View.VISIBLE);

					String[] m1 = adds[0].split(",");
					String[] m2 = adds[1].split(",");
					String[] m3 = adds[2].split(",");
					String[] m4 = adds[3].split(",");

					iv1.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					iv4.setVisibility(View.VISIBLE);

					if (m1.length > 1) {
						Glide.with(this).load(m1[0]).into(iv1);
					} else {
						Glide.with(this).load(adds[0]).into(iv1);
					}

					if (m2.length > 1) {
						Glide.with(this).load(m2[0]).into(iv2);
					} else {
						Glide.with(this).load(adds[1]).into(iv2);
					}

					if (m3.length > 1) {
						Glide.with(this).load(m3[0]).into(iv3);
					} else {
						Glide.with(this).load(adds[2]).into(iv3);
					}

					if (m4.length > 1) {
						Glide.with(this).load(m4[0]).into(iv4);
					} else {
						Glide.with(this).load(adds[3]).into(iv4);
					}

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

					if (m1.length > 1) {
						Glide.with(this).load(m1[0]).into(iv1);
					} else {
						Glide.with(this).load(adds[0]).into(iv1);
					}

					if (m2.length > 1) {
						Glide.with(this).load(m2[0]).into(iv2);
					} else {
						Glide.with(this).load(adds[1]).into(iv2);
					}

					if (m3.length > 1) {
						Glide.with(this).load(m3[0]).into(iv3);
					} else {
						Glide.with(this).load(adds[2]).into(iv3);
					}

					if (m4.length > 1) {
						Glide.with(this).load(m4[0]).into(iv4);
					} else {
						Glide.with(this).load(adds[3]).into(iv4);
					}

					if (m5.length > 1) {
						Glide.with(this).load(m5[0]).into(iv5);
					} else {
						Glide.with(this).load(adds[4]).into(iv5);
					}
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
					iv6.setVisibility(View.VISIBLE);//有六张图片，就要显示两个ll图片列表

					if (m1.length > 1) {
						Glide.with(this).load(m1[0]).into(iv1);
					} else {
						Glide.with(this).load(adds[0]).into(iv1);
					}

					if (m2.length > 1) {
						Glide.with(this).load(m2[0]).into(iv2);
					} else {
						Glide.with(this).load(adds[1]).into(iv2);
					}

					if (m3.length > 1) {
						Glide.with(this).load(m3[0]).into(iv3);
					} else {
						Glide.with(this).load(adds[2]).into(iv3);
					}

					if (m4.length > 1) {
						Glide.with(this).load(m4[0]).into(iv4);
					} else {
						Glide.with(this).load(adds[3]).into(iv4);
					}

					if (m5.length > 1) {
						Glide.with(this).load(m5[0]).into(iv5);
					} else {
						Glide.with(this).load(adds[4]).into(iv5);
					}

					if (m6.length > 1) {
						Glide.with(this).load(m6[0]).into(iv6);
					} else {
						Glide.with(this).load(adds[5]).into(iv6);
					}
				}
			}

		} catch (Exception e) {
			llPhotos.setVisibility(View.GONE);

			ll_photos_second.setVisibility(View.GONE);
		}
		// Every slot gets the grid size first; iv1 may then be resized below.
		initEightPhotoViewSize(iv1, iv2, iv3, iv4, iv5, iv6);

		// A single photo is sized to half the screen width through setWH_INPECENT. The else branch
		// repeats the grid size already set above. If photos is null, the else branch runs.
		if (circle.getPhotos() != null && circle.getPhotos().split(";").length == 1) {
			com.raldalor.campus.utils.ViewUtils.setWH_INPECENT(iv1, WindowsUtils.getWidth(FindLoverDetailActivity.this), 0.5, 0.5);

		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float dp_size = 14 * 3;
			float px_size = dp_size * dm.density;
			float imageSize = (dm.widthPixels - px_size) / 3;
			int ceil = (int) Math.floor(imageSize);
			ViewGroup.LayoutParams lp = iv1.getLayoutParams();
			lp.width = ceil;
			lp.height = ceil;
			iv1.requestLayout();
		}

		/******如果是自己本人的动态，可以进行删除操作.否则可以进行举报**************/
		if (circle.getUser_id() == userId) {
			ivDelete.setVisibility(View.VISIBLE);
		} else {
			ivDelete.setVisibility(View.GONE);
		}

		if (circle.getUser_id() == userId) {
			ivReport.setVisibility(View.GONE);
		} else {
			ivReport.setVisibility(View.VISIBLE);
		}
		// Hidden until the 303 branch finds at least one comment.
		scrollListView.setVisibility(View.GONE);
		initExpressionAdapter();
		manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		// Keeps the keyboard closed when the screen opens; it appears only from the text field's
		// touch listener.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		etText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llFace.setVisibility(View.GONE);
				etText.setFocusable(true);
				etText.setFocusableInTouchMode(true);
				etText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(etText, 0);
				// Resets the emoji button icon and tag when the tag says the panel was showing.
				if (null != ivImotions.getTag() && ivImotions.getTag().equals("showing")) {
					ivImotions.setImageResource(R.drawable.expression);
					ivImotions.setTag("missing");
				}
				// Returning true consumes the touch, so the field's own touch handling such as
				// cursor placement does not run; focus and the keyboard are requested above
				// instead.
				return true;
			}
		});

	}

	/**
	 * Gives each view a square side of floor((screen width - 42dp in px) / 3). Example: 1080 px
	 * wide at density 3 gives (1080 - 126) / 3 = 318 px.
	 */
	private void initEightPhotoViewSize(View... view) {
		for (View view2 : view) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float dp_size = 14 * 3;
			float px_size = dp_size * dm.density;
			float imageSize = (dm.widthPixels - px_size) / 3;
			int ceil = (int) Math.floor(imageSize);
			ViewGroup.LayoutParams lp = view2.getLayoutParams();
			lp.width = ceil;
			lp.height = ceil;
			view2.requestLayout();
		}
	}

	/**
	 * Each slot opens ImagePagerActivity over the whole ';'-split list at its own index; entries
	 * go through whole, including any ',' parts.
	 */
	@OnClick(R.id.iv_1)
	public void clickIV1(View view) {
		final String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 0);
		startActivity(intent);
	}

	@OnClick(R.id.iv_2)
	public void clickIV2(View view) {
		final String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 1);
		startActivity(intent);
	}

	@OnClick(R.id.iv_3)
	public void clickIV3(View view) {
		final String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 2);
		startActivity(intent);
	}

	@OnClick(R.id.iv_4)
	public void clickIV4(View view) {
		final String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 3);
		startActivity(intent);
	}

	@OnClick(R.id.iv_5)
	public void clickIV5(View view) {
		final String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 4);
		startActivity(intent);
	}

	@OnClick(R.id.iv_6)
	public void clickIV6(View view) {
		final String[] strs = circle.getPhotos().split(";");
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", strs);
		intent.putExtra("image_index", 5);
		startActivity(intent);
	}

	/**
	 * Replaces the comment bar's layout params with full-width, wrap-content ones and the given
	 * bottom margin; hideSoftInput is the only caller and passes 0.
	 */
	private void setBottomHeight(int height) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, height);
		llDoComment.setLayoutParams(params);
		llDoComment.invalidate();
	}

	/**
	 * Emoji pager with six grid pages; dot1 to dot6 mark the current page.
	 */
	@ViewInject(R.id.vPager)
	private ViewPager iPager;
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

	private ExpressionPagerAdapter expressionPagerAdapter;

	/**
	 * 初始化表情
	 */
	private void initExpressionAdapter() {
		// reslistOne must hold at least 105 names, or the subList calls in getGridChildView throw
		// while building the pages.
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
				// The condition covers every page index the adapter holds, so each swipe updates
				// the dots.
				if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4 || position == 5) {
					expressPageChange(0, position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 创建其中一个gridview
	 * 
	 * @param i
	 * @return
	 */
	private View getGridChildView(int i) {
		// Page i shows names 21*i up to 21*i+20 in a 7-column grid, three rows of seven; page 5
		// takes everything from index 105 to the end. Example: page 2 holds indices 42 to 62.
		View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		Boolean isBigImage = false;
		if (i == 0) {
			Log.d("listsize", reslistOne.size() + "");
			gv.setNumColumns(7);
			List<String> list1 = reslistOne.subList(0, 21);
			list.addAll(list1);
		} else if (i == 1) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(21, 42));
		} else if (i == 2) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(42, 63));
		} else if (i == 3) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(63, 84));
		} else if (i == 4) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(84, 105));
		} else if (i == 5) {
			gv.setNumColumns(7);
			list.addAll(reslistOne.subList(105, reslistOne.size()));
		}

		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list, isBigImage);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item name is looked up as a public static field of SmileUtils, and that
				// field's string value is appended through getSmiledText. A name with no matching
				// field throws, is logged and inserts nothing.
				String filename = expressionAdapter.getItem(position);
				try {
					// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
					Class<?> clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
					Field field = clz.getField(filename);
					etText.append(SmileUtils.getSmiledText(FindLoverDetailActivity.this, (String) field.get(null)));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		return view;
	}

	
	/**
	 * For group 0 and pages 0 to 5, selects exactly one dot and moves the pager there. A group-0
	 * position outside that range changes no dot but still calls setCurrentItem; group 1 does
	 * nothing.
	 */
	public void expressPageChange(int i,int position){
		switch(i){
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
			}else if (position == 4) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(true);
				dot6.setSelected(false);
			}else if (position == 5) {
				dot1.setSelected(false);
				dot2.setSelected(false);
				dot3.setSelected(false);
				dot4.setSelected(false);
				dot5.setSelected(false);
				dot6.setSelected(true);
			}
			iPager.setCurrentItem(position);
			break;
		case 1:
			break;
		}
	}

	
	/**
	 * Fetches the full comment list for circleId and reports task 303; called after the detail
	 * loads and after each comment, reply or comment delete.
	 */
	private void loadData() {
		asyncWork(new Runnable() {

			@Override
			public void run() {
				try {
					circleCommentList = BaseService.getCircleService().getCircleComments(circleId, 3, userId);
					sendMessage(303, 201);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(303, e.getCode());
				}
			}
		});
	}

	// 显示回复的布局
	private void showReply() {
		// The keyboard is not opened here; it appears only when the text field is touched.
		llFace.setVisibility(View.GONE);
		llDoComment.setVisibility(View.VISIBLE);
	}


	/**
	 * The sex/age row, shown only for style 2 posts, opens the author's profile.
	 */
	@OnClick(R.id.ll_sex_age)
	public void otherUser(View v) {
		if (PreferenceManage.getUserId() != otherId) {// 不是自己才跳转
			Bundle bundle = new Bundle();
			bundle.putInt("userId", otherId);
			forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
		}

	}

	private boolean isSelfPraiseInit = false;

	/**
	 * The stored coordinates are read before the job starts and sent with the ids. circle is
	 * assigned only when the call returns, so on failure it stays null and the 364 branch does
	 * nothing.
	 */
	private void getCircleInfo(final int id) {
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					circle = BaseService.getCircleService().getFindLoverCirclesInfo(3, id, userId, lat, lon);
					sendMessage(364, 201);
				} catch (MyException e) {
					e.printStackTrace();
					sendMessage(364, e.getCode());
				}
			}
		});
	}

	/**
	 * Dispatches on taskId alone; the result code given to sendMessage is not read here.
	 */
	@Override
	public void onTaskComplete(final int taskId) {
		super.onTaskComplete(taskId);
		// Every branch touches views, so all of them run through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A non-empty list builds the adapter and its three listeners on first use and
				// refreshes it afterwards; an empty list refreshes any existing adapter and hides
				// the list.
				if (taskId == 303 && circleCommentList != null) {
					if (circleCommentList.size() > 0) {
						scrollListView.setVisibility(View.VISIBLE);
						if (adapter == null) {
							adapter = new CircleCommentAdapter(FindLoverDetailActivity.this, circleCommentList, userId, 0);
							adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {
								@Override
								public void clickToForward(CircleReply circle) {
									Bundle bundle = new Bundle();
									if (circle.getUser_id() != userId) {//如果不是自己的评论
										bundle.putInt("userId", circle.getUser_id());
										forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
									}
								}
							});
							adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {
								@Override
								public void clickToDelete(final CircleReply comment, final int type) {
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(FindLoverDetailActivity.this);
									simpleAlertDialog.setMessage("确认删除此条评论或回复?");
									simpleAlertDialog.setTitle("警告");
									simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											simpleAlertDialog.dismiss();
											asyncWork(new Runnable() {
												@Override
												public void run() {
													// The delete runs in a job started from another
													// background job. Type 1 deletes a comment and type
													// 2 a reply, and both report task 332; any other
													// type sends nothing and reports nothing.
													asyncWork(new Runnable() {
														@Override
														public void run() {
															try {
																if (type == 1) {
																	BaseService.getCircleService().deleteMyCircleComment(userId, comment.getId(), 3);
																	sendMessage(332, 200);
																} else if (type == 2) {
																	BaseService.getCircleService().deleteMyCommentRepley(userId, comment.getId(), 3);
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
									// Storing the comment in the tag turns the next send into a
									// reply to it.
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
					// This value is only applied if the adapter is created during this reload.
					selected = scrollListView.getSelectedItemPosition();
					loadData();
				} else if (taskId == 331) {
					toast("删除成功!");
					// The caller receives the position it passed in, under CIRCLE_POSITION.
					setResult(RESULT_DELETE, new Intent().putExtra(CIRCLE_POSITION, posistion));
					finish();
				} else if (taskId == 332) {
					toast("删除成功!");
					loadData();
				} else if (taskId == 364 && null != circle) {
					otherId = circle.getUser_id();
					isSelfPraiseInit = circle.getIfpraise() == 1 ? true : false;
					initView();
					loadData();
					initListeners();
				}
			}
		});
	}

	/**
	 * Each stop pushes any net praise change made since the last sync. Example: the post loaded
	 * unpraised, the user taps praise and leaves, so ifpraise 1 against isSelfPraiseInit false
	 * calls praiseCircle and sets the flag true. Tapping twice returns ifpraise to 0 and no call
	 * is made.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		asyncWork(new Runnable() {
			@Override
			public void run() {
				// 详情尚未加载成功时没有可同步的点赞状态
				if (circle == null) {
					return;
				}
				try {
					// A failed call leaves the flag unchanged, so the next stop tries the same
					// change again.
					if (!isSelfPraiseInit && circle.getIfpraise() == 1) {
						BaseService.getCircleService().praiseCircle(circle.getId(), userId, 3);
						isSelfPraiseInit = true;
					} else if (circle.getIfpraise() == 0 && isSelfPraiseInit) {
						BaseService.getCircleService().cancelPraiseCircle(userId, 3, circle.getId());
						isSelfPraiseInit = false;
					}
				} catch (MyException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
