/*
 * Shows one post of the love-footprint kind with its comments, and lets the viewer praise,
 * comment, reply, report or delete. onCreate reads the post id and starts a background fetch that
 * also sends the stored location. Each background job posts a task id through sendMessage, and
 * onTaskComplete branches on that id on the UI thread. When the post arrives, task 362 builds the
 * view, starts the comment fetch (task 303) and attaches the click listeners. Praise taps change
 * only the local post object; onStop sends the net change to the server.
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
import com.raldalor.campus.data.bean.CommunityLoveFootprint;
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

@ContentView(R.layout.activity_community_lovefootprint_detail)
public class LoveFootPrintDetailActivity extends BaseActivity {
    public static final String CIRCLE = "circle";
    /**
     * Intent extra keys. CIRCLE_ID carries the post id read in onCreate. CIRCLE_POSITION carries
     * the caller's row index in, and the same index goes back out with RESULT_DELETE.
     */
    public static final String CIRCLE_ID = "circle_id";
    public static final String CIRCLE_POSITION = "circle_postion";
    /**
     * Result code set only in the deletion branch of onTaskComplete, together with the row index
     * under CIRCLE_POSITION, just before the screen finishes.
     */
    public static final int RESULT_DELETE = 1;
    /**
     * Row index received from the caller, or -1 when the extra is absent; it is only echoed back
     * in the delete result.
     */
    private int posistion = -1;
    private int page = 1;
    private CircleCommentAdapter adapter;
    /**
     * Replaced wholesale by each loadData call. A failed fetch leaves the previous list in place,
     * and the 303 branch renders whatever is held here.
     */
    private List<CircleReply> circleCommentList;
    /**
     * Null until the fetch started in onCreate returns a post. initView and every listener
     * dereference it, so they are set up only after it is non-null.
     */
    private CommunityLoveFootprint circle = null;
    private boolean from_circle_list = false;
    /**
     * Post id taken from the CIRCLE_ID extra; used for the info fetch, the comment fetch and the
     * post deletion.
     */
    private int circleId;
    @ViewInject(R.id.slv_comment)
    private ScrollListView scrollListView;
    @ViewInject(R.id.root)
    private LinearLayout root;
    @ViewInject(R.id.ll_to_praise)
    private LinearLayout toPraise;
    @ViewInject(R.id.ll_to_comment)
    private LinearLayout toComment;
    @ViewInject(R.id.et_text)
    private EditText etText;
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.age)
    private TextView tvAge;
    @ViewInject(R.id.gender)
    private ImageView gender;
    @ViewInject(R.id.nickname)
    private TextView nickname;
    @ViewInject(R.id.school)
    private TextView school;
    @ViewInject(R.id.release_time)
    private TextView releaseTime;
    @ViewInject(R.id.iv_report)
    private ImageView ivReport;
    @ViewInject(R.id.iv_emotions)
    private ImageView ivImotions;
    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFace;
    @ViewInject(R.id.vPager)
    private ViewPager iPager;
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
    @ViewInject(R.id.tv_comment)
    private TextView tvComment;
    @ViewInject(R.id.tv_praise)
    private TextView tvPraise;
    @ViewInject(R.id.tv_visit)
    private TextView tvVisit;
    @ViewInject(R.id.tv_content)
    private TextView tvContent;
    @ViewInject(R.id.iv_delete)
    private ImageView ivDelete;
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;
    @ViewInject(R.id.tv_distance)
    private TextView tvDistance;
    @ViewInject(R.id.iv_praise)
    private ImageView ivPraise;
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
    @ViewInject(R.id.ll_wirte)
    private LinearLayout llWirte;
    @ViewInject(R.id.ll_location)
    private LinearLayout llLocation;
    @ViewInject(R.id.ll_photos)
    private LinearLayout llPhotos;
    @ViewInject(R.id.ll_photos_second)
    private LinearLayout ll_photos_second;
    @ViewInject(R.id.ll_do_comment)
    private LinearLayout llDoComment;
    @ViewInject(R.id.rl_gender)
    private RelativeLayout rlGender;
    private CircleInfo user;
    /**
     * Read once when the activity object is constructed, so this screen never sees a later change
     * of the stored user.
     */
    private int userId = PreferenceManage.getUserId();
    private InputMethodManager manager;
    private Boolean inputIsShowing = false;
    private List<String> reslistOne = new ArrayList<String>();
    private ExpressionPagerAdapter expressionPagerAdapter;
    /**
     * List position saved after a comment is sent; setSelection applies it only when the comment
     * adapter is first created.
     */
    private int selected = 0;
    /**
     * Praise state as last known on the server. It is set from the fetched post and then flipped
     * only by onStop after a praise or cancel call succeeds. Comparing it with
     * circle.getIfpraise() tells onStop whether a request is owed.
     */
    private boolean isSelfPraiseInit = false;
    private KyLoadingBuilder kyLoadingBuilder;
    @ViewInject(R.id.heartLayout)
    private PeriscopeLayout periscopeLayout;
    private int ac_from = 0;
    private MyChooseDialog dialog;
    /**
     * Poster's user id, copied from the post when it loads; it stays 0 before that.
     */
    private int otherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        // getExtras() must not be null here. If the CIRCLE_ID extra is missing, getInt returns 0.
        circleId = getIntent().getExtras().getInt(CIRCLE_ID);
        posistion = getIntent().getExtras().getInt(CIRCLE_POSITION, -1);

        // The views, the comments and the listeners are all built from the 362 branch of
        // onTaskComplete once this fetch returns a post.
        getCircleInfo(circleId);

    }

    private void initListeners() {
        toComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the tag makes the next send a top-level comment; the reply callback
                // stores a CircleReply here instead.
                etText.setTag(null);
                etText.setHint("添加评论");
                showReply();
            }
        });
        toPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The heart animation runs on every tap, whether or not the count below changes.
                // The layout's measured height is written back as a fixed pixel height before
                // addHeart.
                int height = periscopeLayout.getMeasuredHeight();
                Log.d("--zy--", "getMeasuredWidth:   " + periscopeLayout.getMeasuredWidth() + "   getMeasuredHeight:   " + periscopeLayout.getMeasuredHeight());
                com.raldalor.campus.utils.ViewUtils.setH_INPX(periscopeLayout, height);
                periscopeLayout.addHeart();

                // Praise changes here are local only; the server is told in onStop. Example:
                // praise 5 with ifpraise 1 becomes 4 with ifpraise 0, and a second tap gives 5
                // with ifpraise 1 again. If ifpraise is 1 but praise is 0, neither branch runs.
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
        ivImotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                hideSoftInput(etText.getWindowToken());

                // The panel toggle runs 200 ms after the keyboard hide request is issued. Hiding
                // the panel also hands focus back to the input field.
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        if (llFace.getVisibility() == View.VISIBLE) {
                            // 隐藏笑脸表达
                            llFace.setVisibility(View.GONE);
                            etText.requestFocus();
                        } else {
                            // 显示笑脸表达
                            llFace.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                hideSoftInput(etText.getWindowToken());
                // An unverified user gets a dialog whose positive button opens
                // LocateVerifyActivity, and no request is sent in that case.
                if (!isVerified()) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(LoveFootPrintDetailActivity.this);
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
                    final String text = etText.getText().toString().trim();
                    // The text is trimmed first, so input made only of spaces counts as empty and
                    // is flagged on the field instead of being sent.
                    if (TextUtils.isEmpty(text)) {
                        etText.setError("不能回复空白哟~");
                    } else {

                        // The loading overlay is dismissed in the 320 branch of onTaskComplete on
                        // success, or in the catch below on failure.
                        kyLoadingBuilder = new KyLoadingBuilder(LoveFootPrintDetailActivity.this);
                        kyLoadingBuilder.setIcon(R.drawable.loading);
                        kyLoadingBuilder.setOutsideTouchable(false);
                        kyLoadingBuilder.show();

                        // 发布评论
                        asyncWork(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // A CircleReply in the tag means a reply: its id and its
                                    // author's id are sent, and its type (1 or 2) is passed
                                    // through as the fifth argument. Any other type sends no
                                    // request, but the success message below is still posted.
                                    if (etText.getTag() != null) {
                                        CircleReply comment = (CircleReply) etText.getTag();
                                        if (comment.getType() == 1) {
                                            BaseService.getCommunityCircleListService()
                                                    .replyCircle(2, comment.getId(), userId, text, 1,
                                                            comment.getUser_id());
                                        }
                                        if (comment.getType() == 2) {
                                            BaseService.getCommunityCircleListService()
                                                    .replyCircle(2, comment.getId(), userId, text, 2,
                                                            comment.getUser_id());
                                        }
                                    } else {

                                        // With no tag, the text goes to the post itself as a new
                                        // comment.
                                        BaseService.getCommunityCircleListService()
                                                .commentCircle(2, circle.getId(), userId, text);

                                    }
                                    // On success, task 320 clears the input, hides the comment bar
                                    // and reloads the comments. On MyException, the same task id
                                    // is sent with the exception's code.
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
                // The post id is captured now and handed to the report sheet. initexitDialog wires
                // the sheet's buttons before initDialog and show are called.
                final int circle_id = circle.getId();
                dialog = new MyChooseDialog();
                View view = LayoutInflater.from(LoveFootPrintDetailActivity.this).inflate(
                        R.layout.bottom_activity_report, null);
                initexitDialog(view, circle_id);
                dialog.initDialog(view, LoveFootPrintDetailActivity.this,
                        R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle,
                        true);
                dialog.show();

            }
        });
        // Only the post's owner sees this button (see initView). After confirmation the post is
        // deleted in the background, and task 331 closes the screen with RESULT_DELETE.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
                        LoveFootPrintDetailActivity.this);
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
                                    // The delete request uses circleId from the intent, not
                                    // circle.getId().
                                    BaseService.getCircleService().deleteMyCircle(
                                            userId, circleId, 2);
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

    @OnClick(R.id.ll_other_user)
    public void otherUser(View v) {
        // Tapping the poster opens their profile unless the poster is the current user. Before the
        // post loads, otherId is 0.
        if (PreferenceManage.getUserId() != otherId) {
            Bundle bundle = new Bundle();

            bundle.putInt("userId", otherId);
            forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
        }

    }

    /**
     * The comment bar's bottom margin is reset to 0 first. The keyboard is hidden only when a
     * window token exists; a null token leaves the keyboard as it is.
     */
    private void hideSoftInput(IBinder token) {
        setBottomHeight(0);

        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Cancel only dismisses the sheet. Report dismisses it and opens ReportCircleActicity with the
     * post id under the key circleId. The parameter shadows the field of the same name.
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
                forward(ReportCircleActicity.class, bundle, R.anim.in_rightleft,
                        R.anim.out_leftright);
            }
        });

    }

    private void initView() {

        // Dot 1 starts selected to match the emoji pager, which opens on page 0.
        dot1.setSelected(true);
        // 头像昵称
        nickname.setText(StringUtil.checkStr(circle.getNickname()));
        Glide.with(this).load(circle.getAvatar()).into(head);
        // 释放时间
        school.setText(StringUtil.checkStr(circle.getU_school()));
        // A nonpositive time shows an empty label, and nonpositive counts show 0, so those labels
        // never display a negative number.
        if (circle.getTime() > 0) {
            releaseTime.setText(StringUtil.getActiveTime(circle.getTime()));
        } else {
            releaseTime.setText("");
        }
        // 点赞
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

        // A distance of 0 or less shows a fixed zero-metre text instead of calling
        // StringUtil.getDistance.
        if (circle.getDistance() > 0) {
            tvDistance.setText(StringUtil.getDistance(circle.getDistance()));
        } else {
            tvDistance.setText("0米");
        }
        // Only sex 1 gets the male icon and background; every other value, including 0, gets the
        // female ones.
        int sex = circle.getU_sex();
        if (sex == 1) {

            gender.setImageResource(R.drawable.man);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            gender.setImageResource(R.drawable.woman);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);

        }
        // Age is set only for a nonzero birth value; otherwise the label keeps its layout text.
        if (circle.getBirth() != 0) {
            tvAge.setText(StringUtil.getAge(circle.getBirth()) + "");
        }

        // An empty tag, or one whose string form is null, shows the plain content. Otherwise the
        // tag must parse as an integer, because Integer.valueOf throws NumberFormatException on
        // anything else. Values 1 to 6 add a hashtag label in front, and any other number leaves
        // the content view unset.
        if (TextUtils.isEmpty(circle.getTag()) || String.valueOf(circle.getTag()).equals("null")) {

            tvContent.setText(SmileUtils.getSmiledText(this,
                    circle.getContent()));
        } else {
            if (Integer.valueOf(circle.getTag()) == 1) {

                tvContent.setText(SmileUtils.getSmiledText(this,
                        "#保密#" + circle.getContent()));
            } else if (Integer.valueOf(circle.getTag()) == 2) {
                tvContent.setText(SmileUtils.getSmiledText(this,
                        "#恩爱#" + circle.getContent()));
            } else if (Integer.valueOf(circle.getTag()) == 3) {

                tvContent.setText(SmileUtils.getSmiledText(this,
                        "#伤心#" + circle.getContent()));
            } else if (Integer.valueOf(circle.getTag()) == 4) {

                tvContent.setText(SmileUtils.getSmiledText(this,
                        "#回忆#" + circle.getContent()));
            } else if (Integer.valueOf(circle.getTag()) == 5) {

                tvContent.setText(SmileUtils.getSmiledText(this,
                        "#思念#" + circle.getContent()));
            } else if (Integer.valueOf(circle.getTag()) == 6) {

                tvContent.setText(SmileUtils.getSmiledText(this,
                        "#幸福#" + circle.getContent()));
            }

        }
        // 地址
        if (!TextUtils.isEmpty(circle.getLocation_text())) {
            llLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(circle.getLocation_text());
        }
        // 图片信息
        try {

            // Photos are separated by semicolons, and an entry may carry extra comma-separated
            // parts, of which only the first is loaded. Example: a.jpg,x;b.jpg gives adds
            // [a.jpg,x, b.jpg]; iv1 loads a.jpg and iv2 loads b.jpg unchanged. A null photo string
            // throws here, and the catch hides both rows.
            String[] adds = circle.getPhotos().split(";");// 直接取出图片URL

            if (TextUtils.isEmpty(circle.getPhotos()) || adds == null || adds.length == 0) {
                llPhotos.setVisibility(View.GONE);
                ll_photos_second.setVisibility(View.GONE);
            } else {
                // One to three photos use only the first row; four to six also show the second
                // row. More than six shows the first row but turns on no image view here.
                llPhotos.setVisibility(View.VISIBLE);// 设置visible
                if (adds.length == 1) { // 一张图
                    String[] m1 = adds[0].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);

                } else if (adds.length == 2) { // 两张图
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    Glide.with(this).load(m1.length > 1 ? m1[0] : adds[0]).into(iv1);
                    Glide.with(this).load(m2.length > 1 ? m2[0] : adds[1]).into(iv2);

                } else if (adds.length == 3) {// 三张图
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
                    String[] m4 = adds[3].split(",");// 四张图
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
                    String[] m5 = adds[4].split(",");// 五张图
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
                    String[] m6 = adds[5].split(",");// 六张图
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
        } catch (Exception e) {// 不带图

            llPhotos.setVisibility(View.GONE);
            ll_photos_second.setVisibility(View.GONE);
        }
        // All six image views get the square grid size first; the branch below then resizes iv1
        // alone.
        initEightPhotoViewSize(iv1, iv2, iv3, iv4, iv5, iv6);

        // With zero or one photo, iv1 is resized from the screen width with both factors at 0.5.
        // Otherwise iv1 keeps the same square size as the rest of the grid.
        if (TextUtils.isEmpty(circle.getPhotos()) || circle.getPhotos().split(";").length == 1) {
            com.raldalor.campus.utils.ViewUtils.setWH_INPECENT(iv1, WindowsUtils.getWidth(this), 0.5,
                    0.5);
        } else {

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Each grid cell is one third of the screen width after subtracting 42 dp, rounded
            // down to whole pixels. Example: 1080 px wide at density 3 gives (1080 - 126) / 3 =
            // 318 px.
            float width = (dm.widthPixels - 42 * dm.density) / 3;
            int widthInt = (int) Math.floor(width);
            ViewGroup.LayoutParams ivParams = iv1.getLayoutParams();
            ivParams.width = widthInt;
            ivParams.height = widthInt;
            iv1.requestLayout();
        }
        // 删除和举报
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
        // 列表
        scrollListView.setVisibility(View.GONE);
        // 表情
        initExpressionAdapter();
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard stays hidden when the screen opens; it appears only through the touch
        // listener below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Touching the field hides the emoji panel, focuses the field and requests the keyboard.
        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        etText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llFace.setVisibility(View.GONE);
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etText, 0);
                if (ivImotions.getTag() != null && ivImotions.getTag().equals("showing")) {
                    ivImotions.setImageResource(R.drawable.expression);
                    ivImotions.setTag("missing");
                }
                return true;
            }
        });

    }

    /**
     * Sets every given view to the square grid-cell size from the formula used in initView. The
     * display metrics are read again for each view.
     */
    private void initEightPhotoViewSize(View... ivs) {
        for (View iv : ivs) {

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float width = (dm.widthPixels - 42 * dm.density) / 3;
            int widthInt = (int) Math.floor(width);
            ViewGroup.LayoutParams ivParams = iv.getLayoutParams();
            ivParams.width = widthInt;
            ivParams.height = widthInt;
            iv.requestLayout();
        }

    }

    /**
     * The viewer gets the raw semicolon-separated entries, comma parts included, and opens at this
     * thumbnail's index. The other five handlers differ only in that index.
     */
    @OnClick(R.id.iv_1)
    public void clickIV1(View v) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(LoveFootPrintDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 0);
        startActivity(intent);
    }

    @OnClick(R.id.iv_2)
    public void clickIV2(View v) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(LoveFootPrintDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 1);
        startActivity(intent);
    }

    @OnClick(R.id.iv_3)
    public void clickIV3(View v) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(LoveFootPrintDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 2);
        startActivity(intent);
    }

    @OnClick(R.id.iv_4)
    public void clickIV4(View v) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(LoveFootPrintDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 3);
        startActivity(intent);
    }

    @OnClick(R.id.iv_5)
    public void clickIV5(View v) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(LoveFootPrintDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 4);
        startActivity(intent);
    }

    @OnClick(R.id.iv_6)
    public void clickIV6(View v) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(LoveFootPrintDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 5);
        startActivity(intent);
    }

    /**
     * 修改底部编辑布局的bottom边距
     *
     * @param height
     */
    private void setBottomHeight(int height) {
        // Each call replaces the bar's layout params, so any other layout values are reset to full
        // width, wrap-content height and this bottom margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, height);
        llDoComment.setLayoutParams(params);
        llDoComment.invalidate();
    }

    /**
     * 初始化笑脸gridview
     */
    private void initExpressionAdapter() {
        // 获取smiley所有表情
        reslistOne = ApplicationSetting.getExpressionRes(1);
        // Six pages are built, each from its own slice of the emoji list (see getGridChildView).
        // The list must hold at least 105 entries, or subList throws IndexOutOfBoundsException.
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < 6; i++) {
            View gv = getGridChildView(i);
            views.add(gv);
        }
        expressionPagerAdapter = new ExpressionPagerAdapter(views);

        iPager.setAdapter(expressionPagerAdapter);
        iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Only page indexes 0 to 5 update the dots, matching the six pages built above.
                if (index == 0 || index == 1 || index == 2 || index == 3 || index == 4 || index == 5) {
                    // 改变小圆点的背景
                    expressPageChange(0, index);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获得表情分页的gridView
     */
    private View getGridChildView(int i) {
        View view = LayoutInflater.from(LoveFootPrintDetailActivity.this).inflate(
                R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        Boolean isBigImage = false;
        if (i == 0) {
            Log.d("listsize", reslistOne.size() + "");
            gv.setNumColumns(7);
            // Page i covers entries 21*i to 21*i+21, which is 7 columns of 3 rows; page 2, for
            // example, is 42 to 63. Page 5 takes everything from 105 to the end of the list, and
            // any i outside 0 to 5 gives an empty grid.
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
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
                LoveFootPrintDetailActivity.this, 1, list, isBigImage);

        gv.setAdapter(expressionAdapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The item name is looked up as a public static field of SmileUtils. That field's
                // string is turned into its smiley form and appended to the end of the input. A
                // name with no matching field is printed and ignored.
                String filename = expressionAdapter.getItem(position);
                try {
                    // 表情名对应SmileUtils中的同名字段
                    Class<?> clz = Class.forName("com.raldalor.campus.utils.SmileUtils");

                    Field field = clz.getField(filename);

                    etText.append(SmileUtils.getSmiledText(LoveFootPrintDetailActivity.this,
                            (String) field.get(null)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Only index 0 is handled. The dot at position is selected, the other five are cleared, and
     * the pager moves to that page. Any other index does nothing.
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
        }
    }

    /**
     * Fetches the full comment list in the background. The 303 branch of onTaskComplete then
     * builds or refreshes the list from circleCommentList.
     */
    private void loadData() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    circleCommentList = BaseService.getCircleService()
                            .getCircleComments(circleId, 2, userId);
                    sendMessage(303, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(303, e.getCode());
                }
            }
        });
    }

    /**
     * Closes the emoji panel and opens the comment bar; callers set the hint and the tag before
     * calling this.
     */
    private void showReply() {
        llFace.setVisibility(View.GONE);
        llDoComment.setVisibility(View.VISIBLE);
    }

    private void getCircleInfo(final int id) {

        // The stored latitude and longitude are read on the calling thread and sent with the
        // request.
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            @Override
            public void run() {

                try {
                    circle = BaseService.getCircleService()
                            .getLoveFootprintCirclesInfo(2, id, userId, lat, lon);
                    // Task 362 sets otherId and the praise baseline, then builds the view, loads
                    // the comments and attaches the listeners, in that order. A null result does
                    // nothing.
                    sendMessage(362, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(362, e.getCode());
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        // Results come from background work, so every view update here is posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (taskId == 303) {
                    // This branch acts only on a non-null list. The first non-empty result creates
                    // the adapter and its three callbacks; later results only refresh it. An empty
                    // list hides the view but still refreshes an existing adapter.
                    if (circleCommentList != null) {
                        if (circleCommentList.size() > 0) {
                            scrollListView.setVisibility(View.VISIBLE);

                            if (adapter == null) {

                                adapter = new CircleCommentAdapter(
                                        LoveFootPrintDetailActivity.this, circleCommentList, userId, 0);
                                adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {

                                    @Override
                                    public void clickToForward(CircleReply circle) {
                                        Bundle bundle = new Bundle();
                                        // Tapping a commenter opens their profile unless the
                                        // commenter is the current user.
                                        if (circle.getUser_id() != userId) {

                                            bundle.putInt("userId", circle.getUser_id());
                                            forward(OtherUserActivity.class, bundle,
                                                    R.anim.in_rightleft, R.anim.out_leftright);
                                        }

                                    }
                                });

                                adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {

                                    @Override
                                    public void clickToDelete(final CircleReply comment,
                                                              final int type) {
                                        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(
                                                LoveFootPrintDetailActivity.this);
                                        simpleAlertDialog.setMessage("确认删除此条评论或回复?");
                                        simpleAlertDialog.setTitle("警告");
                                        simpleAlertDialog.setPositiveButton("删除",
                                                new View.OnClickListener() {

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
                                                                            // Type 1 deletes a comment and type 2 deletes a
                                                                            // reply; both report task 332, which reloads the
                                                                            // list. Any other type sends nothing.
                                                                            if (type == 1) {
                                                                                BaseService
                                                                                        .getCircleService()
                                                                                        .deleteMyCircleComment(
                                                                                                userId,
                                                                                                comment.getId(),
                                                                                                2);

                                                                                sendMessage(332, 200);
                                                                            } else if (type == 2) {
                                                                                BaseService
                                                                                        .getCircleService()
                                                                                        .deleteMyCommentRepley(
                                                                                                userId,
                                                                                                comment.getId(),
                                                                                                2);

                                                                                sendMessage(332, 200);
                                                                            }
                                                                        } catch (MyException e) {
                                                                            e.printStackTrace();
                                                                            sendMessage(332,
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
                                adapter.setReplyClickListener(new CircleCommentAdapter.OnReplyClickListener() {

                                    @Override
                                    public void clickToReply(CircleReply comment) {
                                        // The tapped comment is stored in the input's tag, so the
                                        // send handler posts a reply to it instead of a new
                                        // comment.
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

                    }
                } else if (taskId == 320) {
                    // 评论发送成功后更新列表
                    toast("评论成功!");
                    kyLoadingBuilder.dismiss();
                    etText.setText("");
                    llDoComment.setVisibility(View.GONE);
                    // The current selection is saved before the reload. The reload's 303 branch
                    // uses it only if it creates the adapter.
                    selected = scrollListView.getSelectedItemPosition();
                    loadData();
                } else if (taskId == 331) {
                    toast("删除成功!");

                    // Task 331 is the deletion of the whole item, so the screen closes and tells
                    // the caller which row to drop.
                    setResult(RESULT_DELETE, new Intent().putExtra(CIRCLE_POSITION, posistion));
                    LoveFootPrintDetailActivity.this.finish();

                } else if (taskId == 332) {
                    toast("删除成功!");
                    loadData();

                } else if (taskId == 362) {
                    if (circle != null) {
                        otherId = circle.getUser_id();
                        // The fetched praise flag becomes the baseline that onStop compares
                        // against.
                        isSelfPraiseInit = circle.getIfpraise() == 1 ? true : false;
                        initView();
                        loadData();
                        // Listeners are attached last because they read circle and the views that
                        // initView has just filled.
                        initListeners();
                    }

                }
            }

        });

    }

    @Override
    protected void onStop() {

        super.onStop();

        // On each stop, the local praise flag is compared with the last known server state, and at
        // most one request is sent. Example: loaded as praised and tapped once (ifpraise 0) sends
        // cancelPraiseCircle; tapped twice ends at 1 and sends nothing. The baseline changes only
        // after a call succeeds, so a failed call is tried again on the next stop.
        asyncWork(new Runnable() {
            @Override
            public void run() {
                // Nothing is sent when the post never loaded.
                if (circle == null) {
                    return;
                }
                try {
                    if (!isSelfPraiseInit && circle.getIfpraise() == 1) {
                        BaseService.getCircleService().praiseCircle(circle.getId(), userId, 2);
                        isSelfPraiseInit = true;
                    } else if (circle.getIfpraise() == 0 && isSelfPraiseInit) {
                        BaseService.getCircleService().cancelPraiseCircle(userId, 2, circle.getId());
                        isSelfPraiseInit = false;
                    }
                } catch (MyException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
