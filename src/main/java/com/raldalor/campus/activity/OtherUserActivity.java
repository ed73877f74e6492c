/*
 * Shows another user's profile page, with actions that depend on whether that user is already a
 * friend. onCreate takes the profile from a serialized OtherUser extra and draws it at once, or
 * falls back to an int id extra and waits for the server copy. In both cases loadData fetches that
 * copy into user2 (task 208), and loadCircleInfo fetches circle, photo and relation data into
 * circlesInfo (task 219), again on every onResume. Network calls run through asyncWork, report a
 * task id with sendMessage, and land in onTaskComplete, which redraws on the UI thread by task id.
 * The like and blacklist toggles read local_like and local_black, which only initOtherView and
 * onTaskComplete change, and the MORE_OPTION round trip carries a remark back into the header.
 */
package com.raldalor.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.App;
import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.LabelAdapter;
import com.raldalor.campus.data.bean.OtherUser;
import com.raldalor.campus.data.bean.OtherUserCircleNum;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.ConstellationUtil;
import com.raldalor.campus.utils.ImageLoader;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.ToastUtils;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.MyChooseDialog;
import com.raldalor.campus.view.MyGridView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;

/**
 * 非好友页
 */
@ContentView(R.layout.activity_other_user)
public class OtherUserActivity extends BaseActivity {
    /**
     * Extra key for the Serializable OtherUser that onCreate tries first; when it is present the
     * page is drawn without waiting for the network.
     */
    public static final String USER = "user";
    /**
     * Starts as the extra's object, or is replaced by user2 when task 208 completes and no extra
     * was given; initView, the photo viewers, speak and moreOption read its avatar, id and
     * nickname.
     */
    private OtherUser user;//非好友信息
    /**
     * Fallback int extra. onCreate reads it with a default of -1 when the key is missing, and
     * loadData rejects any id that is not above zero.
     */
    public static final String USER_ID = "userId";
    public static final String NEW_NICKNAME = "new_nickname";
    /**
     * Request code passed to startActivityForResult in moreOption; onActivityResult handles only
     * this code.
     */
    public static final int MORE_OPTION = 101;
    /**
     * Id of the displayed user and the target of every server call on this page. loadCircleInfo
     * refuses to run while it is 0, and loadData while it is not above 0.
     */
    private int userId;
    /**
     * True only when the intent carried a usable OtherUser. When false, the task 208 handler
     * copies user2 into user and draws the header from it.
     */
    private boolean hasUserData = false;
    /**
     * Defaults to 1 and keeps that value if reading the local user fails; initView compares it
     * with the other user's sex to pick the relationship background.
     */
    private int my_sex = 1;
    /**
     * Read once in onCreate and used only to prefill the friend request text in addFriend.
     */
    private String my_nickname;
    /**
     * Loaded synchronously in onCreate; if the lookup throws, the activity finishes before any
     * circle data is requested.
     */
    private User muser;
    private String new_nickname;
    /**
     * Remark returned from MoreOptionActivity; moreOption sends it back as "remark" on the next
     * visit and falls back to the nickname while it is null or empty.
     */
    private String new_remark;

    @ViewInject(R.id.age)
    private TextView tv_age;//年龄

    @ViewInject(R.id.distance)
    private TextView tv_distance;//地理位置

    @ViewInject(R.id.constellation)
    private TextView tv_constellation;//星座

    @ViewInject(R.id.relationship)
    private TextView tv_relationship;//友谊等级

    @ViewInject(R.id.nickname)
    private TextView tv_nickname;//昵称

    @ViewInject(R.id.online_time)
    private TextView tv_online_time;//上次活动时间

    @ViewInject(R.id.rl_relationship)
    private RelativeLayout rlRelationship;//友谊等级改变背景

    /**
     * Entry for sending a friend request; initOtherView shows it only when if_friend is not 1.
     */
    @ViewInject(R.id.ll_addfriend)
    private LinearLayout ll_addfriend;

    /**
     * Opens the bottom dialog with blacklist and report buttons; hidden for friends, like the
     * add-friend entry.
     */
    @ViewInject(R.id.ll_black_report)
    private LinearLayout ll_black_report;

    /**
     * Tapping it opens the circle page. The task 219 handler also makes it visible when the circle
     * photo string is empty or splits to nothing.
     */
    @ViewInject(R.id.ll_photos)
    private LinearLayout ll_photos;
    /**
     * First row of the photo gallery, made visible whenever the task 219 handler finds at least
     * one photo or none at all.
     */
    @ViewInject(R.id.ll_photos_first)
    private LinearLayout ll_photos_first;

    /**
     * Second gallery row; visible only from four photos on, when the gallery container grows to
     * 220dp, and hidden for one to three photos or on a parse failure.
     */
    @ViewInject(R.id.ll_photos_second)
    private LinearLayout ll_photos_second;

    /**
     * Written by the background runnable in loadCircleInfo and read on the UI thread after task
     * 219; null until the first load succeeds, which is why several click handlers check it first.
     */
    private OtherUserCircleNum circlesInfo;//人脉圈信息

    /**
     * The seven gallery slots iv2 to iv8 show photos[0] to photos[6]; the viewer array puts the
     * avatar first, so slot ivN opens at index N-1.
     */
    @ViewInject(R.id.imageview_sweety)
    private ImageView iv2;

    @ViewInject(R.id.imageview_excited)
    private ImageView iv3;

    @ViewInject(R.id.imageview_peace)
    private ImageView iv4;

    @ViewInject(R.id.imageview_lonely)
    private ImageView iv5;

    @ViewInject(R.id.imageview_depressed)
    private ImageView iv6;
    @ViewInject(R.id.imageview_angry)
    private ImageView iv7;

    @ViewInject(R.id.imageview_sad)
    private ImageView iv8;

    /**
     * addFriend opens the request dialog only while this is 0.
     */
    int local_iffriend;

    /**
     * 1 means the viewer already likes this user; set from getIf_like in initOtherView and flipped
     * by tasks 211 and 213, it decides whether like() adds or removes.
     */
    int local_like;

    /**
     * 1 means the user is blacklisted; set in initOtherView and by tasks 212 and 214, it picks
     * remove or add and the label of btn_black.
     */
    int local_black;

    /**
     * Scrolled back to the top in initLabel after the interest grid is filled.
     */
    @ViewInject(R.id.sc_content)
    private ScrollView scContent;

    @ViewInject(R.id.rl_gender)
    private RelativeLayout rl_gender;

    @ViewInject(R.id.iv_gender)
    private ImageView iv_gender;

    @ViewInject(R.id.head)
    private ImageView iv_head;

    @ViewInject(R.id.top_nickname)
    private TextView tv_top_nickname;

    /**
     * circle_1 to circle_4 show up to the first four circle photos; unused ones are made
     * INVISIBLE, so they keep their space in the layout.
     */
    @ViewInject(R.id.circle_1)
    private ImageView circle_1;

    @ViewInject(R.id.circle_2)
    private ImageView circle_2;
    @ViewInject(R.id.circle_3)
    private ImageView circle_3;

    @ViewInject(R.id.circle_4)
    private ImageView circle_4;

    /**
     * Shown only for friends, in place of the add-friend, black/report and like entries; opens
     * MoreOptionActivity.
     */
    @ViewInject(R.id.tv_more)
    private TextView tv_more;

    /**
     * Interest labels; initLabel sets 3 columns on screens with density above 2 and 4 otherwise,
     * and initOtherView hides it when there are no interests.
     */
    @ViewInject(R.id.gv_label)
    private MyGridView gvLabel;

    /**
     * Shows the afterscore drawable while local_like is 1 and score otherwise.
     */
    @ViewInject(R.id.iv_like)
    private ImageView iv_like;

    /**
     * Gallery container whose height the task 219 handler sets to 110dp for up to three photos and
     * 220dp for four to seven.
     */
    @ViewInject(R.id.imageLayout)
    private RelativeLayout imageLayout;

    @ViewInject(R.id.ll_like)
    private LinearLayout ll_like;

    @ViewInject(R.id.degree)
    private TextView tv_degree;

    @ViewInject(R.id.major)
    private TextView tv_major;

    @ViewInject(R.id.school)
    private TextView tv_school;

    /**
     * Circle count from circlesInfo, or "0" when the circle load left circlesInfo null.
     */
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    /**
     * Server copy fetched by loadData on a background thread; speak refuses to open a chat until
     * it is set, and it becomes user when no extra was given.
     */
    private OtherUser user2;
    @ViewInject(R.id.entry)
    private TextView tv_entry;

    @ViewInject(R.id.tv_declaration)
    private TextView tv_declaration;

    @ViewInject(R.id.tv_hometown)
    private TextView tv_hometown;

    /**
     * Null until the black/report dialog is first built; initexitDialog assigns it again each time
     * the dialog is rebuilt.
     */
    Button btn_black;

    /**
     * A new MyChooseDialog is created on every blackReport tap; the cancel and report listeners
     * dismiss whichever one is current.
     */
    private MyChooseDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before initView, because every @ViewInject field is null until
        // this call fills it.
        ViewUtils.inject(this);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);
        // Own sex and nickname are read before initView, which compares against my_sex; a failure
        // here only prints the trace and leaves the defaults.
        try {
            my_sex = LocaleService.getUserInfoDao().getUserInfo().getSex();
            my_nickname = LocaleService.getUserInfoDao().getUserInfo().getNickname();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Without extras there is neither an OtherUser nor an id, so the page closes; every later
        // step sits in the else branch, so onCreate does nothing more.
        if (getIntent().getExtras() == null) {
            finish();
        } else {
            try {
                // getSerializable gives null when the key is absent, and the explicit throw sends
                // that case into the id fallback below; a ClassCastException from the cast ends up
                // there too.
                user = (OtherUser) getIntent().getExtras().getSerializable(USER);
                if (user == null) {
                    throw new Exception();
                } else {
                    hasUserData = true;
                }
                // With a full object the header is drawn at once, and loadData still runs because
                // chat needs the server copy in user2.
                userId = user.getId();
                initView();
                loadData();
            } catch (Exception e) {
                // Id-only path: nothing is drawn yet, since initView needs user; the task 208
                // handler supplies it. An exception thrown from initView or loadData above also
                // lands here, clearing hasUserData and calling loadData again.
                hasUserData = false;
                userId = getIntent().getIntExtra(USER_ID, -1);
                loadData();
            }

            // If the local user cannot be read, the page toasts, finishes and returns before
            // requesting circle data.
            try {
                //同步获取一次个人信息
                muser = LocaleService.getUserInfoDao().getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "获取本地用户失败");
                finish();
                return;
            }
            // onResume runs right after onCreate and calls loadCircleInfo as well, so the first
            // display requests circle data twice.
            loadCircleInfo();
        }
    }

    @OnClick(R.id.head)
    public void clickHead(View view) {
        // Builds the viewer list with the avatar first and the ';'-separated photos after it, and
        // opens at index 0. Example: photos "a;b" gives [avatar, a, b]; empty photos give just
        // [avatar].
        if (circlesInfo != null) {
            // Starting from an empty array makes the avatar-only case work when there are no
            // photos.
            String[] strs = new String[]{};
            if (!TextUtils.isEmpty(circlesInfo.getPhotos())) {
                strs = circlesInfo.getPhotos().split(";");
            }
            // One extra slot is reserved at index 0 for the avatar, so photo k lands at index k+1.
            String[] temp = new String[strs.length + 1];
            for (int i = 0; i < strs.length + 1; i++) {
                if (i == 0) {
                    temp[i] = user.getAvatar();
                } else {
                    temp[i] = strs[i - 1];
                }
            }

            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", temp);
            intent.putExtra("image_index", 0);
            startActivity(intent);
        } else {
            toast("暂无数据");
        }
    }


    /**
     * Same avatar-first list as clickHead, opened at index 1, which is photos[0], the image shown
     * in this slot. Unlike clickHead it does not check circlesInfo or the photo string.
     */
    @OnClick(R.id.imageview_sweety)
    public void clickIV2(View view) {
        String[] strs = circlesInfo.getPhotos().split(";");
        String[] temp = new String[strs.length + 1];
        for (int i = 0; i < strs.length + 1; i++) {
            if (i == 0) {
                temp[i] = user.getAvatar();
            } else {
                temp[i] = strs[i - 1];
            }
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", temp);
        intent.putExtra("image_index", 1);
        startActivity(intent);
    }

    /**
     * Avatar-first list opened at index 2, which is photos[1], the image loaded into iv3.
     */
    @OnClick(R.id.imageview_excited)
    public void clickIV3(View view) {
        String[] strs = circlesInfo.getPhotos().split(";");
        String[] temp = new String[strs.length + 1];
        for (int i = 0; i < strs.length + 1; i++) {
            if (i == 0) {
                temp[i] = user.getAvatar();
            } else {
                temp[i] = strs[i - 1];
            }
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", temp);
        intent.putExtra("image_index", 2);
        startActivity(intent);
    }

    /**
     * Avatar-first list opened at index 3, which is photos[2], the image loaded into iv4.
     */
    @OnClick(R.id.imageview_peace)
    public void clickIV4(View view) {
        String[] strs = circlesInfo.getPhotos().split(";");
        String[] temp = new String[strs.length + 1];
        for (int i = 0; i < strs.length + 1; i++) {
            if (i == 0) {
                temp[i] = user.getAvatar();
            } else {
                temp[i] = strs[i - 1];
            }
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", temp);
        intent.putExtra("image_index", 3);
        startActivity(intent);
    }

    /**
     * Avatar-first list opened at index 4, which is photos[3], the image loaded into iv5.
     */
    @OnClick(R.id.imageview_lonely)
    public void clickIV5(View view) {
        String[] strs = circlesInfo.getPhotos().split(";");
        String[] temp = new String[strs.length + 1];
        for (int i = 0; i < strs.length + 1; i++) {
            if (i == 0) {
                temp[i] = user.getAvatar();
            } else {
                temp[i] = strs[i - 1];
            }
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", temp);
        intent.putExtra("image_index", 4);
        startActivity(intent);
    }

    /**
     * Avatar-first list opened at index 5, which is photos[4], the image loaded into iv6.
     */
    @OnClick(R.id.imageview_depressed)
    public void clickIV6(View view) {
        String[] strs = circlesInfo.getPhotos().split(";");
        String[] temp = new String[strs.length + 1];
        for (int i = 0; i < strs.length + 1; i++) {
            if (i == 0) {
                temp[i] = user.getAvatar();
            } else {
                temp[i] = strs[i - 1];
            }
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", temp);
        intent.putExtra("image_index", 5);
        startActivity(intent);
    }

    /**
     * Avatar-first list opened at index 6, which is photos[5], the image loaded into iv7.
     */
    @OnClick(R.id.imageview_angry)
    public void clickIV7(View view) {
        String[] strs = circlesInfo.getPhotos().split(";");
        String[] temp = new String[strs.length + 1];
        for (int i = 0; i < strs.length + 1; i++) {
            if (i == 0) {
                temp[i] = user.getAvatar();
            } else {
                temp[i] = strs[i - 1];
            }
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", temp);
        intent.putExtra("image_index", 6);
        startActivity(intent);
    }

    /**
     * Avatar-first list opened at index 7, which is photos[6], the image loaded into iv8, the last
     * slot.
     */
    @OnClick(R.id.imageview_sad)
    public void clickIV8(View view) {
        String[] strs = circlesInfo.getPhotos().split(";");
        String[] temp = new String[strs.length + 1];
        for (int i = 0; i < strs.length + 1; i++) {
            if (i == 0) {
                temp[i] = user.getAvatar();
            } else {
                temp[i] = strs[i - 1];
            }
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", temp);
        intent.putExtra("image_index", 7);
        startActivity(intent);
    }

    //加为好友
    @OnClick(R.id.ll_addfriend)
    public void addFriend(View v) {
        // The analytics event is sent on every tap, before the verification check, so it counts
        // attempts rather than sent requests.
        MobclickAgent.onEvent(this, "add_friends");
        // Unverified viewers get a dialog whose positive button leads to LocateVerifyActivity
        // instead of the request form; speak and both blacklist paths use the same gate.
        if (!isVerified()) {
            final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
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
            // Captured as a final local so the background runnable can use it; unlike like() and
            // black(), a value of 0 is not rejected here.
            final int myID = PreferenceManage.getUserId();
            if (local_iffriend == 0) {

                final SimpleAlertDialog alert = new SimpleAlertDialog(this);
                alert.setTitle("好友申请");
                View view = LayoutInflater.from(this).inflate(
                        R.layout.dialog_friendapply, null);
                final EditText input = (EditText) view.findViewById(R.id.input);
                // Prefilled with the viewer's nickname; the request sends what the field holds.
                input.setText("我是" + my_nickname);
                alert.setMessage(view);
                // The dialog is dismissed first and the trimmed text is read on the UI thread,
                // before the network call moves to a background thread.
                alert.setPositiveButton("发送", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                        final String message = input.getText().toString().trim();
                        // The request's result is reported under task 351; onTaskComplete shows
                        // the success toast.
                        BaseActivity.asyncWork(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BaseService.getFriendService()
                                            .addFriend(myID, userId,
                                                    message);
                                    sendMessage(351, 200);
                                } catch (MyException e) {
                                    e.printStackTrace();
                                    sendMessage(351, e.getCode());
                                }
                            }
                        });
                    }
                });
                alert.setNegativeButton("取消");
            }
        }
    }

    /**
     * Toggles the like: when local_like is 1 it calls removeLike and reports task 211, otherwise
     * addLike and task 213. The flag and icon change only when onTaskComplete handles the task. A
     * user id of 0 is treated as logged out; no verification is required.
     */
    @OnClick(R.id.ll_like)
    public void like(View v) {
        MobclickAgent.onEvent(this, "like");
        final int myID = PreferenceManage.getUserId();
        if (myID == 0) {
            toast("请先登录");
        } else {
            if (local_like == 1) {

                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseService.getFriendService().removeLike(myID, userId);
                            sendMessage(211, 200);
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(211, e.getCode());
                        }
                    }
                });
            } else {
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BaseService.getFriendService().addLike(myID, userId);
                            sendMessage(213, 200);
                        } catch (MyException e) {
                            e.printStackTrace();
                            sendMessage(213, e.getCode());
                        }
                    }
                });
            }
        }
    }

    /**
     * Toggles the blacklist the same way the dialog's btn_black does: removeBlack reports task 212
     * and addBlack task 214, and onTaskComplete then updates local_black and the button label.
     */
    @OnClick(R.id.ll_black)
    public void black(View v) {
        final int myID = PreferenceManage.getUserId();
        if (myID == 0) {
            toast("请先登录");
        } else {
            if (!isVerified()) {
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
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
                if (local_black == 1) {
                    asyncWork(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BaseService.getFriendService().removeBlack(myID, userId);
                                sendMessage(212, 200);
                            } catch (MyException e) {
                                e.printStackTrace();
                                sendMessage(212, e.getCode());
                            }
                        }
                    });
                } else {
                    asyncWork(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                BaseService.getFriendService().addBlack(myID, userId);
                                sendMessage(214, 200);
                            } catch (MyException e) {
                                e.printStackTrace();
                                sendMessage(214, e.getCode());
                            }
                        }
                    });
                }
            }
        }
    }

    // 对话
    @OnClick(R.id.btn_chat)
    private void speak(View v) {
        // Opening a chat needs three things in order: a verified viewer, user2 already loaded (its
        // toast speaks of the network), and a target that is not the viewer. The target and its
        // nickname come from user, while user2 is passed as the chat's toUser.
        MobclickAgent.onEvent(this, "chat");
        if (!isVerified()) {
            final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(this);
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
            if (user2 == null) {
                toast("无法连接网络!");
            } else {
                final int myID = PreferenceManage.getUserId();
                if (user.getId() == myID) {
                    toast("不能和自己对话");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("toUserName", user.getNickname());
                    bundle.putInt("chattype", 1);
                    bundle.putInt("source", 1);
                    bundle.putSerializable("toUser", user2);
                    forward(ChatActivity.class, bundle);
                }
            }
        }
    }


    /**
     * Fetches the server copy of the profile into user2 and reports task 208 with 201 as the
     * success code (user actions use 200). Example: a missing id extra gives userId -1, which
     * fails the first check and only shows a toast.
     */
    private void loadData() {
        if (userId > 0) {
            final int myId = PreferenceManage.getUserId();
            if (myId == 0) {
                toast("请先登录");
            } else {
                asyncWork(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            user2 = BaseService.getUserService().getOtherUserInfo(
                                    myId, userId, 0);
                            sendMessage(208, 201);
                        } catch (MyException e) {
                            sendMessage(208, e.getCode());
                        }
                    }
                });
            }
        } else
            toast("未获取该用户信息");
    }


    /**
     * Fills the header from user, so it needs both injection and a non-null user. A sex of 1 picks
     * the male badge; any other value, 0 included, picks the female one.
     */
    private void initView() {
        ImageLoader imageLoader = new ImageLoader(this);
        imageLoader.displayImage(user.getM_avatar(), iv_head);
        tv_top_nickname.setText(user.getNickname());
        tv_nickname.setText(user.getNickname());
        int sex = user.getSex();
        if (sex == 1) {
            rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
            iv_gender.setImageResource(R.drawable.man);
        } else {
            rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);
            iv_gender.setImageResource(R.drawable.woman);
        }

        // 友谊等级的背景切换
        if (sex == my_sex) {
            rlRelationship.setBackgroundResource(R.drawable.tongxing);
        }
        if (sex != my_sex) {
            rlRelationship.setBackgroundResource(R.drawable.yixing);
        }

        // With no birth value above 0 the age text is left untouched rather than cleared.
        if (user.getBirth() > 0) {
            tv_age.setText("" + StringUtil.getAge(user.getBirth()));// 年龄
        }

        // A distance of 0 or less shows "0米" instead of being formatted.
        if (user.getDistance() > 0) {
            tv_distance.setText(StringUtil.getDistance(user.getDistance()));
        } else
            tv_distance.setText("0米");// 距离

        if (user.getOnline() > 0) {
            tv_online_time.setText(StringUtil.getActiveTime(user.getOnline()));// 上次活动
        } else {
            tv_online_time.setText("");
        }

        // Zodiac text is computed from the birth value; any failure in the conversion just clears
        // the field.
        if (user.getBirth() > 0) {
            try {
                String constellation = ConstellationUtil.getConstellation(this,
                        user.getBirth());
                tv_constellation.setText(constellation);
            } catch (Exception e) {
                e.printStackTrace();
                tv_constellation.setText("");
            }
        } else {
            tv_constellation.setText("");
        }
        // The int is concatenated onto "" so setText gets a String and not a resource id.
        tv_relationship.setText("" + user.getYf());
    }

    //人脉圈信息
    @OnClick(R.id.ll_photos)
    private void forward(View v) {
        // Opens the circle page with only userId under the "user" key, but still requires
        // circlesInfo to have loaded first. This forward(View) is the click handler and calls the
        // Bundle-and-animations overload of forward.
        MobclickAgent.onEvent(this, "personal_dynamics");
        if (circlesInfo == null) {
            toast("暂无数据");
        } else {
            Bundle bundle=new Bundle();
            bundle.putInt("user",userId);
            forward(OtherUserCircleActivity.class,bundle,R.anim.in_rightleft,R.anim.out_leftright);
        }
    }

    // 跳转到更多页面
    @OnClick(R.id.tv_more)
    private void moreOption(View v) {
        // Does nothing until circlesInfo has loaded, because the friend, like and black flags sent
        // to MoreOptionActivity come from it; the result returns under MORE_OPTION.
        if (circlesInfo != null) {
            Intent intent = new Intent(this, MoreOptionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("iffriend", circlesInfo.getIf_friend());
            bundle.putInt("userId", userId);
            bundle.putInt("iflike", circlesInfo.getIf_like());
            bundle.putInt("ifblack", circlesInfo.getIf_black());
            // A remark set earlier in this session takes precedence; otherwise the nickname is
            // offered as the starting remark.
            if (!TextUtils.isEmpty(new_remark)) {
                bundle.putString("remark", new_remark);
            } else {
                bundle.putString("remark", user.getNickname());
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, MORE_OPTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only MORE_OPTION is handled. When data is null nothing changes, not even a reload.
        switch (requestCode) {
            case MORE_OPTION:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // A result without the key gives "", which then blanks both nickname
                        // views.
                        new_remark = bundle.getString("remark", "");
                        tv_top_nickname.setText(new_remark);
                        tv_nickname.setText(new_remark);
                    }
                    // loadCircleInfo only starts a background load, so initOtherView here redraws
                    // from the circlesInfo already held; task 219 redraws again once fresh data
                    // arrives.
                    loadCircleInfo();
                    initOtherView(user);
                }
                break;
        }
    }

    // 初始化其它控件
    private void initOtherView(OtherUser otherUser) {
        // Called with user and with circlesInfo, which the task 219 handler passes as an
        // OtherUser. Declaration and hometown always come from the field circlesInfo, not from the
        // argument.
        String int_str = otherUser.getInterest();
        if (TextUtils.isEmpty(int_str)) {
            gvLabel.setVisibility(View.GONE);
        }
        // Interests are split on ';', turned into labels by ApplicationSetting and shown by
        // initLabel; any exception, such as a null string, is printed and leaves the grid as it
        // was.
        try {
            String[] temp = int_str.split(";");
            String[] array = ApplicationSetting.changeInterestLabelToArray(temp);
            initLabel(array);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String school = otherUser.getSchool();//获取学校
        String major = otherUser.getMajor();//获取专业

        tv_school.setText(TextUtils.isEmpty(school) ? "" : school);
        tv_major.setText(TextUtils.isEmpty(major) ? "" : major);
        // A null or empty declaration clears the text, so a value from an earlier load does not
        // linger.
        if (circlesInfo.getFriendship() != null && !TextUtils.isEmpty(circlesInfo.getFriendship())) {
            tv_declaration.setText(circlesInfo.getFriendship());
        } else {
            tv_declaration.setText("");
        }

        // Province and city are joined with a space, for example "浙江省" and "杭州市" give "浙江省 杭州市".
        // For the four listed province values the text is reset to the province alone; if either
        // part is null the field is cleared.
        if (circlesInfo.getProvince() != null && circlesInfo.getCity() != null) {
            tv_hometown.setText(circlesInfo.getProvince() + " " + circlesInfo.getCity());
            if (circlesInfo.getProvince().equals("北京市")) {
                tv_hometown.setText("北京市");
            }
            if (circlesInfo.getProvince().equals("上海市")) {
                tv_hometown.setText("上海市");
            }
            if (circlesInfo.getProvince().equals("重庆市")) {
                tv_hometown.setText("重庆市");
            }
            if (circlesInfo.getProvince().equals("天津市")) {
                tv_hometown.setText("天津市");
            }
        } else {
            tv_hometown.setText("");
        }
        // 入学时间
        if (otherUser.getEntry() > 0) {
            // The entry number with 年 appended; 0 or less clears the field.
            tv_entry.setText(otherUser.getEntry() + "年");
        } else {
            tv_entry.setText("");
        }
        // 根据本地朋友得添加状态决定实现哪些功能
        if (otherUser.getIf_friend() == 1) {
            // The two branches are exact opposites: friends get only tv_more, and everyone else
            // gets add-friend, black/report and like.
            ll_addfriend.setVisibility(View.GONE);
            ll_black_report.setVisibility(View.GONE);
            tv_more.setVisibility(View.VISIBLE);
            ll_like.setVisibility(View.GONE);
        } else {
            ll_addfriend.setVisibility(View.VISIBLE);
            ll_black_report.setVisibility(View.VISIBLE);
            tv_more.setVisibility(View.GONE);
            ll_like.setVisibility(View.VISIBLE);
        }

        // The server's flags replace the local ones here, so a reload discards any toggle state
        // held locally.
        local_like = otherUser.getIf_like();
        local_black = otherUser.getIf_black();
        if (otherUser.getIf_like() == 1) {
            iv_like.setImageResource(R.drawable.afterscore);
        } else {
            iv_like.setImageResource(R.drawable.score);
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume brings back changes made on pages opened from here, such as
        // MoreOptionActivity or the report page.
        super.onResume();
        loadCircleInfo();
    }


    /**
     * 加载人脉人脉圈信息
     */
    private void loadCircleInfo() {
        // Own id and location are read from preferences at call time; otherId copies userId into a
        // final local so the runnable uses the id current when the load was started.
        final int myId = PreferenceManage.getUserId();
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        final int otherId = userId;
        // Only a zero userId is rejected here, even though the toast asks the viewer to log in.
        if (userId == 0) {
            toast("请先登录");
        } else {
            asyncWork(new Runnable() {
                @Override
                public void run() {
                    try {
                        // circlesInfo is assigned on the background thread and read later on the
                        // UI thread in onTaskComplete; on failure it keeps its previous value and
                        // the exception's code is reported under task 219.
                        circlesInfo = BaseService.getUserCircleService().getOtherCircleInfo(myId, otherId, lat, lon);
                        sendMessage(219, 201);
                    } catch (MyException e) {
                        e.printStackTrace();
                        sendMessage(219, e.getCode());
                    }
                }
            });
        }
    }


    /**
     * @category 兴趣标签
     */
    private void initLabel(String[] array) {
        // Column count depends on screen density: a density of 3.0 gives 3 columns, and 2.0 gives
        // 4, because the test is strictly greater than 2.
        final LabelAdapter labelAdapter = new LabelAdapter(this, array);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (dm.density > 2) {
            gvLabel.setNumColumns(3);
        } else {
            gvLabel.setNumColumns(4);
        }

        gvLabel.setAdapter(labelAdapter);
        // The grid is made non-focusable and the ScrollView is sent back to the top, so filling
        // the grid leaves the page scrolled to the top.
        gvLabel.setFocusable(false);
        scContent.smoothScrollTo(0, 0);
    }

    @OnClick(R.id.back)
    public void back(View v) {
        // Bound to the back control; it closes the page without setting a result.
        finish();
    }

    /**
     * Builds a fresh bottom dialog on each tap; initexitDialog must wire the buttons before
     * initDialog and show, and it replaces btn_black with this dialog's button.
     */
    @OnClick(R.id.ll_black_report)
    private void blackReport(View v) {
        dialog = new MyChooseDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_activity_black_report, null);
        initexitDialog(view, userId);
        dialog.initDialog(view, OtherUserActivity.this, R.style.transparentFrameWindowStyle, R.style.main_menu_animstyle, true);
        dialog.show();
    }

    /**
     * The userId parameter is the field's value passed in by blackReport. The black button's label
     * is fixed from local_black when the dialog is built, and afterwards only tasks 212 and 214
     * change it.
     */
    private void initexitDialog(View view, final int userId) {
        btn_black = (Button) view.findViewById(R.id.btn_black);
        if (local_black == 1) {
            btn_black.setText("取消拉黑");
        } else {
            btn_black.setText("拉黑");
        }
        Button btn_report = (Button) view.findViewById(R.id.btn_report);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Report closes the dialog first, then opens ReportUserActicity with the target id and
        // slide animations.
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(OtherUserActivity.this, "report");
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("userId", userId);
                forward(ReportUserActicity.class, bundle, R.anim.in_rightleft,
                        R.anim.out_leftright);
            }
        });
        // Same rules as black(): an id of 0 means logged out, unverified viewers are sent to
        // verification, otherwise local_black picks removeBlack (task 212) or addBlack (task 214).
        btn_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(OtherUserActivity.this, "shut_up");
                final int myID = PreferenceManage.getUserId();
                if (myID == 0) {
                    toast("请先登录");
                } else {

                    if (!isVerified()) {
                        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(OtherUserActivity.this);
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
                        if (local_black == 1) {
                            asyncWork(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        BaseService.getFriendService().removeBlack(myID, userId);
                                        sendMessage(212, 200);
                                    } catch (MyException e) {
                                        e.printStackTrace();
                                        sendMessage(212, e.getCode());
                                    }

                                }
                            });
                        } else {
                            asyncWork(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        BaseService.getFriendService().addBlack(myID, userId);
                                        sendMessage(214, 200);
                                    } catch (MyException e) {
                                        e.printStackTrace();
                                        sendMessage(214, e.getCode());
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTaskComplete(final int taskId) {
        // All work is posted to the UI thread because it touches views; only the task id arrives
        // here, so no branch looks at the result code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With an extra already shown, user2 is kept only for chat; otherwise it becomes
                // user and the header is drawn. The lower part is left to task 219.
                if (taskId == 208 && !hasUserData) {
                    user = user2;
                    initView();
                }
                // Flips the like flag and icon to the state the finished request set: 211 means
                // removed, 213 means added.
                if (taskId == 211) {
                    local_like = 0;
                    iv_like.setImageResource(R.drawable.score);
                    toast("取消成功");
                } else if (taskId == 213) {
                    local_like = 1;
                    iv_like.setImageResource(R.drawable.afterscore);
                    toast("添加喜欢成功");
                }
                // Tasks 214 and 212 relabel btn_black once the black/report dialog has been built.
                if (taskId == 214) {
                    local_black = 1;
                    toast("添加黑名单成功");
                    if (btn_black != null) btn_black.setText("取消拉黑");
                } else if (taskId == 212) {
                    local_black = 0;
                    toast("取消成功");
                    if (btn_black != null) btn_black.setText("拉黑");
                }
                if (taskId == 351) {
                    toast("发送成功 等待验证");
                }

                // Circle data first runs through initOtherView, then fills education, circle
                // count, circle thumbnails and the photo gallery.
                if (taskId == 219) {
                    if (circlesInfo != null) {
                        initOtherView(circlesInfo);
                    }
                    // Without circle data the count reads "0" and only the first thumbnail is
                    // hidden; INVISIBLE keeps its space in the layout.
                    if (circlesInfo == null) {
                        tv_num.setText("0");
                        circle_1.setVisibility(View.INVISIBLE);
                    } else {
                        // Degrees 1 to 4 map to associate, bachelor, master and doctorate labels;
                        // any other value leaves the text unchanged.
                        if (circlesInfo.getDegree() == 1) {
                            tv_degree.setText("大专");
                        }
                        if (circlesInfo.getDegree() == 2) {
                            tv_degree.setText("本科");
                        }
                        if (circlesInfo.getDegree() == 3) {
                            tv_degree.setText("硕士");
                        }
                        if (circlesInfo.getDegree() == 4) {
                            tv_degree.setText("博士");
                        }
                        tv_num.setText(String.valueOf(circlesInfo.getCircle_num()));
                        // Each ';'-separated entry may hold comma-separated parts, and only the
                        // first part is loaded when there are several. Example: "u1,x;u2" loads u1
                        // into circle_1 and u2 into circle_2. A null string throws at split and is
                        // caught below.
                        try {
                            String[] adds = circlesInfo.getCircle_photos().split(";");
                            if (adds != null && !TextUtils.isEmpty(circlesInfo.getCircle_photos())) {
                                // Only a string made of separators, such as ";;", splits to zero
                                // entries, because split drops trailing empty strings.
                                if (adds.length == 0) {
                                    ll_photos.setVisibility(View.VISIBLE);
                                }
                                if (adds.length == 1) {
                                    String[] m1 = adds[0].split(",");

                                    // One photo: only circle_1 is shown, and the others are set
                                    // INVISIBLE so a reload with fewer photos hides old
                                    // thumbnails.
                                    circle_1.setVisibility(View.VISIBLE);
                                    circle_2.setVisibility(View.INVISIBLE);
                                    circle_3.setVisibility(View.INVISIBLE);
                                    circle_4.setVisibility(View.INVISIBLE);

                                    Glide.with(OtherUserActivity.this).load(m1.length > 1 ? m1[0] : adds[0]).into(circle_1);

                                }
                                if (adds.length == 2) {

                                    String[] m1 = adds[0].split(",");
                                    String[] m2 = adds[1].split(",");

                                    circle_1.setVisibility(View.VISIBLE);
                                    circle_2.setVisibility(View.VISIBLE);
                                    circle_3.setVisibility(View.INVISIBLE);
                                    circle_4.setVisibility(View.INVISIBLE);

                                    Glide.with(OtherUserActivity.this).load(m1.length > 1 ? m1[0] : adds[0]).into(circle_1);

                                    Glide.with(OtherUserActivity.this).load(m2.length > 1 ? m2[0] : adds[1]).into(circle_2);

                                }
                                if (adds.length == 3) {

                                    String[] m1 = adds[0].split(",");
                                    String[] m2 = adds[1].split(",");
                                    String[] m3 = adds[2].split(",");

                                    circle_1.setVisibility(View.VISIBLE);
                                    circle_2.setVisibility(View.VISIBLE);
                                    circle_3.setVisibility(View.VISIBLE);
                                    circle_4.setVisibility(View.INVISIBLE);

                                    Glide.with(OtherUserActivity.this).load(m1.length > 1 ? m1[0] : adds[0]).into(circle_1);

                                    Glide.with(OtherUserActivity.this).load(m2.length > 1 ? m2[0] : adds[1]).into(circle_2);

                                    Glide.with(OtherUserActivity.this).load(m3.length > 1 ? m3[0] : adds[2]).into(circle_3);

                                }
                                // Four or more entries fill all four thumbnails; any entries past
                                // the fourth are ignored here.
                                if (adds.length >= 4) {

                                    String[] m1 = adds[0].split(",");
                                    String[] m2 = adds[1].split(",");
                                    String[] m3 = adds[2].split(",");
                                    String[] m4 = adds[3].split(",");

                                    circle_1.setVisibility(View.VISIBLE);
                                    circle_2.setVisibility(View.VISIBLE);
                                    circle_3.setVisibility(View.VISIBLE);
                                    circle_4.setVisibility(View.VISIBLE);

                                    Glide.with(OtherUserActivity.this).load(m1.length > 1 ? m1[0] : adds[0]).into(circle_1);

                                    Glide.with(OtherUserActivity.this).load(m2.length > 1 ? m2[0] : adds[1]).into(circle_2);

                                    Glide.with(OtherUserActivity.this).load(m3.length > 1 ? m3[0] : adds[2]).into(circle_3);

                                    Glide.with(OtherUserActivity.this).load(m4.length > 1 ? m4[0] : adds[3]).into(circle_4);

                                }
                            } else {
                                // An empty circle photo string shows the ll_photos entry with no
                                // thumbnails loaded.
                                ll_photos.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Gallery rules: one to three photos give a 110dp container with the
                            // second row hidden, and four to seven give 220dp with both rows. Slot
                            // ivN receives photos[N-2], using the first comma part when there are
                            // several.
                            String[] photos = circlesInfo.getPhotos().split(";");
                            if (!TextUtils.isEmpty(circlesInfo.getPhotos()) && photos != null && photos.length != 0) {
                                ll_photos_first.setVisibility(View.VISIBLE);
                                if (photos.length == 1) {
                                    // Single photo: the container is shrunk before iv2 is loaded,
                                    // so the unused second row takes no space.
                                    ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
                                    imageviewParams.height = WindowsUtils.dip2px(OtherUserActivity.this, 110);
                                    imageLayout.requestLayout();
                                    ll_photos_second.setVisibility(View.GONE);

                                    String[] m1 = photos[0].split(",");

                                    iv2.setVisibility(View.VISIBLE);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m1.length > 1 ? m1[0] : photos[0]).into(iv2);
                                } else if (photos.length == 2) {
                                    // Two photos fill iv2 and iv3 in the single 110dp row.
                                    ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
                                    imageviewParams.height = WindowsUtils.dip2px(OtherUserActivity.this, 110);
                                    imageLayout.requestLayout();
                                    ll_photos_second.setVisibility(View.GONE);

                                    String[] m1 = photos[0].split(",");
                                    String[] m2 = photos[1].split(",");

                                    iv2.setVisibility(View.VISIBLE);
                                    iv3.setVisibility(View.VISIBLE);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m1.length > 1 ? m1[0] : photos[0]).into(iv2);



                                    Glide.with(OtherUserActivity.this)
                                            .load(m2.length > 1 ? m2[0] : photos[1]).into(iv3);


                                } else if (photos.length == 3) {
                                    // Three photos fill iv2 to iv4, the most that stay in the
                                    // 110dp, one-row layout.
                                    ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
                                    imageviewParams.height = WindowsUtils.dip2px(OtherUserActivity.this, 110);
                                    imageLayout.requestLayout();
                                    ll_photos_second.setVisibility(View.GONE);

                                    String[] m1 = photos[0].split(",");
                                    String[] m2 = photos[1].split(",");
                                    String[] m3 = photos[2].split(",");

                                    iv2.setVisibility(View.VISIBLE);
                                    iv3.setVisibility(View.VISIBLE);
                                    iv4.setVisibility(View.VISIBLE);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m1.length > 1 ? m1[0] : photos[0]).into(iv2);



                                    Glide.with(OtherUserActivity.this)
                                            .load(m2.length > 1 ? m2[0] : photos[1]).into(iv3);



                                    Glide.with(OtherUserActivity.this)
                                            .load(m3.length > 1 ? m3[0] : photos[2]).into(iv4);


                                } else if (photos.length == 4) {
                                    // Four photos are the first count to need the second row, so
                                    // the container doubles to 220dp and iv5 is used.
                                    ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
                                    imageviewParams.height = WindowsUtils.dip2px(OtherUserActivity.this, 220);
                                    imageLayout.requestLayout();
                                    ll_photos_second.setVisibility(View.VISIBLE);

                                    String[] m1 = photos[0].split(",");

                                    String[] m2 = photos[1].split(",");

                                    String[] m3 = photos[2].split(",");

                                    String[] m4 = photos[3].split(",");

                                    iv2.setVisibility(View.VISIBLE);
                                    iv3.setVisibility(View.VISIBLE);
                                    iv4.setVisibility(View.VISIBLE);
                                    iv5.setVisibility(View.VISIBLE);

                                    Glide.with(OtherUserActivity.this)
                                            .load(m1.length > 1 ? m1[0] : photos[0]).into(iv2);



                                    Glide.with(OtherUserActivity.this)
                                            .load(m2.length > 1 ? m2[0] : photos[1]).into(iv3);



                                    Glide.with(OtherUserActivity.this)
                                            .load(m3.length > 1 ? m3[0] : photos[2]).into(iv4);

                                    Glide.with(OtherUserActivity.this)
                                            .load(m4.length > 1 ? m4[0] : photos[3]).into(iv5);


                                } else if (photos.length == 5) {

                                    // Five photos: the second row is shown before the height
                                    // change, which ends up the same as in the other branches.
                                    ll_photos_second.setVisibility(View.VISIBLE);

                                    ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
                                    imageviewParams.height = WindowsUtils.dip2px(OtherUserActivity.this, 220);
                                    imageLayout.requestLayout();
                                    String[] m1 = photos[0].split(",");

                                    String[] m2 = photos[1].split(",");

                                    String[] m3 = photos[2].split(",");

                                    String[] m4 = photos[3].split(",");

                                    String[] m5 = photos[4].split(",");

                                    iv2.setVisibility(View.VISIBLE);
                                    iv3.setVisibility(View.VISIBLE);
                                    iv4.setVisibility(View.VISIBLE);

                                    iv5.setVisibility(View.VISIBLE);

                                    iv6.setVisibility(View.VISIBLE);

                                    Glide.with(OtherUserActivity.this)
                                            .load(m1.length > 1 ? m1[0] : photos[0]).into(iv2);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m2.length > 1 ? m2[0] : photos[1]).into(iv3);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m3.length > 1 ? m3[0] : photos[2]).into(iv4);

                                    Glide.with(OtherUserActivity.this)
                                            .load(m4.length > 1 ? m4[0] : photos[3]).into(iv5);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m5.length > 1 ? m5[0] : photos[4]).into(iv6);


                                } else if (photos.length == 6) {
                                    // Six photos fill iv2 to iv7 across both rows.
                                    ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
                                    imageviewParams.height = WindowsUtils.dip2px(OtherUserActivity.this, 220);
                                    imageLayout.requestLayout();
                                    ll_photos_second.setVisibility(View.VISIBLE);


                                    String[] m1 = photos[0].split(",");

                                    String[] m2 = photos[1].split(",");

                                    String[] m3 = photos[2].split(",");

                                    String[] m4 = photos[3].split(",");

                                    String[] m5 = photos[4].split(",");

                                    String[] m6 = photos[5].split(",");

                                    iv2.setVisibility(View.VISIBLE);
                                    iv3.setVisibility(View.VISIBLE);
                                    iv4.setVisibility(View.VISIBLE);

                                    iv5.setVisibility(View.VISIBLE);

                                    iv6.setVisibility(View.VISIBLE);

                                    iv7.setVisibility(View.VISIBLE);

                                    Glide.with(OtherUserActivity.this)
                                            .load(m1.length > 1 ? m1[0] : photos[0]).into(iv2);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m2.length > 1 ? m2[0] : photos[1]).into(iv3);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m3.length > 1 ? m3[0] : photos[2]).into(iv4);

                                    Glide.with(OtherUserActivity.this)
                                            .load(m4.length > 1 ? m4[0] : photos[3]).into(iv5);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m5.length > 1 ? m5[0] : photos[4]).into(iv6);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m6.length > 1 ? m6[0] : photos[5]).into(iv7);


                                } else if (photos.length == 7) {
                                    // Seven photos fill every slot up to iv8; counts above seven
                                    // match no branch, so only the first row is made visible and
                                    // the slots keep their earlier images.
                                    ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
                                    imageviewParams.height = WindowsUtils.dip2px(OtherUserActivity.this, 220);
                                    imageLayout.requestLayout();
                                    ll_photos_second.setVisibility(View.VISIBLE);


                                    String[] m1 = photos[0].split(",");

                                    String[] m2 = photos[1].split(",");

                                    String[] m3 = photos[2].split(",");

                                    String[] m4 = photos[3].split(",");

                                    String[] m5 = photos[4].split(",");

                                    String[] m6 = photos[5].split(",");

                                    String[] m7 = photos[6].split(",");

                                    iv2.setVisibility(View.VISIBLE);
                                    iv3.setVisibility(View.VISIBLE);
                                    iv4.setVisibility(View.VISIBLE);

                                    iv5.setVisibility(View.VISIBLE);

                                    iv6.setVisibility(View.VISIBLE);

                                    iv7.setVisibility(View.VISIBLE);

                                    iv8.setVisibility(View.VISIBLE);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m1.length > 1 ? m1[0] : photos[0]).into(iv2);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m2.length > 1 ? m2[0] : photos[1]).into(iv3);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m3.length > 1 ? m3[0] : photos[2]).into(iv4);

                                    Glide.with(OtherUserActivity.this)
                                            .load(m4.length > 1 ? m4[0] : photos[3]).into(iv5);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m5.length > 1 ? m5[0] : photos[4]).into(iv6);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m6.length > 1 ? m6[0] : photos[5]).into(iv7);


                                    Glide.with(OtherUserActivity.this)
                                            .load(m7.length > 1 ? m7[0] : photos[6]).into(iv8);


                                }
                            } else {
                                // An empty photo string still shows the first row at 110dp and
                                // hides the second.
                                ViewGroup.LayoutParams imageviewParams = imageLayout.getLayoutParams();
                                imageviewParams.height = WindowsUtils.dip2px(OtherUserActivity.this, 110);
                                imageLayout.requestLayout();
                                ll_photos_first.setVisibility(View.VISIBLE);
                                ll_photos_second.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // A parse failure, such as a null photo string, only hides the second
                            // row; the container height and the first row stay as they were.
                            ll_photos_second.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
}
