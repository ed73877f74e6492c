/*
 * Shows one business post in full and lets the viewer praise it, comment on it, reply, report it,
 * delete it or one of its comments, and open its photos. onCreate reads the post id, and loadData
 * fetches the post on a background task. Results are posted with sendMessage under numeric task
 * ids: 365 for the post, 303 for comments, 320 for a send, 331 for a post delete and 332 for a
 * comment delete. onTaskComplete handles these on the UI thread. The 365 branch renders the post,
 * then starts the comment load and wires the listeners. A praise tap changes only the local
 * CommunityBusiness, and onStop sends the net change to the server.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.makeramen.roundedimageview.RoundedImageView;
import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.CircleCommentAdapter;
import com.raldalor.campus.adapter.ExpressionAdapter;
import com.raldalor.campus.adapter.ExpressionPagerAdapter;
import com.raldalor.campus.data.bean.CircleReply;
import com.raldalor.campus.data.bean.CommunityBusiness;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.MyChooseDialog;
import com.raldalor.campus.view.ScrollListView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.chat.ExpandGridView;
import com.raldalor.campus.view.dialog.SingleChooseDialogBuilder;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingBuilder;
import com.raldalor.campus.view.view.PeriscopeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 合伙
 *
 */
@ContentView(R.layout.activity_business_detail)
public class BusinessDetailActivity extends BaseActivity {
    /**
     * Praise state of the post as last known to the server. It is set from getIfpraise() when the
     * post loads, and onStop flips it after sending a praise or cancel request. onStop compares it
     * with communityBusiness.getIfpraise() to tell whether the local toggles left a net change.
     */
    private boolean isSelfPraiseInit = false;
    @ViewInject(R.id.activity_bussiness_detail_projectneed_tips)
    private TextView projectNeedTipsTextView;
    @ViewInject(R.id.activity_bussiness_detail_projectnamelayout)
    private LinearLayout projectNameLayout;
    @ViewInject(R.id.activity_bussiness_detail_content_tag)
    private TextView contentTagTextView;
    @ViewInject(R.id.activity_business_detail_delete)
    private ImageView deleteImageView;
    /**
     * Comment input box. Its tag holds the CircleReply being answered, or null for a new top-level
     * comment, and the send listener reads that tag to choose between replyCircle and
     * commentCircle.
     */
    @ViewInject(R.id.et_text)
    private EditText commentEditText;
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    /**
     * Emoji panel holding the pager. The emoji button shows and hides it, and showReply and any
     * touch on the input box hide it again.
     */
    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFace;
    /**
     * dot1 to dot6 mark the current emoji page; expressPageChange selects exactly one of them for
     * pages 0 to 5.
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
    @ViewInject(R.id.iv_praise)
    private ImageView ivPraise;
    @ViewInject(R.id.iv_report)
    private ImageView ivReport;
    /**
     * Second row of the photo grid, made visible only when the post has four to six photos.
     */
    @ViewInject(R.id.ll_photos_second)
    private LinearLayout ll_photos_second;
    @ViewInject(R.id.iv_emotions)
    private ImageView ivImotions;
    /**
     * Pager of the six emoji grid pages built by initExpressionAdapter.
     */
    @ViewInject(R.id.vPager)
    private ViewPager iPager;
    @ViewInject(R.id.ll_to_comment)
    private LinearLayout toComment;
    @ViewInject(R.id.ll_to_praise)
    private LinearLayout toPraise;
    @ViewInject(R.id.rl_title)
    private TextView titleTextView;
    @ViewInject(R.id.slv_comment)
    private ScrollListView scrollListView;
    /**
     * Injected from the same view id as praiseNumberTextView, so both fields refer to one view.
     * The praise toggle writes through this field, and initView writes through the other.
     */
    @ViewInject(R.id.tv_praise)
    private TextView tvPraise;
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

    @ViewInject(R.id.root)
    private LinearLayout root;
    /**
     * Bottom input bar. showReply makes it visible, a finished send hides it, and setBottomHeight
     * replaces its layout params to set its bottom margin.
     */
    @ViewInject(R.id.ll_do_comment)
    private LinearLayout llDoComment;

    @ViewInject(R.id.activity_bussiness_detail_imageview)
    private RoundedImageView avatarImagerView;
    @ViewInject(R.id.activity_bussiness_detail_username)
    private TextView userNameTextView;
    @ViewInject(R.id.activity_business_detail_gender_age_layout)
    private View genderAgeLayout;
    @ViewInject(R.id.activity_business_detail_gender)
    private ImageView genderImageView;
    @ViewInject(R.id.activity_business_detail_age)
    private TextView ageTextView;
    @ViewInject(R.id.activity_business_detail_time)
    private TextView timeTextView;
    @ViewInject(R.id.activity_business_detail_school_name)
    private TextView schoolTextView;
    @ViewInject(R.id.activity_bussiness_detail_tag)
    private TextView detailTagTextView;
    @ViewInject(R.id.activity_bussiness_detail_projectfield_tips)
    private TextView projectFieldTipsTextView;
    @ViewInject(R.id.activity_bussiness_detail_projectfield)
    private TextView projectFieldTextView;
    @ViewInject(R.id.activity_bussiness_detail_projectproperty_tips)
    private TextView projectPropertyTipsTextView;
    @ViewInject(R.id.activity_bussiness_detail_projectproperty)
    private TextView projectPropertyTextView;
    @ViewInject(R.id.activity_bussiness_detail_projectneed)
    private TextView projectNeedTextView;
    @ViewInject(R.id.activity_bussiness_detail_projectname)
    private TextView detailProjectNameTextView;
    @ViewInject(R.id.activity_bussiness_detail_content)
    private TextView projectContentTextView;
    @ViewInject(R.id.tv_distance)
    private TextView distanceTextView;
    @ViewInject(R.id.tv_praise)
    private TextView praiseNumberTextView;
    @ViewInject(R.id.tv_visit)
    private TextView visitNumberTextView;
    @ViewInject(R.id.tv_comment)
    private TextView commentNumberTextView;

    @ViewInject(R.id.ll_photos)
    private LinearLayout llPhotos;

    /**
     * Heart animation layout; each tap on the praise area adds one heart, whether or not the count
     * changes.
     */
    @ViewInject(R.id.heartLayout)
    private PeriscopeLayout periscopeLayout;


    /**
     * The post as fetched by loadData on a worker thread. It is read by the 365 branch, the praise
     * and report listeners, the photo click handlers and onStop. Only the praise toggle changes
     * it, and only locally.
     */
    private CommunityBusiness communityBusiness;

    /**
     * Id of the post on screen. onCreate and loadData set it, and comment loading and post
     * deletion use it.
     */
    private int circleId;
    /**
     * User id of the post's author, taken from the loaded post in the 365 branch. Tapping the
     * author opens their profile, unless the author is the current user.
     */
    private int otherId;
    /**
     * Comment list position passed to setSelection when the comment adapter is first created. The
     * 320 branch records it before each reload.
     */
    private int selected = 0;
    /**
     * Current user id, read when the activity object is constructed. It is used for loading,
     * sending and deleting comments, for the praise sync, and to decide whether the post's delete
     * icon appears.
     */
    private int userId = PreferenceManage.getUserId();

    private MyChooseDialog dialog;

    /**
     * Intent extra key under which callers pass the post id read in onCreate.
     */
    public static String GETBUSSINESSID = "circle_id";
    private Boolean inputIsShowing = false;

    /**
     * Loading indicator, created anew for each send and dismissed when that send completes.
     */
    private KyLoadingBuilder kyLoadingBuilder;
    private InputMethodManager manager;
    /**
     * Latest comment list. The loadComment worker writes it, and the 303 branch reads it on the UI
     * thread.
     */
    private List<CircleReply> circleCommentList;
    /**
     * Emoji resource names from ApplicationSetting, sliced into pages of 21 by getGridChildView.
     */
    private List<String> reslistOne = new ArrayList<String>();
    /**
     * Created on the first non-empty comment load, together with its forward, delete and reply
     * listeners. Later loads only call refreshData, so those listeners are attached once.
     */
    private CircleCommentAdapter adapter;
    private ExpressionPagerAdapter expressionPagerAdapter;


    /**
     * Closes the screen without setting a result.
     */
    @OnClick(R.id.btn_cancel)
    public void finishActivity(View v) {
        finish();
    }

    @OnClick(R.id.activity_business_detail_delete)
    public void deleteTheBusinessDetail(View view) {

    }

    @OnClick(R.id.iv_emotions)
    public void showEmotionsLayout(View view) {

    }

    @OnClick(R.id.btn_send)
    public void sendComment(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds every @ViewInject field and @OnClick method of this class to its view. It must run
        // before any of those fields is used.
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        // Bundle.getInt returns 0 when the key is absent, so a missing id and an explicit 0 both
        // take the else branch below and load post 17.
        circleId = getIntent().getExtras().getInt(GETBUSSINESSID);
        if (circleId != 0) {
            loadData(circleId);
        } else {
            loadData(17);
        }


    }

    /**
     * Fetches the post in the background and announces it as task 365; onTaskComplete then renders
     * it. The argument also becomes circleId, so later comment loads and deletes target this post.
     */
    public void loadData(int circleIdString) {
        circleId = circleIdString;
        asyncWork(new Runnable() {
            @Override
            public void run() {
                // These locals shadow the field userId. If a read below throws, every local not
                // yet assigned stays 0 or 0.0, and the fetch still runs with those values.
                int userId = 0;
                double lat = 0.0;
                double lon = 0.0;
                try {
                    userId = LocaleService.getUserInfoDao().getUserInfo().getId();
                    lat = PreferenceManage.getLatitude();
                    lon = PreferenceManage.getLontitude();
                } catch (Exception e) {
                    Log.d("--zy--", "BusinessDetailActivity:   " + e.toString());
                    e.printStackTrace();
                    // A failed read posts task 365 with code 100. Execution then continues, so the
                    // fetch below still runs and posts 365 again with 201. onTaskComplete picks
                    // its branch by task id alone.
                    sendMessage(365, 100);
                }
                // Every circle service call in this class passes the same constant 4 as one of its
                // arguments. Here the other arguments are the post id, the viewer id and the
                // viewer's latitude and longitude.
                communityBusiness = BaseService.getCircleService().getBusinesstCirclesInfo(4, circleId, userId, lat, lon);
                sendMessage(365, 201);
            }
        });
    }

    /**
     * Opens the full-screen image pager over all photos of the post, starting at index 0; clickIV2
     * to clickIV6 do the same for indexes 1 to 5. The photos string is only split on semicolons,
     * so an entry with comma-separated parts is passed whole, while initView loads just its first
     * part.
     */
    @OnClick(R.id.iv_1)
    public void clickIV1(View view) {
        String[] localPic = communityBusiness.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", localPic);
        intent.putExtra("image_index", 0);
        startActivity(intent);
    }

    @OnClick(R.id.iv_2)
    public void clickIV2(View view) {
        String[] localPic = communityBusiness.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", localPic);
        intent.putExtra("image_index", 1);
        startActivity(intent);
    }

    @OnClick(R.id.iv_3)
    public void clickIV3(View view) {
        String[] localPic = communityBusiness.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", localPic);
        intent.putExtra("image_index", 2);
        startActivity(intent);
    }

    @OnClick(R.id.iv_4)
    public void clickIV4(View view) {
        String[] localPic = communityBusiness.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", localPic);
        intent.putExtra("image_index", 3);
        startActivity(intent);
    }

    @OnClick(R.id.iv_5)
    public void clickIV5(View view) {
        String[] localPic = communityBusiness.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", localPic);
        intent.putExtra("image_index", 4);
        startActivity(intent);
    }

    @OnClick(R.id.iv_6)
    public void clickIV6(View view) {
        String[] localPic = communityBusiness.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", localPic);
        intent.putExtra("image_index", 5);
        startActivity(intent);
    }

    /**
     * Opens the author's profile with their id, sliding in from the right. Nothing happens when
     * the author is the current user.
     */
    @OnClick(R.id.activity_bussiness_detail_usernamelayout)
    public void otherUser(View v) {
        if (PreferenceManage.getUserId() != otherId) {
            Bundle bundle = new Bundle();
            bundle.putInt("userId", otherId);
            forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
        }
    }

    /**
     * Loads the comments for circleId in the background and posts task 303. The code is 201 on
     * success or the exception's code on failure, and a successful list is left in
     * circleCommentList for the UI branch.
     */
    private void loadComment() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    circleCommentList = BaseService.getCircleService().getCircleComments(circleId, 4, userId);
                    sendMessage(303, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(303, e.getCode());
                }
            }
        });
    }

    /**
     * The base class runs first, then all view work is posted to the UI thread. The branch is
     * chosen by task id alone, so a status code sent with an id does not change which branch runs.
     */
    @Override
    public void onTaskComplete(int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list skips the comment handling entirely and leaves the list view as it
                // was.
                if (taskId == 303 &&
                        circleCommentList != null) {
                    if (circleCommentList.size() > 0) {
                        scrollListView.setVisibility(View.VISIBLE);
                        // The adapter and its three listeners are created only once. Every later
                        // reload, after a send or a delete, goes to the refreshData branch
                        // instead.
                        if (adapter == null) {
                            adapter = new CircleCommentAdapter(BusinessDetailActivity.this, circleCommentList, userId, 0);
                            adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {
                                @Override
                                public void clickToForward(CircleReply circle) {
                                    Bundle bundle = new Bundle();
                                    // Tapping a commenter opens their profile, unless the
                                    // commenter is the current user.
                                    if (circle.getUser_id() != userId) {
                                        bundle.putInt("userId", circle.getUser_id());
                                        forward(OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright);
                                    }
                                }
                            });
                            adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {
                                @Override
                                public void clickToDelete(final CircleReply comment, final int type) {
                                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(BusinessDetailActivity.this);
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
                                                                    BaseService.getCircleService().deleteMyCircleComment(userId, comment.getId(), 4);
                                                                    sendMessage(332, 200);
                                                                } else if (type == 2) {
                                                                    BaseService.getCircleService().deleteMyCommentRepley(userId, comment.getId(), 4);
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
                                public void clickToReply(CircleReply circle) {
                                    // The reply target's nickname goes into the hint, and the
                                    // CircleReply itself into the input's tag, which the send
                                    // listener reads later.
                                    commentEditText.setHint("回复@" + circle.getNickname());
                                    commentEditText.setTag(circle);
                                    showReply();
                                }
                            });
                            scrollListView.setAdapter(adapter);
                            scrollListView.setVisibility(View.VISIBLE);
                            // Scrolls to the position recorded in selected, which is 0 on the very
                            // first load.
                            scrollListView.setSelection(selected);
                        } else {
                            adapter.refreshData(circleCommentList);
                        }

                    } else {
                        // When no comments remain, the list view is hidden, and an existing
                        // adapter is given the empty list as well.
                        if (adapter != null) {
                            adapter.refreshData(circleCommentList);
                        }
                        scrollListView.setVisibility(View.GONE);
                    }
                } else if (taskId == 320) {
                    // Runs after a send: the box is cleared, the input bar hidden and the comments
                    // reloaded so the new entry appears.
                    toast("评论成功!");
                    kyLoadingBuilder.dismiss();
                    commentEditText.setText("");
                    llDoComment.setVisibility(View.GONE);
                    // Stored in selected, which setSelection applies when the comment adapter is
                    // first created.
                    selected = scrollListView.getSelectedItemPosition();
                    loadComment();
                } else if (taskId == 331) {
                    toast("删除成功!");
                    // Returns result code 1 with the caller's circle_postion extra echoed back (-1
                    // if the caller sent none), then closes the screen.
                    setResult(1, new Intent().putExtra("circle_postion", getIntent().getIntExtra("circle_postion", -1)));
                    finish();
                } else if (taskId == 332) {
                    toast("删除成功!");
                    loadComment();
                } else if (taskId == 365) {
                    // The order matters here. otherId and the praise baseline are taken from the
                    // loaded post before initView reads isSelfPraiseInit to pick the praise icon.
                    // The listeners are attached only now because their handlers read
                    // communityBusiness.
                    otherId = communityBusiness.getUser_id();
                    isSelfPraiseInit = communityBusiness.getIfpraise() == 1;
                    initView(communityBusiness);
                    loadComment();
                    initListener();
                }
            }
        });
    }

    /**
     * Opens the input bar with the emoji panel closed. Callers set the hint and the tag before
     * calling it.
     */
    private void showReply() {
        llFace.setVisibility(View.GONE);
        llDoComment.setVisibility(View.VISIBLE);
    }

    /**
     * 监听
     */
    private void initListener() {
        // Starts a top-level comment. Clearing the tag makes the send listener call commentCircle
        // rather than replyCircle.
        toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEditText.setTag(null);
                commentEditText.setHint("添加评论");
                showReply();
            }
        });

        toPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixes the heart layout's height at its current measured height through the
                // utility helper before adding a heart.
                int height = periscopeLayout.getMeasuredHeight();
                Log.d("--zy--", "getMeasuredWidth:   " + periscopeLayout.getMeasuredWidth() + "   getMeasuredHeight:   " + periscopeLayout.getMeasuredHeight());
                com.raldalor.campus.utils.ViewUtils.setH_INPX(periscopeLayout, height);

                periscopeLayout.addHeart();
                // Toggles only the local copy of the post. If it is praised and the count is above
                // 0, the count drops by 1 and the flag clears; if it is unpraised, the count rises
                // by 1 and the flag sets. For example, 5 praised becomes 4 unpraised. A praised
                // post with a count of 0 matches neither case. onStop sends the result to the
                // server.
                if (communityBusiness.getPraise() > 0 && communityBusiness.getIfpraise() == 1) {
                    ivPraise.setImageResource(R.drawable.circle_praise);
                    // Evaluated left to right, the subtraction happens before the string
                    // concatenation, so a count of 5 is shown as "4".
                    tvPraise.setText(communityBusiness.getPraise() - 1 + "");
                    communityBusiness.setPraise(communityBusiness.getPraise() - 1);
                    communityBusiness.setIfpraise(0);
                    toast("取消成功");
                } else if (communityBusiness.getIfpraise() == 0) {
                    ivPraise.setImageResource(R.drawable.circle_praise_pressed);
                    tvPraise.setText(communityBusiness.getPraise() + 1 + "");
                    communityBusiness.setIfpraise(1);
                    communityBusiness.setPraise(communityBusiness.getPraise() + 1);
                    toast("点赞成功");
                }
            }
        });
        ivImotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is asked to hide first, and the panel is toggled 200 ms later.
                // Closing the panel gives focus back to the input box.
                hideSoftInput(commentEditText.getWindowToken());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (llFace.getVisibility() == View.VISIBLE) {
                            llFace.setVisibility(View.GONE);
                            commentEditText.requestFocus();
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
                // Hiding the keyboard also resets the input bar's bottom margin to 0 through
                // setBottomHeight.
                hideSoftInput(commentEditText.getWindowToken());
                // An unverified user gets a dialog whose positive button opens
                // LocateVerifyActivity, and nothing is sent.
                if (!isVerified()) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(BusinessDetailActivity.this);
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
                    // The text is trimmed before the check, so input of only spaces counts as
                    // empty and shows the field error instead of sending.
                    final String text = commentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        commentEditText.setError("不能回复空白哟~");
                    } else {
                        // A new loader is made for each send and kept in the field so that the 320
                        // branch can dismiss it.
                        kyLoadingBuilder = new KyLoadingBuilder(BusinessDetailActivity.this);
                        kyLoadingBuilder.setIcon(R.drawable.loading);
                        kyLoadingBuilder.setOutsideTouchable(false);
                        kyLoadingBuilder.show();
                        asyncWork(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    // A reply passes the target's own type (1 or 2) on as the
                                    // reply kind, together with the target's id and author id. A
                                    // tag with any other type sends nothing, yet 320 is still
                                    // posted with 200.
                                    if (commentEditText.getTag() != null) {
                                        CircleReply circleComment = (CircleReply) commentEditText.getTag();
                                        if (circleComment.getType() == 1) {
                                            BaseService.getCommunityCircleListService().replyCircle(4, circleComment.getId(), userId, text, 1, circleComment.getUser_id());
                                        }
                                        if (circleComment.getType() == 2) {
                                            BaseService.getCommunityCircleListService().replyCircle(4, circleComment.getId(), userId, text, 2, circleComment.getUser_id());
                                        }
                                    } else {
                                        // Without a tag, posts a new top-level comment on the
                                        // loaded post.
                                        BaseService.getCommunityCircleListService().commentCircle(4, communityBusiness.getId(), userId, text);
                                    }
                                    // Success and failure both post task id 320, with 200 on
                                    // success and the exception's code on failure.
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
                // The post id is captured here and passed to initexitDialog, so the report screen
                // opens for this post.
                int circle_id = communityBusiness.getId();
                dialog = new MyChooseDialog();
                View view = LayoutInflater.from(BusinessDetailActivity.this).inflate(R.layout.bottom_activity_report, null);
                initexitDialog(view, circle_id);
                // Shows the report sheet as a dialog with the transparent window style and the
                // menu animation.
                dialog.initDialog(view, BusinessDetailActivity.this, R.style.transparentFrameWindowStyle,
                        R.style.main_menu_animstyle, true);
                dialog.show();
            }
        });
        // The delete icon is visible only on the viewer's own post, as set in initView. Confirming
        // deletes the whole post and posts 331, whose branch returns a result and closes the
        // screen.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(BusinessDetailActivity.this);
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
                                    BaseService.getCircleService().deleteMyCircle(userId, circleId, 4);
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
     * Wires the two buttons of the inflated report sheet. Cancel only dismisses it; report
     * dismisses it and opens ReportCircleActicity with the post id under "circleId".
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

    /**
     * Resets the input bar margin first, then asks the input method to hide. A null token skips
     * only the hide step.
     */
    private void hideSoftInput(IBinder token) {
        setBottomHeight(0);
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // With HIDE_NOT_ALWAYS, a keyboard that was opened with SHOW_FORCED stays open.
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Gives llDoComment new layout params: match-parent width, wrap-content height and the given
     * bottom margin, with every other margin at 0. Its only caller passes 0.
     */
    private void setBottomHeight(int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                // 因为设置margin只有MarginLayoutParams类有，所以这里指定layoutParams类型为LinearLayout.LayoutParams
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 只设置下边距为height，其余为0
        params.setMargins(0, 0, 0, height);
        llDoComment.setLayoutParams(params);
        llDoComment.invalidate();
    }


    /**
     * Fills the author header, tags, detail rows, counters and photo grid from the post, then sets
     * up the emoji pager and the input box. Labels and values depend on style: 1 shows the
     * partner-seeking rows, and any other value shows the role, skill and follow rows.
     */
    private void initView(CommunityBusiness circle) {
        Glide.with(this).load(circle.getAvatar()).into(avatarImagerView);
        userNameTextView.setText(circle.getNickname());

        // Sex 1 gets the male icon and background; every other value gets the female ones.
        if (circle.getU_sex() == 1) {
            genderImageView.setImageResource(R.drawable.man);
            genderAgeLayout.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            genderAgeLayout.setBackgroundResource(R.drawable.yuanjiao_nv);
            genderImageView.setImageResource(R.drawable.woman);
        }
        // The delete icon shows only when the post belongs to the current user.
        if (circle.getUser_id() == userId) deleteImageView.setVisibility(View.VISIBLE);
        else deleteImageView.setVisibility(View.GONE);
        // The praise icon starts from the server's praise state captured in the 365 branch.
        if (isSelfPraiseInit) ivPraise.setImageResource(R.drawable.circle_praise_pressed);
        else ivPraise.setImageResource(R.drawable.circle_praise);
        int birthStr = StringUtil.getAge(circle.getBirth());
        ageTextView.setText(birthStr + "");

        timeTextView.setText(StringUtil.getActiveTime(circle.getTime()));
        schoolTextView.setText(circle.getU_school());

        detailTagTextView.setBackgroundResource(R.drawable.bg_secondhand_background);
        if (circle.getStyle() == 1) {
            detailTagTextView.setText("找合伙人");
            projectPropertyTipsTextView.setText("性质：");
            projectFieldTipsTextView.setText("领域：");
            projectNeedTipsTextView.setText("召唤：");

            contentTagTextView.setVisibility(View.GONE);
            projectContentTextView.setText(circle.getContent());
            // Nature 1 and 2 map to their own labels; any other value, including 0, falls to the
            // last label.
            if (circle.getNature() == 1) {
                projectPropertyTextView.setText("个人");
            } else if (circle.getNature() == 2) {
                projectPropertyTextView.setText("团队");
            } else {
                projectPropertyTextView.setText("公司");
            }

            // The field value is a single numeric id, turned into its name from the bundled
            // projectfieldtype.json list. A non-numeric value makes Integer.valueOf throw.
            SingleChooseDialogBuilder singleChooseDialogBuilder = new SingleChooseDialogBuilder(this, "projectfieldtype.json");
            String projectField = "";
            if (!TextUtils.isEmpty(circle.getField())) {
                projectField = singleChooseDialogBuilder.getStringInSelectedType(Integer.valueOf(circle.getField()));

            }
            String projectNeed = "";
            if (!TextUtils.isEmpty(circle.getCall())) {
                SingleChooseDialogBuilder singleChooseDialogBuilder1 = new SingleChooseDialogBuilder(this, "businesspartnertype.json");
                String str = circle.getCall();
                // The call value holds semicolon-separated ids, and each one becomes its name
                // followed by a comma. For example, "2;5" becomes name(2) + "," + name(5) + ",",
                // keeping the trailing comma.
                String[] temp = str.split(";");

                // A value made only of semicolons, such as ";", splits into zero pieces. In that
                // case initView returns here, before the counters, photos, emoji pager and input
                // box below are set up.
                if (temp.length < 1) return;
                for (int i = 0; i < temp.length; i++) {
                    projectNeed += singleChooseDialogBuilder1.getStringInSelectedType(Integer.valueOf(temp[i])) + ",";
                }

            }
            projectFieldTextView.setText(projectField);
            projectNeedTextView.setText(projectNeed);
        } else {
            projectContentTextView.setText("             " + circle.getContent());
            // This style hides the project name row and shows the content tag instead.
            projectNameLayout.setVisibility(View.GONE);
            contentTagTextView.setVisibility(View.VISIBLE);

            projectPropertyTipsTextView.setText("角色：");
            projectFieldTipsTextView.setText("技能：");
            projectNeedTipsTextView.setText("关注：");

            // Role, skill and follow use the same semicolon-id decoding as call, against
            // businesspartnertype.json, professionalskilltype.json and projectfieldtype.json. They
            // fill the property, field and need rows under this style's labels, and each returns
            // early in the same way when made only of semicolons.
            String projectRole = "";
            if (!TextUtils.isEmpty(circle.getRole())) {
                SingleChooseDialogBuilder singleChooseDialogBuilder1 = new SingleChooseDialogBuilder(this, "businesspartnertype.json");
                String str = circle.getRole();
                String[] temp = str.split(";");

                if (temp.length < 1) return;
                for (int i = 0; i < temp.length; i++) {
                    projectRole += singleChooseDialogBuilder1.getStringInSelectedType(Integer.valueOf(temp[i])) + ",";
                }
            }
            projectPropertyTextView.setText(projectRole);

            String projectSkill = "";
            if (!TextUtils.isEmpty(circle.getSkill())) {
                SingleChooseDialogBuilder singleChooseDialogBuilder1 = new SingleChooseDialogBuilder(this, "professionalskilltype.json");
                String str = circle.getSkill();
                String[] temp = str.split(";");

                if (temp.length < 1) return;
                for (int i = 0; i < temp.length; i++) {
                    projectSkill += singleChooseDialogBuilder1.getStringInSelectedType(Integer.valueOf(temp[i])) + ",";
                }
            }
            projectFieldTextView.setText(projectSkill);

            String projectAttention = "";
            if (!TextUtils.isEmpty(circle.getFollow())) {
                SingleChooseDialogBuilder singleChooseDialogBuilder1 = new SingleChooseDialogBuilder(this, "projectfieldtype.json");
                String str = circle.getFollow();
                String[] temp = str.split(";");

                if (temp.length < 1) return;
                for (int i = 0; i < temp.length; i++) {
                    projectAttention += singleChooseDialogBuilder1.getStringInSelectedType(Integer.valueOf(temp[i])) + ",";
                }
            }
            projectNeedTextView.setText(projectAttention);
        }
        detailProjectNameTextView.setText(circle.getName());
        // The distance text comes from StringUtil.getDistance; the praise, visit and comment
        // counts below are shown as plain numbers.
        distanceTextView.setText(StringUtil.getDistance(circle.getDistance()));
        int praiseInt = circle.getPraise();
        praiseNumberTextView.setText(praiseInt + "");
        visitNumberTextView.setText(circle.getVisit() + "");
        commentNumberTextView.setText(circle.getComment() + "");
        try {
            // Photos is a semicolon-separated list. An entry containing commas loads only its
            // first comma part; otherwise the whole entry loads. For example, "a,b;c" loads a into
            // iv1 and c into iv2.
            String[] strs = circle.getPhotos().split(";");
            // String.split never returns null, so the real tests are a non-empty string and a
            // non-zero count. A null photos value throws at the split above, and the catch below
            // hides both rows.
            if (!TextUtils.isEmpty(circle.getPhotos()) && strs != null && strs.length != 0) {
                llPhotos.setVisibility(View.VISIBLE);
                // A count of 1 to 6 shows that many image views, and the second row appears from 4
                // upward. More than six entries leaves llPhotos visible without loading any image.
                if (strs.length == 1) {
                    String[] m1 = strs[0].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    if (m1.length > 1) {
                        Glide.with(this).load(m1[0]).into(iv1);
                    } else {
                        Glide.with(this).load(strs[0]).into(iv1);
                    }
                } else if (strs.length == 2) {
                    String[] m1 = strs[0].split(",");
                    String[] m2 = strs[1].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);

                    if (m1.length > 1) {
                        Glide.with(this).load(m1[0]).into(iv1);
                    } else {
                        Glide.with(this).load(strs[0]).into(iv1);
                    }
                    if (m2.length > 1) {
                        Glide.with(this).load(m2[0]).into(iv2);
                    } else {
                        Glide.with(this).load(strs[1]).into(iv2);
                    }
                } else if (strs.length == 3) {
                    String[] m1 = strs[0].split(",");
                    String[] m2 = strs[1].split(",");
                    String[] m3 = strs[2].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);

                    if (m1.length > 1) {
                        Glide.with(this).load(m1[0]).into(iv1);
                    } else {
                        Glide.with(this).load(strs[0]).into(iv1);
                    }
                    if (m2.length > 1) {
                        Glide.with(this).load(m2[0]).into(iv2);
                    } else {
                        Glide.with(this).load(strs[1]).into(iv2);
                    }
                    if (m3.length > 1) {
                        Glide.with(this).load(m3[0]).into(iv3);
                    } else {
                        Glide.with(this).load(strs[2]).into(iv3);
                    }
                } else if (strs.length == 4) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String[] m1 = strs[0].split(",");
                    String[] m2 = strs[1].split(",");
                    String[] m3 = strs[2].split(",");
                    String[] m4 = strs[3].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);

                    if (m1.length > 1) {
                        Glide.with(this).load(m1[0]).into(iv1);
                    } else {
                        Glide.with(this).load(strs[0]).into(iv1);
                    }
                    if (m2.length > 1) {
                        Glide.with(this).load(m2[0]).into(iv2);
                    } else {
                        Glide.with(this).load(strs[1]).into(iv2);
                    }
                    if (m3.length > 1) {
                        Glide.with(this).load(m3[0]).into(iv3);
                    } else {
                        Glide.with(this).load(strs[2]).into(iv3);
                    }
                    if (m4.length > 1) {
                        Glide.with(this).load(m4[0]).into(iv4);
                    } else {
                        Glide.with(this).load(strs[3]).into(iv4);
                    }
                } else if (strs.length == 5) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String[] m1 = strs[0].split(",");
                    String[] m2 = strs[1].split(",");
                    String[] m3 = strs[2].split(",");
                    String[] m4 = strs[3].split(",");
                    String[] m5 = strs[4].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);

                    if (m1.length > 1) {
                        Glide.with(this).load(m1[0]).into(iv1);
                    } else {
                        Glide.with(this).load(strs[0]).into(iv1);
                    }
                    if (m2.length > 1) {
                        Glide.with(this).load(m2[0]).into(iv2);
                    } else {
                        Glide.with(this).load(strs[1]).into(iv2);
                    }
                    if (m3.length > 1) {
                        Glide.with(this).load(m3[0]).into(iv3);
                    } else {
                        Glide.with(this).load(strs[2]).into(iv3);
                    }
                    if (m4.length > 1) {
                        Glide.with(this).load(m4[0]).into(iv4);
                    } else {
                        Glide.with(this).load(strs[3]).into(iv4);
                    }
                    if (m5.length > 1) {
                        Glide.with(this).load(m5[0]).into(iv5);
                    } else {
                        Glide.with(this).load(strs[4]).into(iv5);
                    }
                } else if (strs.length == 6) {
                    ll_photos_second.setVisibility(View.VISIBLE);
                    String[] m1 = strs[0].split(",");
                    String[] m2 = strs[1].split(",");
                    String[] m3 = strs[2].split(",");
                    String[] m4 = strs[3].split(",");
                    String[] m5 = strs[4].split(",");
                    String[] m6 = strs[5].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    iv4.setVisibility(View.VISIBLE);
                    iv5.setVisibility(View.VISIBLE);
                    iv6.setVisibility(View.VISIBLE);

                    if (m1.length > 1) {
                        Glide.with(this).load(m1[0]).into(iv1);
                    } else {
                        Glide.with(this).load(strs[0]).into(iv1);
                    }
                    if (m2.length > 1) {
                        Glide.with(this).load(m2[0]).into(iv2);
                    } else {
                        Glide.with(this).load(strs[1]).into(iv2);
                    }
                    if (m3.length > 1) {
                        Glide.with(this).load(m3[0]).into(iv3);
                    } else {
                        Glide.with(this).load(strs[2]).into(iv3);
                    }
                    if (m4.length > 1) {
                        Glide.with(this).load(m4[0]).into(iv4);
                    } else {
                        Glide.with(this).load(strs[3]).into(iv4);
                    }
                    if (m5.length > 1) {
                        Glide.with(this).load(m5[0]).into(iv5);
                    } else {
                        Glide.with(this).load(strs[4]).into(iv5);
                    }
                    if (m6.length > 1) {
                        Glide.with(this).load(m6[0]).into(iv6);
                    } else {
                        Glide.with(this).load(strs[5]).into(iv6);
                    }
                }
            } else {
                llPhotos.setVisibility(View.GONE);
                ll_photos_second.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            llPhotos.setVisibility(View.GONE);
            ll_photos_second.setVisibility(View.GONE);
        }
        // All six views are first set to the grid cell size. Then iv1 alone is resized, depending
        // on whether there is exactly one photo.
        initEightPhotoViewSize(iv1, iv2, iv3, iv4, iv5, iv6);
        // With exactly one photo, iv1 is sized by the utility helper from the screen width with
        // 0.5 factors. Otherwise iv1 is set again to the same square cell size as the others.
        if (circle.getPhotos() != null && circle.getPhotos().split(";").length == 1) {
            com.raldalor.campus.utils.ViewUtils.setWH_INPECENT(iv1, WindowsUtils.getWidth(this), 0.5, 0.5);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Three cells share the width left after 42 dp of spacing. For example, 1080 px at
            // density 3 gives (1080 - 126) / 3 = 318 px per side.
            float w = (dm.widthPixels - 42 * dm.density) / 3;
            int a = (int) Math.floor(w);
            ViewGroup.LayoutParams layoutParamsm1 = iv1.getLayoutParams();
            layoutParamsm1.width = a;
            layoutParamsm1.height = a;
            iv1.requestLayout();
        }
        initExpressionAdapter();
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden when the window gains focus, so it only opens through the
        // touch listener below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Returning true consumes the touch, so the EditText's own touch handling does not run and
        // focus and the keyboard are requested here by hand. The same touch closes the emoji panel
        // and resets the emoji icon when its tag reads "showing".
        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llFace.setVisibility(View.GONE);
                // 点击输入框弹出软键盘
                commentEditText.setFocusable(true);
                commentEditText.setFocusableInTouchMode(true);
                commentEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEditText, 0);
                if (ivImotions.getTag() != null && ivImotions.getTag().equals("showing")) {
                    ivImotions.setImageResource(R.drawable.expression);
                    ivImotions.setTag("missing");
                }
                return true;
            }
        });
    }

    /**
     * Sets each given view to the same square cell size, using the formula in initView, and asks
     * it to lay out again. It takes any number of views and reads the display metrics anew for
     * each one.
     */
    private void initEightPhotoViewSize(View... views) {
        for (View view : views) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float w = (dm.widthPixels - 42 * dm.density) / 3;
            int a = (int) Math.floor(w);
            ViewGroup.LayoutParams layoutParamsm1 = view.getLayoutParams();
            layoutParamsm1.width = a;
            layoutParamsm1.height = a;
            view.requestLayout();
        }
    }

    /**
     * Loads the first expression set, builds six grid pages from it and moves the dots when the
     * page changes.
     */
    private void initExpressionAdapter() {
        reslistOne = ApplicationSetting.getExpressionRes(1);
        List<View> listViews = new ArrayList<View>();
        for (int i = 0; i < 6; i++) {
            View gv = getGridChildView(i);
            listViews.add(gv);
        }
        expressionPagerAdapter = new ExpressionPagerAdapter(listViews);
        iPager.setAdapter(expressionPagerAdapter);
        iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages 0 to 5 each move the dot; with six pages built, this covers every page.
                if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4 || i == 5) {
                    expressPageChange(0, i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private View getGridChildView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        Boolean isBigImage = false;
        // Each page is a 7-column grid of 21 emoji: indexes 0-20, 21-41 and so on up to 84-104.
        // The last page takes everything from 105 to the end. subList throws if the list is
        // shorter than the end index of a page.
        if (i == 0) {
            Log.d("listsize", reslistOne.size() + "");
            gv.setNumColumns(7);
            List<String> mlist1 = reslistOne.subList(0, 21);
            list.addAll(mlist1);
        } else if (i == 1) {
            gv.setNumColumns(7);
            List<String> mlist2 = reslistOne.subList(21, 42);
            list.addAll(mlist2);
        } else if (i == 2) {
            gv.setNumColumns(7);
            List<String> mlist3 = reslistOne.subList(42, 63);
            list.addAll(mlist3);
        } else if (i == 3) {
            gv.setNumColumns(7);
            List<String> mlist4 = reslistOne.subList(63, 84);
            list.addAll(mlist4);
        } else if (i == 4) {
            gv.setNumColumns(7);
            List<String> mlist5 = reslistOne.subList(84, 105);
            list.addAll(mlist5);
        } else if (i == 5) {
            gv.setNumColumns(7);
            List<String> mlist6 = reslistOne.subList(105, reslistOne.size());
            list.addAll(mlist6);
        }
        // Uses expression set 1 with small images, since isBigImage stays false.
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list, isBigImage);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item string names a public static field on SmileUtils. Because the field is
                // static, it is read reflectively with a null target, and its value is turned into
                // smiley text appended at the end of the input. A name with no matching field only
                // prints the stack trace.
                String filename = expressionAdapter.getItem(i);
                try {
                    Class<?> clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
                    Field field = clz.getField(filename);
                    commentEditText.append(SmileUtils.getSmiledText(BusinessDetailActivity.this, (String) field.get(null)));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * 点击翻页
     *
     * @param index
     */
    public void expressPageChange(int index, int position) {
        // Only index 0 is handled; any other index does nothing. Position 0 to 5 selects the
        // matching dot and clears the rest. The pager is then moved to that position, even if it
        // lies outside 0 to 5.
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
                // When this runs from onPageSelected, the pager is already on this page.
                iPager.setCurrentItem(position);
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the net praise change in the background each time the screen stops. If the post
        // was unpraised at the last sync and is praised now, a praise is sent; if the opposite, a
        // cancel; if the toggles cancelled out, nothing. For example, unpraised at load and tapped
        // once sends praiseCircle and sets the baseline to true, so a later stop sends nothing. A
        // failed request leaves the baseline unchanged, so the next stop tries again.
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isSelfPraiseInit&&communityBusiness.getIfpraise() == 1) {
                        BaseService.getCircleService().praiseCircle(communityBusiness.getId(), userId, 4);
                        isSelfPraiseInit = true;
                    } else if (communityBusiness.getIfpraise() == 0&&isSelfPraiseInit) {
                        BaseService.getCircleService().cancelPraiseCircle(userId, 4, communityBusiness.getId());
                        isSelfPraiseInit = false;
                    }
                } catch (MyException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
