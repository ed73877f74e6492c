/*
 * Shows one feed post (a CircleInfo) with its author, photos, counts and comment thread, and lets
 * the viewer praise, comment, reply, report or delete. onCreate reads the post id from the intent
 * and passes the fetch to asyncWork; each piece of background work ends with sendMessage carrying
 * a task id, and onTaskComplete branches on those ids on the UI thread. There it fills the views,
 * wires the listeners and loads the comments. Comments and replies share one input bar: the
 * EditText's tag holds the reply target, or null for a top-level comment, and a six-page emoji
 * panel appends smileys to it. Praise taps change only the local CircleInfo, and onStop sends the
 * difference to the service; circle, circleCommentList and isSelfPraiseInit are written by
 * background runnables and read on the UI thread.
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
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ImageLoader;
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

@ContentView(R.layout.activity_circle_detail)
public class CircleDetailActivity extends BaseActivity {
    /**
     * Floating-heart view; the praise button pins its height in pixels and calls addHeart on every
     * tap, whether the tap adds or removes the praise.
     */
    @ViewInject(R.id.heartLayout)
    private PeriscopeLayout periscopeLayout;
    /**
     * dot1 to dot6 are the page indicator for the six emoji pages; expressPageChange keeps exactly
     * one of them selected.
     */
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
    /**
     * Emoji panel under the input bar; the emotion button toggles it, while typing, sending and
     * clickToEdit hide it.
     */
    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFace;
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.nickname)
    private TextView nickname;
    @ViewInject(R.id.school)
    private TextView school;
    @ViewInject(R.id.release_time)
    private TextView releaseTime;
    /**
     * Shown by initView only when the post's user_id equals the current userId; ivReport below
     * follows the opposite rule.
     */
    @ViewInject(R.id.iv_delete)
    private ImageView ivDelete;
    @ViewInject(R.id.iv_report)
    private ImageView ivReport;
    @ViewInject(R.id.rl_gender)
    private RelativeLayout rlGender;
    @ViewInject(R.id.gender)
    private ImageView gender;
    @ViewInject(R.id.age)
    private TextView tvAge;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.tv_distance)
    private TextView tvDistance;
    @ViewInject(R.id.tv_comment)
    private TextView tvComment;
    @ViewInject(R.id.tv_praise)
    private TextView tvPraise;
    @ViewInject(R.id.tv_visit)
    private TextView tvVisit;
    /**
     * The three rows of the photo grid; initView shows the first row for one to three photos, adds
     * the second for four to six, and adds the third for seven or eight.
     */
    @ViewInject(R.id.ll_photos)
    private LinearLayout llPhotos;
    @ViewInject(R.id.ll_photos_second)
    private LinearLayout ll_photos_second;
    @ViewInject(R.id.ll_photos_third)
    private LinearLayout ll_photos_third;
    /**
     * iv1 to iv8 are the eight photo slots, filled in order from the ";"-separated photo list;
     * each has a click handler that opens the pager at its own index.
     */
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
    @ViewInject(R.id.iv_7)
    private ImageView iv7;
    @ViewInject(R.id.iv_8)
    private ImageView iv8;
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;
    @ViewInject(R.id.slv_comment)
    private ScrollListView scrollListView;
    /**
     * Input bar for comments and replies; showReply makes it visible and a successful send hides
     * it again.
     */
    @ViewInject(R.id.ll_do_comment)
    private LinearLayout llDoComment;
    /**
     * Besides the text, its tag carries the CircleReply being answered; the send handler reads
     * that tag to choose between a reply call and a top-level comment call.
     */
    @ViewInject(R.id.et_text)
    private EditText etText;
    @ViewInject(R.id.iv_emotions)
    private ImageView ivImotions;
    @ViewInject(R.id.iv_praise)
    private ImageView ivPraise;
    @ViewInject(R.id.ll_to_praise)
    private LinearLayout toPraise;
    @ViewInject(R.id.ll_to_comment)
    private LinearLayout toComment;
    /**
     * Pager for the emoji panel, set up by initExpressionAdapter with six grid pages.
     */
    @ViewInject(R.id.vPager)
    private ViewPager iPager;
    @ViewInject(R.id.ll_location)
    private LinearLayout llLocation;
    private ExpressionPagerAdapter expressionPagerAdapter;
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    private CircleCommentAdapter adapter;
    @ViewInject(R.id.ll_wirte)
    private  LinearLayout llWirte;
    /**
     * Row index of this post in the caller's list, read from CIRCLE_POSITION with -1 when absent,
     * and handed back unchanged in the RESULT_DELETE intent.
     */
    private int posistion = -1;
    private ImageLoader imageLoader;
    private int page = 1;
    /**
     * Written by the loadData runnable and read in the 303 branch of onTaskComplete; a failed load
     * leaves the previous value in place.
     */
    private List<CircleReply> circleCommentList;
    /**
     * Null until the 308 result arrives; initView, initListeners and the photo click handlers read
     * it and assume it has been set.
     */
    private CircleInfo circle = null;
    /**
     * Read once when the activity object is built, so a change of the stored user id is not seen
     * while this screen lives.
     */
    private int userId = PreferenceManage.getUserId();
    /**
     * Kept as a field so the Cancel and Report buttons wired in initexitDialog can dismiss the
     * sheet that ivReport created.
     */
    private MyChooseDialog dialog;
    private int circleId;
    private Boolean inputIsShowing = false;
    /**
     * Assigned in initView, so clickToEdit depends on the post having loaded before it is tapped.
     */
    private InputMethodManager manager;
    /**
     * Full list of emoji names; getGridChildView slices it into pages of 21.
     */
    private List<String> reslistOne = new ArrayList<String>();
    private KyLoadingBuilder kyLoadingBuilder;
    /**
     * List position restored with setSelection when the comment adapter is first created; the 320
     * branch stores the selected position before reloading.
     */
    private int selected = 0;
    /**
     * Praise state last known to the server: set from ifpraise when the post loads, and updated by
     * onStop after each praise or cancel call so the next stop compares against it.
     */
    private boolean isSelfPraiseInit = false;

    private int ac_from = 0;
    private CircleInfo user;
    /**
     * Author of the post, copied from circle in the 308 branch; it is 0 until then and is sent as
     * the target user of top-level comments.
     */
    private int otherId;

    /**
     * Callers must use this constant rather than its name spelled out, because the key string
     * itself is "circle_postion".
     */
    public static final String CIRCLE_POSITION = "circle_postion";
    public static final String CIRCLE_ID = "circle_id";

    public static final String CIRCLE = "circle";
    /**
     * Result code set just before finish() after the post is deleted, with CIRCLE_POSITION in the
     * result intent.
     */
    public static final int RESULT_DELETE = 1;

    /**
     * The order matters: ViewUtils.inject must bind the fields before anything touches them, and
     * the intent extras must be read before getCircleInfo uses circleId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        imageLoader = new ImageLoader(this);
        // getExtras() must be non-null; a missing CIRCLE_ID reads as 0 and that id is requested.
        circleId = getIntent().getExtras().getInt(CIRCLE_ID);
        posistion = getIntent().getExtras().getInt(CIRCLE_POSITION, -1);
        getCircleInfo(circleId);

    }

    /**
     * Loads the post for the given id together with the stored latitude and longitude, then
     * reports 308 with 201 on success or with the exception's code on failure.
     */
    private void getCircleInfo(final int id) {
        // The coordinates are read here on the calling thread and captured as finals, so the
        // worker sees the values from the moment of the call.
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    circle = BaseService.getCircleService().getCirclesInfo(0, id, userId,lat,lon);
                    // The 308 branch of onTaskComplete checks only that circle is non-null, so
                    // after a failure the screen stays unfilled unless an earlier fetch had set
                    // circle.
                    sendMessage(308, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(308, e.getCode());
                }
            }
        });
    }

    @OnClick(R.id.include_title_left)
    public void back(View v) {
        finish();
    }

    /**
     * Opens the author's profile; when the author is the signed-in user, or before the post loads
     * and otherId is still 0 while the stored id differs, this either does nothing or opens the
     * profile for id 0.
     */
    @OnClick(R.id.iv_user_info)
    public void otherUser(View v) {
        if(PreferenceManage.getUserId() != otherId) {
            Bundle bundle = new Bundle();
            bundle.putInt("userId", otherId);
            forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
        }
    }

    /**
     * Called once from the 308 branch, after initView, because every handler here reads circle or
     * the views that initView prepared.
     */
    private void initListeners() {
        // Clearing the tag turns the next send into a top-level comment even if a reply target was
        // picked earlier.
        toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etText.setTag(null);
                etText.setHint("添加评论");
                showReply();
            }
        });
        // Toggles praise locally only; no request is made here, because onStop compares
        // circle.getIfpraise() with isSelfPraiseInit and sends one praise or cancel call.
        toPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The heart layout's height is fixed to its current measured height in pixels
                // before a heart is added.
                int height = periscopeLayout.getMeasuredHeight();
                Log.d("--zy--","getMeasuredWidth:   "+periscopeLayout.getMeasuredWidth()+
                "   getMeasuredHeight:   "+periscopeLayout.getMeasuredHeight());
                com.raldalor.campus.utils.ViewUtils.setH_INPX(periscopeLayout,height);
                periscopeLayout.addHeart();

                // Example: praise 5 with ifpraise 1 becomes 4 and 0. If ifpraise is 1 while the
                // count is already 0, neither branch runs and only the heart appears.
                if (circle.getPraise() > 0 && circle.getIfpraise() == 1) {
                    ivPraise.setImageResource(R.drawable.circle_praise);
                    tvPraise.setText("" + (circle.getPraise() - 1));
                    circle.setPraise(circle.getPraise() - 1);
                    circle.setIfpraise(0);
                    toast("取消成功");
                } else if(circle.getIfpraise()==0){
                    ivPraise.setImageResource(R.drawable.circle_praise_pressed);
                    tvPraise.setText("" + (circle.getPraise() + 1));
                    circle.setIfpraise(1);
                    circle.setPraise(circle.getPraise() + 1);
                    toast("点赞成功");
                }
            }
        });
        // Hides the keyboard first, then flips the emoji panel after 200 ms so that the flip
        // follows the hide request.
        ivImotions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput(etText.getWindowToken());
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (llFace.getVisibility() == View.VISIBLE) {
                            llFace.setVisibility(View.GONE);
                            // Closing the panel returns focus to the text field so typing can
                            // resume.
                            etText.requestFocus();
                        } else {
                            llFace.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);

            }
        });

        // Sends the typed text as a reply or a comment; unverified users get a dialog whose
        // positive button leads to LocateVerifyActivity.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(etText.getWindowToken());
                if (!isVerified()) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(CircleDetailActivity.this);
                    simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
                    simpleAlertDialog.setTitle("抱歉");
                    simpleAlertDialog.setNegativeButton("取消");
                    simpleAlertDialog.setPositiveButton("认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleAlertDialog.dismiss();
                            CircleDetailActivity.this.forward(LocateVerifyActivity.class);
                        }
                    });
                }else {
                    // Trimmed text is checked, so input made only of spaces is refused with an
                    // error on the field.
                    final String text = etText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        etText.setError("不能回复空白哟~");
                    } else {
                        // The loading dialog is not touchable outside; the 320 branch dismisses it
                        // on success and the catch below dismisses it on failure.
                        kyLoadingBuilder = new KyLoadingBuilder(CircleDetailActivity.this);
                        kyLoadingBuilder.setIcon(R.drawable.loading);
                        kyLoadingBuilder.setOutsideTouchable(false);
                        kyLoadingBuilder.show();
                        asyncWork(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The tag is read inside the runnable at run time; a
                                    // CircleReply tag makes a reply call with that item's id and
                                    // user, type 1 or 2 choosing the variant, and a null tag makes
                                    // a comment on the post addressed to otherId.
                                    if (etText.getTag() != null) {
                                        CircleReply comment = (CircleReply) etText.getTag();
                                        if (comment.getType() == 1)
                                            BaseService.getCircleService().replyCircle(comment.getId(), userId, text, comment.getUser_id(), 1);
                                        if (comment.getType() == 2)
                                            BaseService.getCircleService().replyCircle(comment.getId(), userId, text, comment.getUser_id(), 2);
                                    } else {
                                        BaseService.getCircleService().commentCircle(userId, circleId, text, otherId);
                                    }
                                    // Code 200 here and 201 in the load tasks are only the second
                                    // argument of sendMessage; the branches in onTaskComplete look
                                    // at the task id alone.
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

        // Opens a bottom sheet for reporting; a new MyChooseDialog and view are built on each tap
        // and stored in dialog so the sheet's buttons can dismiss it.
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int circle_id = circleId;
                dialog = new MyChooseDialog();
                View view = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.bottom_activity_report, null);
                initexitDialog(view,circle_id);
                dialog.initDialog(view, CircleDetailActivity.this, R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle, true);
                dialog.show();
            }
        });
        // Builds a confirmation dialog whose Delete button removes the post through deleteMyCircle
        // and reports 331, or the failure code under the same id.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(CircleDetailActivity.this);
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
                                    BaseService.getCircleService().deleteMyCircle(userId, circleId, 0);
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

    /**
     * The circleId parameter shadows the field of the same name; the Report button forwards
     * exactly this value to ReportCircleActicity under the key "circleId".
     */
    private void initexitDialog(View view,final int circleId) {
        Button btn_report = (Button)view.findViewById(R.id.btn_report);
        Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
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
                bundle.putInt("circleId",circleId);
                forward(ReportCircleActicity.class,bundle,R.anim.in_rightleft, R.anim.out_leftright);
            }
        });
    }

    /**
     * Splits the stored photo string on ";" and opens the full-screen pager at slot 0; the pager
     * gets whole entries, while the thumbnails use only the part of each entry before its first
     * ",".
     */
    @OnClick(R.id.iv_1)
    public void clickIV1(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 0);
        startActivity(intent);
    }

    /**
     * Same as clickIV1, opening the pager at index 1 for the second slot.
     */
    @OnClick(R.id.iv_2)
    public void clickIV2(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 1);
        startActivity(intent);
    }

    /**
     * Opens the pager at index 2, the third photo in the ";" list.
     */
    @OnClick(R.id.iv_3)
    public void clickIV3(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 2);
        startActivity(intent);
    }

    /**
     * Opens the pager at index 3, the first slot of the second row.
     */
    @OnClick(R.id.iv_4)
    public void clickIV4(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 3);
        startActivity(intent);
    }

    /**
     * Opens the pager at index 4 for the fifth slot.
     */
    @OnClick(R.id.iv_5)
    public void clickIV5(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 4);
        startActivity(intent);
    }

    /**
     * Opens the pager at index 5 for the sixth slot.
     */
    @OnClick(R.id.iv_6)
    public void clickIV6(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 5);
        startActivity(intent);
    }

    /**
     * Opens the pager at index 6, the first slot of the third row.
     */
    @OnClick(R.id.iv_7)
    public void clickIV7(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 6);
        startActivity(intent);
    }

    /**
     * Opens the pager at index 7, the last of the eight slots.
     */
    @OnClick(R.id.iv_8)
    public void clickIV8(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 7);
        startActivity(intent);
    }

    /**
     * Shows the input bar and hides the emoji panel without opening the keyboard; callers set the
     * hint and tag beforehand.
     */
    private void showReply() {
        llFace.setVisibility(View.GONE);
        llDoComment.setVisibility(View.VISIBLE);
    }

    /**
     * Fills every view from circle and prepares the input bar and emoji pager; it expects circle
     * to be non-null and runs only from the 308 branch.
     */
    private void initView() {
        // Matches the indicator to page 0, which is where the pager starts.
        dot1.setSelected(true);
        nickname.setText(StringUtil.checkStr(circle.getNickname()));
        imageLoader.displayImage(circle.getAvatar(), head);
        school.setText(StringUtil.checkStr(circle.getU_school()));

        if (circle.getTime() > 0) {
            releaseTime.setText(StringUtil.getActiveTime(circle.getTime()));
        } else {
            releaseTime.setText("");
        }
        // isSelfPraiseInit was set from ifpraise just before this call, so the icon shows the
        // server state at load time.
        if (isSelfPraiseInit) {
            ivPraise.setImageResource(R.drawable.circle_praise_pressed);
        } else {
            ivPraise.setImageResource(R.drawable.circle_praise);
        }
        // Counts of zero or less are shown as "0" rather than the raw value.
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
        // A distance of zero or less is written as "0米" ("0 m") instead of going through
        // StringUtil.getDistance.
        if (circle.getDistance() > 0) {
            tvDistance.setText(StringUtil.getDistance(circle.getDistance()));
        } else {
            tvDistance.setText("0米");
        }

        // Only sex code 1 gets the male icon and background; every other value, including 0, gets
        // the female ones.
        int sex = circle.getU_sex();
        if (sex == 1) {
            gender.setImageResource(R.drawable.man);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            gender.setImageResource(R.drawable.woman);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);
        }

        // With birth equal to 0 the age view keeps whatever text the layout gives it.
        if (circle.getBirth() != 0) {
            tvAge.setText("" + StringUtil.getAge(circle.getBirth()));
        }

        if (circle.getText() == null || TextUtils.isEmpty(circle.getText())) {
            tvContent.setVisibility(View.GONE);
        }
        tvContent.setText(SmileUtils.getSmiledText(this, circle.getText()));

        // The location row is only made visible here; when the text is empty it keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(circle.getLocation_text())) {
            llLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(circle.getLocation_text());
        }
        try {
            // Photos are one string of ";"-separated entries. Example: "a.jpg,x;b.jpg" gives two
            // entries, and the first thumbnail loads "a.jpg". A null photo string throws here and
            // lands in the catch, which hides the first two rows.
            String[] adds = circle.getPhotos().split(";");
            // "".split(";") returns one empty element, so the TextUtils.isEmpty test is what
            // catches an empty photo string.
            if (TextUtils.isEmpty(circle.getPhotos()) || adds == null || adds.length == 0) {
                llPhotos.setVisibility(View.GONE);
                ll_photos_second.setVisibility(View.GONE);
                ll_photos_third.setVisibility(View.GONE);
            } else {
                llPhotos.setVisibility(View.VISIBLE);

                // Each branch makes visible only the slots it fills; counts above eight match no
                // branch, so the first row is shown with no slot turned on by this code.
                if (adds.length == 1) {
                    String[] m1 = adds[0].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    // When an entry has no comma, m1[0] equals the whole entry, so both sides of
                    // the condition load the same text; the result is the text before the first
                    // comma either way.
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                }  else if (adds.length == 2) {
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
                    // Four photos add the second row; slots 1 to 3 fill the first row and slot 4
                    // starts the second.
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

                } else if (adds.length == 7) {
                    // Seven or eight photos need all three rows.
                    ll_photos_second.setVisibility(View.VISIBLE);
                    ll_photos_third.setVisibility(View.VISIBLE);
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    String[] m4 = adds[3].split(",");
                    String[] m5 = adds[4].split(",");
                    String[] m6 = adds[5].split(",");
                    String[] m7 = adds[6].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);
                    iv7.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0] : adds[4]).into(iv5);
                    Glide.with(this).load(m6.length > 1 ? m6[0] : adds[5]).into(iv6);
                    Glide.with(this).load(m7.length > 1 ? m7[0] : adds[6]).into(iv7);
                } else if (adds.length == 8) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    ll_photos_third.setVisibility(View.VISIBLE);

                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    String[] m4 = adds[3].split(",");
                    String[] m5 = adds[4].split(",");
                    String[] m6 = adds[5].split(",");
                    String[] m7 = adds[6].split(",");
                    String[] m8 = adds[7].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);
                    iv7.setVisibility(View.VISIBLE);
                    iv8.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);
                    Glide.with(this).load(m3.length > 1 ? m3[0] : adds[2]).into(iv3);
                    Glide.with(this).load(m4.length > 1 ? m4[0] : adds[3]).into(iv4);
                    Glide.with(this).load(m5.length > 1 ? m5[0] : adds[4]).into(iv5);
                    Glide.with(this).load(m6.length > 1 ? m6[0] : adds[5]).into(iv6);
                    Glide.with(this).load(m7.length > 1 ? m7[0] : adds[6]).into(iv7);
                    Glide.with(this).load(m8.length > 1 ? m8[0] : adds[7]).into(iv8);
                }
            }
        } catch (Exception e) {
            llPhotos.setVisibility(View.GONE);
            ll_photos_second.setVisibility(View.GONE);
        }

        // Sizes all eight slots as squares, including hidden ones, before iv1 is resized again
        // below.
        initEightPhotoViewSize(iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8);

        // A single photo gets its own sizing for iv1 from the screen width and the two 0.5
        // arguments; otherwise iv1 gets the same square size as the grid. A null photo string
        // takes the else branch.
        if (circle.getPhotos() != null && circle.getPhotos().split(";").length == 1) {
            com.raldalor.campus.utils.ViewUtils.setWH_INPECENT(iv1,WindowsUtils.getWidth(this),0.5,0.5);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            float density = dm.density;

            // Example: 1080 px wide at density 3 gives (1080 - 126) / 3 = 318 px per side.
            float size = (dm.widthPixels - 42 * density) / 3;
            int actualSize = (int) Math.floor(size);
            ViewGroup.LayoutParams imageParams = iv1.getLayoutParams();
            imageParams.width = actualSize;
            imageParams.height = actualSize;
            iv1.requestLayout();
        }

        // Only the author can delete the post, and only others can report it; both checks compare
        // the post's user_id with userId.
        if( circle.getUser_id()== userId){
            ivDelete.setVisibility(View.VISIBLE);
        }else{
            ivDelete.setVisibility(View.GONE);
        }
        if( circle.getUser_id() == userId){
            ivReport.setVisibility(View.GONE);
        }else{
            ivReport.setVisibility(View.VISIBLE);
        }

        // The comment list stays hidden until a 303 result delivers at least one comment.
        scrollListView.setVisibility(View.GONE);

        // manager is set here, and clickToEdit needs it.
        initExpressionAdapter();
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        CircleDetailActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Returning true consumes the touch, so the EditText's own handling does not run; focus
        // and the keyboard are therefore requested by hand, and the emoji panel is closed.
        etText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llFace.setVisibility(View.GONE);
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etText, 0);
                // When the emotion button's tag reads "showing", its icon is reset and the tag
                // switched to "missing".
                if (ivImotions.getTag() != null && ivImotions.getTag().equals("showing")) {
                    ivImotions.setImageResource(R.drawable.expression);
                    ivImotions.setTag("missing");
                }

                return true;
            }
        });
    }

    /**
     * Gives every passed view the same square size, one third of the screen width after 42 dp are
     * taken off; each view must already have layout params, which inflated views carry.
     */
    private void initEightPhotoViewSize(View... views) {
        for (View view : views) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            float density = dm.density;

            float size = (dm.widthPixels - 42 * density) / 3;
            int actualSize = (int) Math.floor(size);
            ViewGroup.LayoutParams imageParams = view.getLayoutParams();
            imageParams.width = actualSize;
            imageParams.height = actualSize;
            view.requestLayout();
        }
    }

    /**
     * Closes the emoji panel and asks for the keyboard; manager is null until initView has run.
     */
    @OnClick(R.id.tv_smile)
    public void clickToEdit(View v){
        llFace.setVisibility(View.GONE);
        manager.showSoftInput(etText, 0);
        ivImotions.setImageResource(R.drawable.expression);
    }

    /**
     * 隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch is at or above its top
     * edge in window coordinates. Example: field top at 1500, touch at y 800 gives true, touch at
     * y 1600 gives false; left, right and bottom are not part of the test.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getY() > top) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The bottom margin of the input bar is reset even when the token is null; only the keyboard
     * request needs a token.
     */
    private void hideSoftInput(IBinder token) {
        setBottomHeight(0);
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces the input bar's layout params with full width, wrapped height and the given bottom
     * margin; any other params it had are dropped.
     */
    private void setBottomHeight(int height) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, height);
        llDoComment.setLayoutParams(lp);
        llDoComment.invalidate();
    }

    /**
     * Builds six grid pages from the emoji list and keeps the dot indicator in step with the page
     * shown.
     */
    private void initExpressionAdapter() {
        reslistOne = ApplicationSetting.getExpressionRes(1);
        // 初始化ViewPager中的内容
        final List<View> views = new ArrayList<View>();
        // The page count of six must match the six dots and the position check in onPageSelected.
        for (int i = 0; i < 6; ++i) {
            views.add(getGridChildView(i));
        }
        expressionPagerAdapter = new ExpressionPagerAdapter(views);
        iPager.setAdapter(expressionPagerAdapter);
        iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With six pages every selectable position passes this test, and each is handed to
                // expressPageChange with ivid 0.
                if( position == 0 || position == 1 || position == 2 || position == 3 || position == 4 || position == 5){
                    expressPageChange(0, position);
                }
            }
        });
    }

    /**
     * Page i shows entries 21*i up to 21*i+21 in seven columns, three rows; page 5 takes
     * everything from 105 to the end, so the list must hold at least 105 names or subList throws.
     */
    private View getGridChildView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        Boolean isBigImage = false;

        if (i == 0) {
            Log.d("listsize", "" + reslistOne.size());
            gv.setNumColumns(7);
            list.addAll(reslistOne.subList(0, 21));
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
        // A new adapter per page keeps each grid's item positions local to that page's slice.
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list, isBigImage);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked name is looked up as a public static field of SmileUtils, and that
                // field's string is turned into smiley text and appended; any lookup failure is
                // printed and nothing is appended.
                String filename = expressionAdapter.getItem(position);
                try {
                    {
                        // 表情名对应 SmileUtils 中的同名静态字段
                        Class clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        etText.append(SmileUtils.getSmiledText(CircleDetailActivity.this, (String) field.get(null)));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Only ivid 0 is handled: exactly one dot is selected for positions 0 to 5 and the pager is
     * moved to that position, which it already shows when the call comes from onPageSelected.
     */
    public void expressPageChange(int ivid, int position) {
        switch (ivid) {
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
        }
    }

    /**
     * Reloads the whole comment list for this post and reports 303; it runs after the post loads,
     * after a successful send and after a comment is deleted.
     */
    private void loadData() {

        page = 1;
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {

                    circleCommentList = BaseService.getCircleService().getCircleComments(circleId, 0, userId);
                    sendMessage(303, 201);

                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(303, e.getCode());
                }
            }
        });
    }

    /**
     * Every task result comes through here and is handled inside runOnUiThread, because the
     * branches touch views.
     */
    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty list shows the list view, an empty one hides it, and a null list
                // changes nothing.
                if (taskId == 303) {
                    if (circleCommentList != null) {
                        if (circleCommentList.size() > 0) {
                            scrollListView.setVisibility(View.VISIBLE);
                            // The adapter and its three listeners are created once; later loads
                            // only call refreshData with the new list.
                            if (adapter == null) {
                                adapter = new CircleCommentAdapter(CircleDetailActivity.this, circleCommentList, userId, 0);
                                adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {
                                    @Override
                                    public void clickToForward(CircleReply circle) {
                                        // Tapping a commenter opens their profile unless it is the
                                        // signed-in user.
                                        if(userId!=circle.getUser_id()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("userId",circle.getUser_id());
                                            forward(OtherUserActivity.class,bundle,R.anim.in_rightleft, R.anim.out_leftright);
                                        }
                                    }
                                });
                                // Asks for confirmation, then deletes a comment (type 1) or a
                                // reply (type 2) and reports 332, which reloads the list.
                                adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {
                                    @Override
                                    public void clickToDelete(final CircleReply comment, final int type) {
                                        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(CircleDetailActivity.this);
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
                                                                    if (type == 1){
                                                                        BaseService.getCircleService().deleteMyCircleComment(userId, comment.getId(), 0);
                                                                        sendMessage(332, 200);
                                                                    }else if(type == 2){
                                                                        BaseService.getCircleService().deleteMyCommentRepley(userId, comment.getId(), 0);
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
                                // Picking a comment to answer puts "回复@" and the nickname into the
                                // hint and stores the comment as the tag that btnSend reads.
                                adapter.setReplyClickListener(new CircleCommentAdapter.OnReplyClickListener() {
                                    @Override
                                    public void clickToReply(CircleReply comment) {
                                        etText.setHint("回复@" + comment.getNickname());
                                        etText.setTag(comment);
                                        showReply();
                                    }
                                });
                                scrollListView.setAdapter(adapter);
                                scrollListView.setVisibility(View.VISIBLE);
                                // The saved position is applied only when the adapter is first
                                // built; later reloads go through refreshData and do not scroll.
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
                    }
                } else if (taskId == 320) {
                    toast("评论成功!");
                    kyLoadingBuilder.dismiss();
                    etText.setText("");
                    llDoComment.setVisibility(View.GONE);
                    selected = scrollListView.getSelectedItemPosition();
                    loadData();
                } else if(taskId == 331){
                    toast("删除成功!");
                    // The circle no longer exists, so the screen closes instead of reloading and
                    // tells the caller which row to drop.
                    setResult(RESULT_DELETE, new Intent().putExtra(CIRCLE_POSITION, posistion));
                    finish();
                } else if(taskId == 332){
                    toast("删除成功!");
                    loadData();
                }else if(taskId == 308){
                    if(circle!=null){
                        otherId = circle.getUser_id();
                        isSelfPraiseInit = circle.getIfpraise()==1?true:false;
                        initView();
                        initListeners();
                        loadData();
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs every time the screen stops, not only when it closes, so the praise state is synced
        // whenever the user leaves it. isSelfPraiseInit then follows the state sent.
        asyncWork(new Runnable() {
            @Override
            public void run() {
                // the circle may not have been loaded yet
                if (circle == null) {
                    return;
                }
                try {
                    // Example: the post opens with ifpraise 0, so isSelfPraiseInit is false; one
                    // praise tap makes ifpraise 1, and this sends praiseCircle and sets the flag.
                    // Two taps return ifpraise to 0, and nothing is sent.
                    if( !isSelfPraiseInit && circle.getIfpraise() == 1 ){
                        BaseService.getCircleService().praiseCircle(circleId, userId, 0);
                        isSelfPraiseInit = true;
                    }else if( circle.getIfpraise() == 0 && isSelfPraiseInit){
                        // Mirror case: the post was praised at load time and the local state is
                        // now unpraised, so the praise is cancelled on the server and the flag
                        // cleared.
                        BaseService.getCircleService().cancelPraiseCircle(userId, 0, circleId);
                        isSelfPraiseInit = false;
                    }
                } catch (MyException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
