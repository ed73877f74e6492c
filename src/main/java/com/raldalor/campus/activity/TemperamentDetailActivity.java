/*
 * Shows one post with its author, photos, score and comments, and lets the viewer comment, reply,
 * score, report or delete. onCreate reads the post id and calls getCircleInfo, which fetches the
 * post on a background runnable and calls sendMessage(361, …). The 361 branch of onTaskComplete
 * then runs initView, loadData and initListeners, in that order. Every other network action
 * follows the same pattern: a background runnable sends an id (303 for comments, 320 for a sent
 * comment, 331 for a deleted post, 332 for a deleted comment), and onTaskComplete updates the
 * screen on the UI thread. The fields circle and circleCommentList are written by those runnables
 * and read by the UI code afterwards.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.raldalor.campus.data.bean.CircleReply;
import com.raldalor.campus.data.bean.CommunityTemperament;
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
import com.raldalor.campus.view.dialog.RankingDialog;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;
import com.raldalor.campus.view.progress.KyLoadingBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_community_temperament_detail)
public class TemperamentDetailActivity extends BaseActivity {
    public static final String CIRCLE = "circle";

    /**
     * The caller's list position for this post, read from CIRCLE_POSITION with a default of -1. It
     * is handed back with RESULT_DELETE so the caller knows which row was deleted.
     */
    private int posistion = -1;
    /**
     * Extra key for the post id that onCreate requires.
     */
    public static final String CIRCLE_ID = "circle_id";
    public static final String CIRCLE_POSITION = "circle_postion";
    /**
     * Result code set in the 331 branch of onTaskComplete just before finish(), together with the
     * original list position.
     */
    public static final int RESULT_DELETE = 1;
    /**
     * Stays null until getCircleInfo's fetch returns. initView and initListeners run only from the
     * 361 branch, which first checks that it is non-null.
     */
    private CommunityTemperament circle = null;
    @ViewInject(R.id.root)
    private LinearLayout root;

    private boolean from_circle_list = false;
    @ViewInject(R.id.ll_photos)
    private LinearLayout llPhotos;

    @ViewInject(R.id.ll_photos_second)
    private LinearLayout ll_photos_second;

    @ViewInject(R.id.tv_score)
    private TextView tvScore;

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

    @ViewInject(R.id.tv_location)
    private TextView tvLocation;

    @ViewInject(R.id.tv_visit)
    private TextView tvVisit;

    @ViewInject(R.id.tv_distance)
    private TextView tvDistance;

    @ViewInject(R.id.age)
    private TextView tvAge;

    @ViewInject(R.id.tv_allscore)
    private TextView allScoreNumber;

    @ViewInject(R.id.tv_content)
    private TextView tvContent;

    @ViewInject(R.id.nickname)
    private TextView nickname;

    @ViewInject(R.id.head)
    private ImageView head;

    @ViewInject(R.id.school)
    private TextView school;

    @ViewInject(R.id.release_time)
    private TextView releaseTime;

    @ViewInject(R.id.tv_comment)
    private TextView tvComment;

    @ViewInject(R.id.gender)
    private ImageView gender;

    @ViewInject(R.id.rl_gender)
    private RelativeLayout rlGender;


    @ViewInject(R.id.iv_report)
    private ImageView ivReport;

    @ViewInject(R.id.iv_delete)
    private ImageView ivDelete;

    /**
     * 评论列表
     */
    @ViewInject(R.id.slv_comment)
    private ScrollListView scrollListView;


    /**
     * Opens the comment bar for a top-level comment on the post.
     */
    @ViewInject(R.id.ll_to_comment)
    private LinearLayout toComment;

    /**
     * Opens the rating dialog, but only while the post has not yet been scored.
     */
    @ViewInject(R.id.ll_to_score)
    private LinearLayout toScore;

    /**
     * Bottom input bar; hidden again after a successful send, and its bottom margin is reset by
     * setBottomHeight.
     */
    @ViewInject(R.id.ll_do_comment)
    private LinearLayout llDoComment;

    @ViewInject(R.id.ll_face_container)
    private LinearLayout llFace;

    @ViewInject(R.id.vPager)
    private ViewPager iPager;


    @ViewInject(R.id.btn_send)
    private Button btnSend;

    @ViewInject(R.id.et_text)
    private EditText etText;

    @ViewInject(R.id.iv_emotions)
    private ImageView ivImotions;
    private InputMethodManager manager;

    private CircleCommentAdapter adapter;


    /**
     * Filled by loadData's background runnable and read in the 303 branch, where the same list
     * object is passed to the comment adapter.
     */
    private List<CircleReply> circleCommentList;
    private List<CircleReply> circleMoreCommentList;
    private int circleId;

    /**
     * Read once, when the activity object is constructed. All ownership checks and requests in
     * this class use this value, except otherUser.
     */
    private int userId = PreferenceManage.getUserId();
    private Boolean inputIsShowing = false;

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
     * Expression names that getGridChildView slices into six pager pages. It is replaced in
     * initExpressionAdapter before any page is built.
     */
    private List<String> reslistOne = new ArrayList<String>();
    private ExpressionPagerAdapter expressionPagerAdapter;
    
    /**
     * The post author's id, copied in the 361 branch; it is 0 until then, and otherUser uses it to
     * open the profile.
     */
    private int otherId;


    /**
     * List position that is saved before the comments are reloaded after a send. setSelection uses
     * it only when the adapter is created for the first time.
     */
    private int selected = 0;

    /**
     * The report bottom sheet; the buttons wired in initexitDialog dismiss whichever dialog this
     * field holds.
     */
    private MyChooseDialog dialog;
    private CommunityTemperament user;
    private int ac_from = 0;
    /**
     * A fresh loading indicator is created for each send. It is dismissed in the 320 branch, and
     * also in the send's catch block.
     */
    private KyLoadingBuilder kyLoadingBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setSwipeBackEnable(true);
        // getExtras() must be non-null. A missing CIRCLE_ID gives id 0, because getInt falls back
        // to 0.
        circleId = getIntent().getExtras().getInt(CIRCLE_ID);
        posistion = getIntent().getExtras().getInt(CIRCLE_POSITION, -1);
        // Starts the chain that ends with the 361 branch of onTaskComplete, where the whole screen
        // is filled in.
        getCircleInfo(circleId);
    }
    /**
     * Sizes each view as a square one third of the screen width after 42 dp of spacing. For
     * example, at 1080 px wide and density 3: (1080 − 126) / 3 = 318, so each view is 318 × 318
     * px.
     */
    private void initEightPhotoViewSize(View... views) {

        for (View view : views) {

            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Multiplying by metrics.density converts the 42 dp gap into pixels before the
            // remaining width is split three ways.
            float width = (metrics.widthPixels - 42 * metrics.density) / 3;
            int widthInt = (int) Math.floor(width);
            ViewGroup.LayoutParams imageParams = view.getLayoutParams();
            imageParams.width = widthInt;
            imageParams.height = widthInt;
            view.requestLayout();
        }
    }




    /**
     * Fills the header, counters, text and photo grid from circle, and sets up the expression
     * panel and the input field. It runs again after a successful score, so every value it sets
     * must be safe to set twice.
     */
    private void initView() {

        dot1.setSelected(true);
        nickname.setText(StringUtil.checkStr(circle.getNickname()));
        Glide.with(this).load(circle.getAvatar()).into(head);
        school.setText(StringUtil.checkStr(circle.getU_school()));
        // A time of zero or below leaves the release time blank rather than formatting it.
        if (circle.getTime() > 0) {
            releaseTime.setText(StringUtil.getActiveTime(circle.getTime()));
        } else {
            releaseTime.setText("");
        }
        // The comment and visit counters and the distance each fall back to a literal zero text
        // when the value is not positive.
        if (circle.getComment() > 0) {
            tvComment.setText(circle.getComment() + "");
        } else
            tvComment.setText("0");
        if (circle.getVisit() > 0) {
            tvVisit.setText(circle.getVisit() + "");
        } else
            tvVisit.setText("0");
        if (circle.getDistance() > 0) {
            tvDistance.setText(StringUtil.getDistance(circle.getDistance()));
        } else
            tvDistance.setText("0米");
        int sex = circle.getU_sex();
        // Only 1 selects the male icon and background; any other value, including 0, shows the
        // female ones.
        if (sex == 1) {
            gender.setImageResource(R.drawable.man);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            gender.setImageResource(R.drawable.woman);
            rlGender.setBackgroundResource(R.drawable.yuanjiao_nv);
        }
        if (circle.getIfscore() == 1) {
            tvScore.setText("已打分");
        } else
            tvScore.setText("打分");
        allScoreNumber.setText("" + circle.getScore());

        // A birth value of 0 leaves the age text as it is in the layout.
        if (circle.getBirth() != 0) {
            tvAge.setText(StringUtil.getAge(circle.getBirth()) + "" + "");
        }

        if (!TextUtils.isEmpty(circle.getLocation_text())) {
            llLocation.setVisibility(View.VISIBLE);
            tvLocation.setText(circle.getLocation_text());
        }

        // An empty body only hides the text view. The text is still set on the next line, so
        // nothing needs to reset it if later content is added.
        if (circle.getContent() == null || (TextUtils.isEmpty(circle.getContent()))) {
            tvContent.setVisibility(View.GONE);
        }
        tvContent.setText(SmileUtils.getSmiledText(this, circle.getContent()));
        try {
            // Photos arrive as ";"-separated entries, and each entry may hold ","-separated parts.
            // A null photo string throws here, and the catch below hides both photo rows.
            String[] adds = circle.getPhotos().split(";");
            // isEmpty has to be checked here because "".split(";") returns one empty entry, not
            // zero.
            if (TextUtils.isEmpty(circle.getPhotos()) || adds == null || adds.length == 0) {
                llPhotos.setVisibility(View.GONE);
                ll_photos_second.setVisibility(View.GONE);

            } else {

                llPhotos.setVisibility(View.VISIBLE);
                // Each branch shows the first N image views and loads, for each entry, its first
                // comma part, or the whole entry if it has no comma. For example,
                // "a.jpg,b.jpg;c.jpg" loads a.jpg into iv1 and c.jpg into iv2. Four or more
                // entries also show the second row. More than six entries match no branch, so no
                // image is loaded.
                if (adds.length == 1) {
                    String[] m1 = adds[0].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    Glide.with(this).load((m1.length > 1 ? m1[0] : adds[0])).into(iv1);
                } else if (adds.length == 2) {
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    Glide.with(this).load((m1.length > 1 ? m1[0] : adds[0])).into(iv1);
                    Glide.with(this).load((m2.length > 1 ? m2[0] : adds[1])).into(iv2);
                } else if (adds.length == 3) {
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);

                    Glide.with(this).load((m1.length > 1 ? m1[0] : adds[0])).into(iv1);
                    Glide.with(this).load((m2.length > 1 ? m2[0] : adds[1])).into(iv2);
                    Glide.with(this).load((m3.length > 1 ? m3[0] : adds[2])).into(iv3);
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
                    Glide.with(this).load((m1.length > 1 ? m1[0] : adds[0])).into(iv1);
                    Glide.with(this).load((m2.length > 1 ? m2[0] : adds[1])).into(iv2);
                    Glide.with(this).load((m3.length > 1 ? m3[0] : adds[2])).into(iv3);
                    Glide.with(this).load((m4.length > 1 ? m4[0] : adds[3])).into(iv4);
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
                    Glide.with(this).load((m1.length > 1 ? m1[0] : adds[0])).into(iv1);
                    Glide.with(this).load((m2.length > 1 ? m2[0] : adds[1])).into(iv2);
                    Glide.with(this).load((m3.length > 1 ? m3[0] : adds[2])).into(iv3);
                    Glide.with(this).load((m4.length > 1 ? m4[0] : adds[3])).into(iv4);
                    Glide.with(this).load((m5.length > 1 ? m5[0] : adds[4])).into(iv5);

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
                    Glide.with(this).load((m1.length > 1 ? m1[0] : adds[0])).into(iv1);
                    Glide.with(this).load((m2.length > 1 ? m2[0] : adds[1])).into(iv2);
                    Glide.with(this).load((m3.length > 1 ? m3[0] : adds[2])).into(iv3);
                    Glide.with(this).load((m4.length > 1 ? m4[0] : adds[3])).into(iv4);
                    Glide.with(this).load((m5.length > 1 ? m5[0] : adds[4])).into(iv5);
                    Glide.with(this).load((m6.length > 1 ? m6[0] : adds[5])).into(iv6);
                }

            }
        } catch (Exception e) {
            llPhotos.setVisibility(View.GONE);
            ll_photos_second.setVisibility(View.GONE);
        }
        initEightPhotoViewSize(iv1, iv2, iv3, iv4, iv5, iv6);
        // A post with exactly one entry gives iv1 a different size, computed by
        // ViewUtils.setWH_INPECENT from the screen width and factors 0.5 and 0.5. Otherwise iv1
        // gets the same one-third square as the other views.
        if (circle.getPhotos() != null && circle.getPhotos().split(";").length == 1) {
            com.raldalor.campus.utils.ViewUtils.setWH_INPECENT(iv1, WindowsUtils.getWidth(this), 0.5, 0.5);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float width = (metrics.widthPixels - 42 * metrics.density) / 3;
            int widthInt = (int) Math.floor(width);
            ViewGroup.LayoutParams imageParams = iv1.getLayoutParams();
            imageParams.width = widthInt;
            imageParams.height = widthInt;
            iv1.requestLayout();
        }

        // The author sees the delete icon and not the report icon; every other viewer sees the
        // reverse.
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
        // The comment list stays hidden until the 303 branch finds at least one comment.
        scrollListView.setVisibility(View.GONE);

        initExpressionAdapter();

        manager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Keeps the keyboard from opening on its own when the screen is shown; the touch listener
        // below opens it on demand.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Touching the field closes the expression panel, focuses the field and opens the
        // keyboard. It also sets the expression icon back to its idle picture when its tag is
        // "showing".
        etText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llFace.setVisibility(View.GONE);
                etText.setFocusable(true);
                etText.setFocusableInTouchMode(true);
                etText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //显示键盘
                imm.showSoftInput(etText, 0);

                if (ivImotions.getTag() != null && ivImotions.getTag().equals("showing")) {
                    ivImotions.setImageResource(R.drawable.expression);
                    ivImotions.setTag("missing");
                }
                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run after this.
                return true;
            }
        });

    }

    /**
     * Builds the six expression pages and links page changes to the indicator dots through
     * expressPageChange.
     */
    private void initExpressionAdapter() {
        reslistOne = ApplicationSetting.getExpressionRes(1);
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < 6; ++i) {
            views.add(getGridChildView(i));
        }
        expressionPagerAdapter = new ExpressionPagerAdapter(views);
        iPager.setAdapter(expressionPagerAdapter);
        iPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 to 5 are passed on, which matches the six pages and the six dots.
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
     * Only index 0 is handled. For it, exactly one of the six dots is selected to match position
     * (for example, position 2 selects only dot3), and the pager is moved to that page.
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
     * Builds page i as a 7-column grid. Pages 0 to 4 each take 21 names (indices 0–20, 21–41, and
     * so on up to 84–104), and page 5 takes everything from 105 to the end.
     */
    private View getGridChildView(int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        Boolean isBigImage = false;
        if (i == 0) {
            Log.d("listsize", reslistOne.size() + "");
            gv.setNumColumns(7);
            // subList needs at least 105 names for the first five pages, otherwise it throws
            // IndexOutOfBoundsException. Page 5 is empty if there are exactly 105.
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The clicked name is looked up by reflection as a public static field of
                // SmileUtils. That field's string value is turned into smiley text and appended at
                // the end of the input.
                String filename = expressionAdapter.getItem(position);
                try {

                    // 表情名对应 SmileUtils 中的同名静态字段
                    Class<?> clz = Class.forName("com.raldalor.campus.utils.SmileUtils");
                    Field field = clz.getField(filename);

                    etText.append(SmileUtils.getSmiledText(TemperamentDetailActivity.this,
                            (String) field.get(null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return view;
    }

    /**
     * Each of the six image click handlers opens the image pager at its own index (0 to 5). They
     * pass every ";"-separated entry unchanged, so entries that contain commas reach the viewer
     * with all their parts.
     */
    @OnClick(R.id.iv_1)
    public void clickIV1(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 0);
        startActivity(intent);
    }

    @OnClick(R.id.iv_2)
    public void clickIV2(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 1);
        startActivity(intent);
    }

    @OnClick(R.id.iv_3)
    public void clickIV3(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 2);
        startActivity(intent);
    }

    @OnClick(R.id.iv_4)
    public void clickIV4(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 3);
        startActivity(intent);
    }

    @OnClick(R.id.iv_5)
    public void clickIV5(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 4);
        startActivity(intent);
    }

    @OnClick(R.id.iv_6)
    public void clickIV6(View view) {
        String[] strs = circle.getPhotos().split(";");
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", strs);
        intent.putExtra("image_index", 5);
        startActivity(intent);
    }

    /**
     * Closes the expression panel and shows the input bar. The callers set the hint and tag first
     * to choose between commenting and replying.
     */
    private void showReply() {

        llFace.setVisibility(View.GONE);
        llDoComment.setVisibility(View.VISIBLE);
    }

    /*
     * 添加界面 监听事件
     */
    private void initListeners() {


        // Clearing the tag is what makes the send button post a top-level comment instead of a
        // reply.
        toComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etText.setTag(null);
                etText.setHint("添加评论");
                showReply();
            }
        });
        toScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A score can only be given while ifscore is 0. Otherwise the button is made
                // unclickable and nothing else happens.
                if (circle.getIfscore() == 0) {

                    final RankingDialog dialog = new RankingDialog(TemperamentDetailActivity.this);
                    dialog.setRatingListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                            // Only changes made by the user trigger a request, so setting the
                            // rating from code does not send a score.
                            if (fromUser) {
                                // The star value is rounded to a whole number: 3.5 becomes 4 and
                                // 2.4 becomes 2.
                                final int rat = Math.round(rating);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            // The request runs on a new thread. Results get back
                                            // to the UI thread through v.post.
                                            boolean successScore = BaseService.getCommunityCircleListService().score(PreferenceManage.getUserId(), circle.getId(), rat);
                                            if (successScore) {
                                                v.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // On success the post is changed locally (ifscore
                                                        // becomes 1, and the rounded rating is added to the
                                                        // total) rather than fetched again. initView redraws
                                                        // the header and loadData reloads the comments.
                                                        circle.setIfscore(1);
                                                        circle.setScore(circle.getScore() + rat);
                                                        initView();
                                                        loadData();

                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            v.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(TemperamentDetailActivity.this, "打分失败！", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } finally {
                                            // Runs after success, after a false return and after
                                            // an exception alike, so the rating dialog always
                                            // closes.
                                            dialog.dismiss();
                                        }
                                    }
                                }).start();

                            }
                        }
                    });
                    dialog.show();

                } else {
                    v.setClickable(false);
                }

            }
        });
        // Hides the keyboard first, then after 200 ms toggles the expression panel, so the panel
        // and the keyboard are not shown at the same time. When the panel closes, focus goes back
        // to the input.
        ivImotions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftInput(etText.getWindowToken());
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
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
                // Unverified users get a dialog whose positive button leads to
                // LocateVerifyActivity, and nothing is sent.
                if (!isVerified()) {
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(TemperamentDetailActivity.this);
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
                    // Whitespace is trimmed first, so input made only of spaces counts as empty
                    // and shows an error on the field.
                    final String text = etText.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        etText.setError("不能回复空白哟~");
                    } else {
                        kyLoadingBuilder = new KyLoadingBuilder(TemperamentDetailActivity.this);
                        kyLoadingBuilder.setIcon(R.drawable.loading);
                        kyLoadingBuilder.setOutsideTouchable(false);
                        kyLoadingBuilder.show();
                        asyncWork(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A CircleReply tag (set by clickToReply) sends a reply to
                                    // that item. Its type 1 or 2 and its author are passed along,
                                    // and any other type sends nothing. A null tag sends a
                                    // top-level comment on the post.
                                    if (etText.getTag() != null) {
                                        CircleReply comment = (CircleReply) etText.getTag();
                                        if (comment.getType() == 1) {
                                            BaseService.getCommunityCircleListService().replyCircle(1, comment.getId(), userId, text, 1, comment.getUser_id());
                                        }
                                        if (comment.getType() == 2) {
                                            BaseService.getCommunityCircleListService().replyCircle(1, comment.getId(), userId, text, 2, comment.getUser_id());
                                        }
                                    } else {
                                        BaseService.getCommunityCircleListService().commentCircle(1, circle.getId(), userId, text);
                                    }

                                    // Any run that does not throw reports 320 with 200, which
                                    // closes the bar and reloads the comments.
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
        // Opens the report sheet for this post; initexitDialog wires its buttons before the dialog
        // is shown.
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int circle_id = circle.getId();
                {
                    dialog = new MyChooseDialog();
                    View view = LayoutInflater.from(TemperamentDetailActivity.this).inflate(R.layout.bottom_activity_report, null);
                    initexitDialog(view, circle_id);
                    dialog.initDialog(view, TemperamentDetailActivity.this,
                            R.style.transparentFrameWindowStyle,
                            R.style.main_menu_animstyle, true);
                    dialog.show();

                }

            }
        });
        // Asks for confirmation; on confirm, deleteMyCircle runs in the background for this post
        // and reports 331, or 331 with the error code if it fails.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(TemperamentDetailActivity.this);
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
                                    BaseService.getCircleService().deleteMyCircle(userId, circleId, 1);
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
     * The cancel button only dismisses the sheet. The report button dismisses it and opens
     * ReportCircleActicity with the post id under the key "circleId".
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
                Bundle b = new Bundle();
                b.putInt("circleId", circleId);
                forward(ReportCircleActicity.class, b, R.anim.in_rightleft, R.anim.out_leftright);

            }
        });
    }

    /**
     * Resets the input bar's bottom margin to 0 first. It then hides the keyboard only if the
     * field has a window token.
     */
    private void hideSoftInput(IBinder token) {
        setBottomHeight(0);
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Receives only the task id, so each branch runs the same way whatever result code was sent
     * with it. Every branch runs on the UI thread through runOnUiThread.
     */
    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A 303 with a null list does nothing. A non-empty list creates the adapter the
                // first time and only refreshes it after that, so the listeners below are attached
                // only once.
                if (taskId == 303 && circleCommentList != null) {
                    if (circleCommentList.size() > 0) {
                        scrollListView.setVisibility(View.VISIBLE);
                        if (adapter == null) {
                            adapter = new CircleCommentAdapter(TemperamentDetailActivity.this, circleCommentList, userId, 0);
                            adapter.setForwardClickListener(new CircleCommentAdapter.OnForwardClickListener() {
                                @Override
                                public void clickToForward(CircleReply circle) {
                                    Bundle b = new Bundle();
                                    if (circle.getUser_id() != userId) {
                                        b.putInt("userId", circle.getUser_id());
                                        forward(OtherUserActivity.class, b, R.anim.in_rightleft, R.anim.out_leftright);
                                    }
                                }
                            });
                            adapter.setDeleteClickListener(new CircleCommentAdapter.OnDeleteClickListener() {
                                @Override
                                public void clickToDelete(final CircleReply comment, final int type) {
                                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(TemperamentDetailActivity.this);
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
                                                                // Type 1 deletes a comment and type 2 deletes a
                                                                // reply. Both report 332, which reloads the list,
                                                                // and any other type sends nothing.
                                                                if (type == 1) {
                                                                    BaseService.getCircleService().deleteMyCircleComment(userId, comment.getId(), 1);
                                                                    sendMessage(332, 200);
                                                                } else if (type == 2) {
                                                                    BaseService.getCircleService().deleteMyCommentRepley(userId, comment.getId(), 1);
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
                                    etText.setHint("回复@" + comment.getNickname());
                                    etText.setTag(comment);
                                    showReply();
                                }
                            });
                            scrollListView.setAdapter(adapter);
                            scrollListView.setVisibility(View.VISIBLE);
                            // Scrolls to the position saved in selected. This only happens when
                            // the adapter is first created, not on later refreshes.
                            scrollListView.setSelection(selected);
                        } else {
                            adapter.refreshData(circleCommentList);
                        }
                    } else {
                        // An empty result still passes the empty list to an existing adapter
                        // before the list is hidden, so old rows do not come back when it is shown
                        // again.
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
                } else if (taskId == 361 && circle != null) {
                    otherId = circle.getUser_id();
                    initView();
                    loadData();
                    initListeners();
                }
            }
        });
    }

    /**
     * Replaces the input bar's layout params with full width, wrap-content height and the given
     * bottom margin. Any other margins set in the layout are lost.
     */
    private void setBottomHeight(int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, height);
        llDoComment.setLayoutParams(layoutParams);
        llDoComment.invalidate();
    }



    /**
     * Fetches the comments of this post into the shared list on a background runnable. It reports
     * 303 on success and 303 with the error code on failure.
     */
    private void loadData() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    circleCommentList = BaseService.getCircleService().getCircleComments(circleId, 1, userId);
                    sendMessage(303, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(303, e.getCode());
                }
            }
        });

    }

    @OnClick(R.id.btn_title_back)
    public void back(View v) {
        finish();
    }
    
    /**
     * Opens the author's profile unless the author is the current user. This check reads the
     * stored user id again rather than using the userId field.
     */
    @OnClick(R.id.rl_other_user)
    public void otherUser(View v){
        if(PreferenceManage.getUserId() != otherId){
            Bundle b = new Bundle();
            b.putInt("userId", otherId);
            forward(OtherUserActivity.class, b, R.anim.in_rightleft, R.anim.out_leftright);
        }
    }

    /**
     * Reads the stored location on the calling thread and passes it with the request. The fetched
     * post is stored in circle before 361 is sent, so the UI branch finds it there.
     */
    private void getCircleInfo(final int id) {
        final double lat = PreferenceManage.getLatitude();
        final double lon = PreferenceManage.getLontitude();
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    circle = BaseService.getCircleService().getTemperamentCirclesInfo(1, id, userId, lat, lon);
                    sendMessage(361, 201);
                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(361, e.getCode());
                }
            }
        });
    }
	
}
