/*
 * Shows one second-hand goods post with its photos, seller details, masked phone number, praise
 * count and comment thread, and lets the user comment, reply, praise, call the seller or delete.
 * onCreate reads the post id from the intent, and loadData fetches the post in the background
 * through asyncWork. Results come back as sendMessage task codes to onTaskComplete, which runs on
 * the UI thread and chains initView, then loadComment. The post, the comment list and circleId are
 * shared fields written by background runnables and read by UI handlers, so the handlers that
 * dereference secondHandGoods rely on task 366 having been handled first. Praise taps change only
 * local state, and onStop compares it with the state seen at load before sending one praise or
 * cancel request.
 */
package com.raldalor.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.raldalor.campus.data.bean.CommunityHalfHandGoods;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.ViewUtils;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.ScrollListView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.chat.ExpandGridView;
import com.raldalor.campus.view.dialog.ParseJsonObjToHashmapUtil;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingBuilder;
import com.raldalor.campus.view.view.PeriscopeLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 半手交易详情界面
 */
@ContentView(R.layout.activty_community_secondhand_detail)
public class SecondHandGoodsDetailActivity extends BaseActivity {
    /**
     * Log tag built from the runtime class name; initView and getTagString use it in their error
     * logs.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Post written by loadData on a background thread and null until then; the praise, photo,
     * phone and onStop code read it directly.
     */
    private CommunityHalfHandGoods secondHandGoods;
    /**
     * Intent extra key holding the post id; a missing key reads as 0, which makes onCreate load
     * the fallback id.
     */
    public static final String GETSECONDHANDGOODSID = "circle_id";
    @ViewInject(R.id.tv_visit)
    private TextView visitNumberTextView;
    @ViewInject(R.id.tv_goods)
    private TextView goodTagsTextView;
    @ViewInject(R.id.tv_goodsname)
    private TextView goodsNameTextView;
    @ViewInject(R.id.tv_goods_price)
    private TextView goodPriceTextView;
    @ViewInject(R.id.tv_content)
    private TextView contentTextView;
    @ViewInject(R.id.tv_telephone)
    private TextView telephoneTextView;
    @ViewInject(R.id.tv_comment)
    private TextView commentNumberTextView;
    @ViewInject(R.id.tv_praise)
    private TextView praiseNumberTextView;
    @ViewInject(R.id.tv_buy_label)
    private TextView tagTextView;
    @ViewInject(R.id.gender)
    private ImageView genderImageView;
    @ViewInject(R.id.iv_label)
    private ImageView tagImageView;
    @ViewInject(R.id.age)
    private TextView ageTextView;
    @ViewInject(R.id.release_time)
    private TextView timeTextView;
    @ViewInject(R.id.title)
    private TextView titleTextView;
    @ViewInject(R.id.head)
    private RoundedImageView avatar;
    @ViewInject(R.id.rl_gender)
    private View genderLayout;
    @ViewInject(R.id.nickname)
    private TextView nickNameTextView;
    @ViewInject(R.id.school)
    private TextView schoolTextView;
    @ViewInject(R.id.iv_praise)
    private ImageView praiseImageView;
    /**
     * Comment list; its CircleCommentAdapter is created once, on the first non-empty result of
     * task 303.
     */
    @ViewInject(R.id.slv_comment)
    private ScrollListView scrollListView;


    /**
     * Heart animation area; praise() adds one heart on every tap, whether the tap praises or
     * cancels.
     */
    @ViewInject(R.id.heartLayout)
    private PeriscopeLayout periscopeLayout;
    @OnClick(R.id.img_back)
    public void Back(View view){
        finish();
    }
    /**
     * Built lazily in onTaskComplete; later comment reloads only call refreshData on it.
     */
    private CircleCommentAdapter adapter;
    // 评论内容
    @ViewInject(R.id.et_text)
    private EditText commentEditText;
    /**
     * The send listener in initListener reads commentEditText's tag: a CircleReply there means a
     * reply to it, and null means a top-level comment on the post.
     */
    @ViewInject(R.id.btn_send)
    private Button btnSend;
    /**
     * Input bar with the text box and send button; showReply shows it, a successful send hides it,
     * and hideSoftInput resets its bottom margin.
     */
    @ViewInject(R.id.ll_do_comment)
    private View commentLayout;
    @ViewInject(R.id.tv_distance)
    private TextView distanceTextView;
    @ViewInject(R.id.iv_emotions)
    private ImageView iv_emotions;
    /**
     * First photo row, holding iv1 to iv3; hidden when there are no photos or when parsing them
     * fails.
     */
    @ViewInject(R.id.ll_photos)
    private LinearLayout llPhotos;
    /**
     * Second photo row, holding iv4 to iv6; initView makes it visible only for four to six photos.
     */
    @ViewInject(R.id.ll_photos_second)
    private LinearLayout ll_photos_second;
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
     * Delete-post icon; initView shows it only when the post belongs to the logged-in user.
     */
    @ViewInject(R.id.iv_delete)
    private ImageView ivDelete;
    /**
     * Pager of six expression grids filled by initExpressionAdapter.
     */
    @ViewInject(R.id.vPager)
    private ViewPager iPager;
    /**
     * Same view as faceLayout below, injected under a second name; the text box touch listener
     * hides it through this field, and the emoji button toggles it through faceLayout.
     */
    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFace;
    /**
     * Comments fetched by loadComment and replaced as a whole on each reload.
     */
    private List<CircleReply> circleCommentList;
    /**
     * Post id set by loadData and reused for loading comments and deleting the post.
     */
    private int circleId;
    private InputMethodManager manager;
    private ExpressionPagerAdapter expressionPagerAdapter;


    @ViewInject(R.id.ll_face_container)
    private View faceLayout;
    /**
     * Indicator dots for the six expression pages; expressPageChange selects exactly one of them.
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
     * Poster's user id, copied from the post when task 366 is handled; it stays 0 before that.
     */
    private int otherId;
    /**
     * Loading dialog shown while a comment is sent; the 320 handler dismisses it on success, and
     * the send runnable dismisses it on failure.
     */
    private KyLoadingBuilder kyLoadingBuilder;
    /**
     * Logged-in user id, read from preferences once when the activity is constructed and sent with
     * the service calls here.
     */
    private int userId = PreferenceManage.getUserId();
    /**
     * Praise state as the server had it at load, updated after each successful sync in onStop;
     * onStop compares it with the post's current flag to choose which request to send.
     */
    private boolean isSelfPraiseInit = false;
    private Boolean inputIsShowing = false;
    /**
     * Expression names loaded by initExpressionAdapter; getGridChildView slices it in fixed blocks
     * of 21, so it needs at least 105 entries.
     */
    private List<String> reslistOne = new ArrayList<String>();
    /**
     * Position passed to setSelection when the adapter is first attached; the 320 handler records
     * the list's selection here before reloading.
     */
    private int selected=0 ;
    /**
     * Code passed alongside the ids to every service call made from this screen.
     */
    public static final int SECONDHANDGOODSDETAILID=6;


    /**
     * Asks for confirmation, then opens the dialer prefilled with the seller's full number, not
     * the masked text shown on screen. ACTION_DIAL only fills in the number, and the user still
     * places the call. Any exception from startActivity, such as no app handling the intent, is
     * logged and ignored.
     */
    @OnClick(R.id.tv_telephone)
    public void callDialog(View view){
        // The number is read when the dialog is built, so the confirm listener dials the unmasked
        // value from the post.
        String number=secondHandGoods.getPhone();
        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SecondHandGoodsDetailActivity.this);
        simpleAlertDialog.setTitle("提示");
        simpleAlertDialog.setMessage("确认拨打电话?");
        simpleAlertDialog.setPositiveButton("确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                simpleAlertDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try{
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        simpleAlertDialog.setNegativeButton("取消");
    }

    /**
     * Toggles praise locally only: it flips the icon, the count and the ifpraise flag on
     * secondHandGoods, and the server request waits until onStop. Example: praise 5 with ifpraise
     * 1 shows 4 and sets ifpraise to 0, and a second tap shows 5 and sets it back to 1. A post
     * with praise 0 and ifpraise 1 matches neither branch, so only the heart animation runs.
     */
    @OnClick(R.id.ll_praise)
    public void praise(View view) {



        // Passes the layout's current measured height to ViewUtils.setH_INPX before a heart is
        // added.
        int height = periscopeLayout.getMeasuredHeight();
        Log.d("--zy--","getMeasuredWidth:   "+periscopeLayout.getMeasuredWidth()+"   getMeasuredHeight:   "+periscopeLayout.getMeasuredHeight());
        ViewUtils.setH_INPX(periscopeLayout, height);

        periscopeLayout.addHeart();


        if (secondHandGoods.getPraise() > 0 && secondHandGoods.getIfpraise() == 1) {
            praiseImageView.setImageResource(R.drawable.circle_praise);
            praiseNumberTextView.setText("" + (secondHandGoods.getPraise() - 1));
            secondHandGoods.setPraise(secondHandGoods.getPraise() - 1);
            secondHandGoods.setIfpraise(0);
            toast("取消成功");
        } else if (secondHandGoods.getIfpraise() == 0) {
            praiseImageView.setImageResource(R.drawable.circle_praise_pressed);
            praiseNumberTextView.setText("" + (secondHandGoods.getPraise() + 1));
            secondHandGoods.setIfpraise(1);
            secondHandGoods.setPraise(secondHandGoods.getPraise() + 1);
            toast("点赞成功");
        }
    }


    /**
     * Injects the annotated views and click handlers before anything uses them, wires the comment
     * entry and listeners, then starts loading the post. The intent must carry extras, because
     * getExtras() is dereferenced without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.lidroid.xutils.ViewUtils.inject(this);
        setSwipeBackEnable(true);
        // Opening the comment box from the bottom bar clears any reply target and restores the
        // default hint, so the next send posts a top-level comment rather than a reply.
        findViewById(R.id.ll_to_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentEditText.setTag(null);
                commentEditText.setHint("添加评论");
                showReply();
            }
        });
        // These listeners are registered again after the post loads; setOnClickListener replaces
        // each earlier one, so only one of each is active at a time.
        initListener();
        // A missing or zero id falls back to a fixed post id.
        if(getIntent().getExtras().getInt(GETSECONDHANDGOODSID) != 0) {
            loadData(getIntent().getExtras().getInt(GETSECONDHANDGOODSID));
        } else {
            loadData(29);
        }
    }

    /**
     * Hides the expression panel and shows the input bar; it does not open the keyboard, which
     * happens only when the text box is touched.
     */
    private void showReply() {
        faceLayout.setVisibility(View.GONE);
        commentLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Replaces commentLayout's layout params outright with full width, wrapped height and the
     * given bottom margin, so other params set in the layout file do not carry over.
     */
    private void setBottomHeight(int height) {
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.setMargins(0, 0, 0, height);
        commentLayout.setLayoutParams(parms);
        commentLayout.invalidate();
    }

    /**
     * The bottom margin is reset to 0 even when the token is null; in that case the margin is the
     * only thing that changes.
     */
    private void hideSoftInput(IBinder token) {
        setBottomHeight(0);
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Wires the delete-post icon, the expression toggle and the send button. Network work goes
     * through asyncWork and reports back with sendMessage, whose first argument selects the branch
     * in onTaskComplete.
     */
    private void initListener() {
        // Deleting the post asks for confirmation, then calls deleteMyCircle off the UI thread;
        // both success and MyException post task 331, each with a different code.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SecondHandGoodsDetailActivity.this);
                simpleAlertDialog.setTitle("警告");
                simpleAlertDialog.setMessage("确认删除本条动态?");
                simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        simpleAlertDialog.dismiss();
                        asyncWork(new Runnable() {
                            public void run() {
                                try {
                                    BaseService.getCircleService().
                                            deleteMyCircle(userId, circleId,SECONDHANDGOODSDETAILID);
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
        // The keyboard is asked to hide first and the panel toggles 200 ms later, which gives the
        // keyboard time to close before the panel takes its place; closing the panel returns focus
        // to the text box.
        iv_emotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(commentEditText.getWindowToken());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (faceLayout.getVisibility() == View.VISIBLE) {
                            faceLayout.setVisibility(View.GONE);
                            commentEditText.requestFocus();
                        } else {
                            faceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);

            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput(commentEditText.getWindowToken());
                // When isVerified() is false, the dialog leads to LocateVerifyActivity and nothing
                // is sent.
                if (!isVerified()) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SecondHandGoodsDetailActivity.this);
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
                    // The text is trimmed, so input made only of spaces is rejected with an error
                    // on the field.
                    final String text = commentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        commentEditText.setError("不能回复空白哟~");
                    } else {
                        kyLoadingBuilder = new KyLoadingBuilder(SecondHandGoodsDetailActivity.this);
                        kyLoadingBuilder.setIcon(R.drawable.loading);
                        kyLoadingBuilder.setOutsideTouchable(false);
                        kyLoadingBuilder.show();
                        asyncWork(new Runnable() {
                            public void run() {
                                try {
                                    // A CircleReply tag sends replyCircle with that reply's id,
                                    // type and author, and a null tag sends commentCircle on the
                                    // post itself. A tag whose type is neither 1 nor 2 sends
                                    // nothing, yet task 320 is still posted with code 200.
                                    if (commentEditText.getTag() != null) {
                                        CircleReply comment = (CircleReply) commentEditText.getTag();
                                        if (comment.getType() == 1) {
                                            BaseService.getCommunityCircleListService().replyCircle(SECONDHANDGOODSDETAILID, comment.getId(), userId, text, 1, comment.getUser_id());
                                        }
                                        if (comment.getType() == 2) {
                                            BaseService.getCommunityCircleListService().replyCircle(SECONDHANDGOODSDETAILID, comment.getId(), userId, text, 2,comment.getUser_id());
                                        }
                                    } else {
                                        BaseService.getCommunityCircleListService().commentCircle(SECONDHANDGOODSDETAILID, secondHandGoods.getId(), userId, text);
                                    }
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
    }

    /**
     * Stores the id in circleId, then fetches the post in the background, passing the user's id
     * and coordinates read from the local user store. If reading the local user fails, the zeros
     * stay in place and task 366 is posted with code 100; the fetch still runs and posts 366 again
     * with 201.
     */
    public void loadData(final int circleIdString) {
        circleId = circleIdString;
        asyncWork(new Runnable() {
            public void run() {
                // This local userId shadows the field of the same name and is used only by this
                // fetch.
                int userId = 0;
                double lat = 0;
                double lon = 0;
                try {
                    userId = LocaleService.getUserInfoDao().getUserInfo().getId();
                    lat = LocaleService.getUserInfoDao().getUserInfo().getLat();
                    lon = LocaleService.getUserInfoDao().getUserInfo().getLon();
                } catch (Exception e) {
                    Log.d("--zy--", "BusinessDetailActivity:   " + e.toString());
                    e.printStackTrace();
                    sendMessage(366, 100);
                }
                // The post field is written here, on the background thread, before task 366 is
                // posted with 201.
                secondHandGoods = BaseService.getCircleService().getHalfHandGoodsCirclesInfo(SECONDHANDGOODSDETAILID, circleId, userId, lat, lon);
                sendMessage(366, 201);
            }
        });

    }

    /**
     * Opens the poster's profile with a slide animation unless the poster is the logged-in user.
     */
    @OnClick(R.id.ll_info)
    public void otherUser(View v) {
        if (PreferenceManage.getUserId() != otherId) {
            Bundle bundle = new Bundle();
            bundle.putInt("userId", otherId);
            forward(OtherUserActivity.class, bundle, R.anim.in_rightleft,
                    R.anim.out_leftright);
        }
    }

    /**
     * Fetches the comments for circleId and posts task 303. It runs after the post loads, after a
     * comment is sent and after a comment is deleted.
     */
    private void loadComment() {
        asyncWork(new Runnable() {
            public void run() {
                try {
                    circleCommentList = BaseService.getCircleService().getCircleComments(circleId,SECONDHANDGOODSDETAILID,userId);
                    sendMessage(303, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(303, e.getCode());
                }
            }
        });
    }

    /**
     * Handles background results by task id on the UI thread: 366 fills the screen, 303 shows the
     * comments, 320 and 332 reload the comments after a send or a delete, and 331 closes the
     * screen after the post is deleted. Only the id is used here; the code passed to sendMessage
     * is not read.
     */
    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            public void run() {

                // A null list skips this branch entirely and leaves the previous comments on
                // screen.
                if (taskId == 303 && circleCommentList != null) {

                    if (circleCommentList.size() > 0) {
                        scrollListView.setVisibility(View.VISIBLE);
                        // The adapter and its three callbacks are built only once; later results
                        // reuse it through refreshData.
                        if (adapter == null) {
                            adapter = new CircleCommentAdapter(SecondHandGoodsDetailActivity.this, circleCommentList, userId, 0);
                            adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {

                                @Override
                                public void clickToForward(CircleReply circle) {
                                    Bundle bundle = new Bundle();
                                    // Tapping your own name in a comment does nothing; any other
                                    // user's name opens that user's profile.
                                    if (circle.getUser_id() != userId) {
                                        bundle.putInt("userId", circle.getUser_id());
                                        forward(OtherUserActivity.class, bundle, R.anim.in_rightleft,
                                                R.anim.out_leftright);
                                    }
                                }
                            });

                            adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {

                                @Override
                                public void clickToDelete(final CircleReply comment,final int  type) {
                                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(SecondHandGoodsDetailActivity.this);
                                    simpleAlertDialog.setMessage("确认删除此条评论或回复?");
                                    simpleAlertDialog.setTitle("警告");
                                    simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            simpleAlertDialog.dismiss();
                                            asyncWork(new Runnable() {
                                                public void run() {
                                                    asyncWork(new Runnable() {
                                                        public void run() {
                                                            try {
                                                                // Type 1 deletes a comment and type 2 deletes a
                                                                // reply, and both post task 332, which reloads the
                                                                // list; any other type sends nothing.
                                                                if (type == 1) {
                                                                    BaseService.getCircleService().deleteMyCircleComment(userId, comment.getId(),SECONDHANDGOODSDETAILID);
                                                                    sendMessage(332, 200);
                                                                } else if (type == 2) {
                                                                    BaseService.getCircleService().deleteMyCommentRepley(userId, comment.getId(),SECONDHANDGOODSDETAILID);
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
                                    // Replying stores the target comment as the text box's tag and
                                    // names its author in the hint, and the send button reads that
                                    // tag.
                                    commentEditText.setHint("回复@" + comment.getNickname());
                                    commentEditText.setTag(comment);
                                    showReply();
                                }
                            });
                            scrollListView.setAdapter(adapter);
                            scrollListView.setVisibility(View.VISIBLE);
                            // Scrolls to the position recorded by the 320 handler, or to 0 when no
                            // comment has been sent yet.
                            scrollListView.setSelection(selected);

                        } else {
                            adapter.refreshData(circleCommentList);
                        }
                    } else {
                        // An empty result still refreshes an existing adapter, so deleting the
                        // last comment empties the list; with no adapter yet, nothing changes.
                        if (adapter != null) {
                            adapter.refreshData(circleCommentList);
                        }
                    }
                } else if (taskId == 320) {
                    toast("评论成功!");
                    kyLoadingBuilder.dismiss();
                    commentEditText.setText("");
                    commentLayout.setVisibility(View.GONE);
                    // The list's selected position is recorded before the comments are reloaded.
                    selected = scrollListView.getSelectedItemPosition();
                    loadComment();
                }else if (taskId==332){
                    toast("删除成功!");
                    loadComment();
                } else if (taskId == 366) {
                    // isSelfPraiseInit must be set before initView, which picks the praise icon
                    // from it; comments load only after the post's views are bound.
                    otherId = secondHandGoods.getUser_id();
                    isSelfPraiseInit = secondHandGoods.getIfpraise()== 1 ? true : false;
                    initView(secondHandGoods);
                    loadComment();
                    initListener();
                } else if (taskId == 331) {
                    toast("删除成功");
                    // The post is gone, so the screen closes and tells the caller which row to drop.
                    setResult(1, new Intent().putExtra("circle_postion", getIntent().getIntExtra("circle_postion", -1)));
                    finish();
                }
            }
        });
    }

    /**
     * Binds every field of the post to the views inside one try block; any exception there logs,
     * shows an error toast and finishes the activity. It reads isSelfPraiseInit, so that field
     * must already reflect the loaded post.
     */
    private void initView(CommunityHalfHandGoods communityHalfHandGoods) {
        try {
            Glide.with(this).load(communityHalfHandGoods.getAvatar()).into(avatar);
            nickNameTextView.setText(communityHalfHandGoods.getNickname());
            // Sex value 1 selects the male icon and background; every other value, including 0,
            // gets the female ones.
            if (communityHalfHandGoods.getU_sex() == 1) {
                genderImageView.setImageResource(R.drawable.man);
                genderLayout.setBackgroundResource(R.drawable.yuanjiao_nan);
            } else {
                genderLayout.setBackgroundResource(R.drawable.yuanjiao_nv);
                genderImageView.setImageResource(R.drawable.woman);
            }
            int birthStr=StringUtil.getAge(communityHalfHandGoods.getBirth());
            ageTextView.setText(birthStr+"");
            timeTextView.setText(StringUtil.getActiveTime(communityHalfHandGoods.getTime()));
            schoolTextView.setText(communityHalfHandGoods.getU_school());
            // 点赞状态
            if (isSelfPraiseInit) {
                praiseImageView.setImageResource(R.drawable.circle_praise_pressed);
            } else {
                praiseImageView.setImageResource(R.drawable.circle_praise);
            }
            // Compared against the logged-in id read from preferences, not the id read in
            // loadData.
            if (secondHandGoods.getUser_id()==userId){
                ivDelete.setVisibility(View.VISIBLE);
            }else {
                ivDelete.setVisibility(View.GONE);
            }

            // Style 1 is labeled as selling an idle item and shows the fixed price; any other
            // style is labeled as seeking second-hand goods and shows the price range instead.
            if (communityHalfHandGoods.getStyle() == 1) {
                tagTextView.setText("卖闲置");
            } else {
                tagTextView.setText("淘二手");
            }
            goodsNameTextView.setText(communityHalfHandGoods.getName());
            goodTagsTextView.setText(getTagString(communityHalfHandGoods.getTag()));


            // getTagString returns "" after a parse failure and null when the id is not in the
            // map; both count as empty here and hide the tag icon.
            if (TextUtils.isEmpty(getTagString(communityHalfHandGoods.getTag()))){
                tagImageView.setVisibility(View.GONE);
            }else {
                tagImageView.setVisibility(View.VISIBLE);
            }
            if (communityHalfHandGoods.getStyle() == 1) {
                goodPriceTextView.setText("￥"+communityHalfHandGoods.getPrice()+"");
                } else {
                goodPriceTextView.setText("￥"+communityHalfHandGoods.getPrice_interval()+"");
            }

            contentTextView.setText(communityHalfHandGoods.getContent());
            try {
                // Photos are ';'-separated entries, and an entry may itself be a ','-separated
                // list of which only the first part is shown. Example: "a.jpg,b.jpg;c.jpg" gives
                // two entries, loading a.jpg into iv1 and c.jpg into iv2. A null photo string
                // throws on split, and the catch below hides both rows.
                String[] adds = communityHalfHandGoods.getPhotos().split(";");

                // String.split never returns null, and "" splits into one empty entry, so the
                // isEmpty check is what detects a post without photos.
                if (TextUtils.isEmpty(communityHalfHandGoods.getPhotos()) || adds == null || adds.length == 0) {
                    llPhotos.setVisibility(View.GONE);
                    ll_photos_second.setVisibility(View.GONE);
                } else {

                    llPhotos.setVisibility(View.VISIBLE);

                    // Each branch, one per count from 1 to 6, makes that many image views visible
                    // and loads them. With more than six entries no branch matches and no image is
                    // loaded. Views beyond the count keep the visibility set in the layout.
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
                        // Four or more photos also reveal the second row.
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


            // Sizes all six thumbnails to the same square; iv1 is then resized again according to
            // the photo count.
            initEightPhotoViewSize(iv1,iv2,iv3,iv4,iv5,iv6);

            // With no photos or a single photo, iv1 is resized by ViewUtils.setWH_INPECENT from
            // the window width with factors of 0.5; otherwise iv1 gets the same square size as the
            // other thumbnails.
            if (TextUtils.isEmpty(communityHalfHandGoods.getPhotos()) || communityHalfHandGoods.getPhotos().split(";").length==1){
                ViewUtils.setWH_INPECENT(iv1,WindowsUtils.getWidth(this),0.5,0.5);
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The side is the screen width minus 42 dp, divided by three and floored; for
                // example, 1080 px at density 3 gives (1080 − 126) / 3 = 318 px.
                float width = (dm.widthPixels - 42 * dm.density) / 3;
                int newWidth = (int) Math.floor(width);
                ViewGroup.LayoutParams para = iv1.getLayoutParams();
                para.width = newWidth;
                para.height = newWidth;
                iv1.requestLayout();
            }
            // The mask is always eight asterisks, whatever the length of the number.
            String mask = "";
            for (int i = 0; i < 8; i++) {

                mask += "*";
            }
            String phone = communityHalfHandGoods.getPhone();
            // Example: "12345678901" keeps "123" and replaces "45678901" with the mask, showing
            // "123********". A number of three characters or fewer leaves the text view as it was,
            // and a null phone throws into the outer catch.
            if (phone.length() > 3) {

                telephoneTextView.setText(phone.replace(phone.substring(3, phone.length()), mask));
            }



            commentNumberTextView.setText("" + communityHalfHandGoods.getComment());
            praiseNumberTextView.setText("" + communityHalfHandGoods.getPraise());
            visitNumberTextView.setText("" + communityHalfHandGoods.getVisit());
            distanceTextView.setText(StringUtil.getDistance(communityHalfHandGoods.getDistance()));
        } catch (Exception e) {
            Log.e("--zy--", TAG + " Exception " + e.toString());
            e.printStackTrace();
            toast("数据异常！");
            finish();
        }

        // These steps run even when binding failed and finish() was called.
        initExpressionAdapter();

        manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        //初始化软键盘不弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The listener consumes every touch by returning true, so the EditText's own touch
        // handling never runs. It therefore closes the expression panel, requests focus and opens
        // the keyboard itself.
        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                llFace.setVisibility(View.GONE);
                commentEditText.setFocusable(true);
                commentEditText.setFocusableInTouchMode(true);
                commentEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEditText,0);

                // The emoji button is reset only when its tag is "showing"; a null tag is skipped.
                if (iv_emotions.getTag() != null && iv_emotions.getTag().equals("showing")) {
                    iv_emotions.setImageResource(R.drawable.expression);
                    iv_emotions.setTag("missing");

                }
                return true;
            }
        });
    }

    /**
     * Gives each view a square size of (screen width − 42 dp) / 3, floored, using the current
     * display metrics.
     */
    private void initEightPhotoViewSize(View... view) {
        for (View v:view){
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float width = (dm.widthPixels - 42 * dm.density) / 3;
            int newWidth = (int) Math.floor(width);
            ViewGroup.LayoutParams para = v.getLayoutParams();
            para.width = newWidth;
            para.height = newWidth;
            v.requestLayout();
        }
    }




    /**
     * Builds six grid pages with getGridChildView and keeps the indicator dots in step with the
     * selected page.
     */
    private void initExpressionAdapter() {
        reslistOne = ApplicationSetting.getExpressionRes(1);
        List<View> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View gv = getGridChildView(i);
            list.add(gv);
        }
        expressionPagerAdapter = new ExpressionPagerAdapter(list);
        iPager.setAdapter(expressionPagerAdapter);
        iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                // Positions 0 to 5 cover all six pages, so every page selection updates the dots.
                if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4 || position == 5
                        ) {
                    expressPageChange(0, position);
                }
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Page i shows a slice of 21 names in 7 columns, which makes three rows: page 0 is [0, 21),
     * page 1 is [21, 42), and so on up to page 4 at [84, 105), while page 5 takes everything from
     * 105 to the end. reslistOne must hold at least 105 names, or subList throws. A page outside 0
     * to 5 gets an empty grid.
     */
    private View getGridChildView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        final ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked name must match a public static field of SmileUtils; that field's
                // String value goes through getSmiledText and is appended at the end of the text
                // box. An unknown name throws, the exception is logged, and nothing is appended.
                String filename = expressionAdapter.getItem(position);
                try {
                    // 表情名对应 SmileUtils 中的同名静态字段
                    Class clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
                    Field field = clz.getField(filename);
                    commentEditText.append(SmileUtils.getSmiledText(SecondHandGoodsDetailActivity.this, (String) field.get(null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }


    /**
     * Only index 0 is handled: the dot for the given position is selected, the other five are
     * cleared, and the pager moves to that page. A position outside 0 to 5 changes no dot.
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
     * Each thumbnail opens ImagePagerActivity with every ';'-separated entry and its own fixed
     * index, from 0 for iv1 to 5 for iv6. Entries are passed whole, including any ','-joined parts
     * that initView trims.
     */
    @OnClick(R.id.iv_1)
    public void clickIV1(View view) {
        String[] strs = secondHandGoods.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 0);
        startActivity(intent);
    }

    @OnClick(R.id.iv_2)
    public void clickIV2(View view) {
        String[] strs = secondHandGoods.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 1);
        startActivity(intent);
    }

    @OnClick(R.id.iv_3)
    public void clickIV3(View view) {
        String[] strs = secondHandGoods.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 2);
        startActivity(intent);
    }

    @OnClick(R.id.iv_4)
    public void clickIV4(View view) {
        String[] strs = secondHandGoods.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 3);
        startActivity(intent);
    }

    @OnClick(R.id.iv_5)
    public void clickIV5(View view) {
        String[] strs = secondHandGoods.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 4);
        startActivity(intent);
    }

    @OnClick(R.id.iv_6)
    public void clickIV6(View view) {
        String[] strs = secondHandGoods.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 5);
        startActivity(intent);
    }


    /**
     * Parses the tag as an int and looks it up in the map ParseJsonObjToHashmapUtil builds from
     * producttype.json. A null or non-numeric tag, or any parse failure, is logged and returns "".
     * An id missing from the map returns null. The JSON is parsed again on each call, and initView
     * makes two calls.
     */
    public String getTagString(String tag) {
        String s = "";
        try {
            int tagI = Integer.valueOf(tag);
            HashMap<Integer, String> hashMap = ParseJsonObjToHashmapUtil.parse(this, "producttype.json");
            s = hashMap.get(tagI);
        } catch (Exception e) {
            Log.e("--zy--", TAG + " Exception " + e.toString());
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Sends the net praise change once the screen stops: a praise when the post was unpraised at
     * load and is praised now, and a cancel for the reverse. Example: loaded unpraised and tapped
     * twice, the flag is back to 0, so no request goes out. isSelfPraiseInit changes only after a
     * successful call, so after a MyException the next onStop sends the same request again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        asyncWork(new Runnable() {
            public void run() {
                try {
                    if (!isSelfPraiseInit && secondHandGoods.getIfpraise() == 1) {
                        BaseService.getCircleService().praiseCircle(secondHandGoods.getId(), userId,SECONDHANDGOODSDETAILID);
                        isSelfPraiseInit = true;

                    } else if(secondHandGoods.getIfpraise() == 0 && isSelfPraiseInit){
                        BaseService.getCircleService().cancelPraiseCircle(userId,SECONDHANDGOODSDETAILID,secondHandGoods.getId());
                        isSelfPraiseInit = false;
                    }
                }
                catch (MyException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
