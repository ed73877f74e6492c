/*
 * Fragment for the lower half of a campaign detail screen: a three-page pager (HTML description,
 * campaign info, comments) driven by a row of tab labels, plus a comment box with a six-page emoji
 * panel. Content arrives only through EventBus while the fragment is started. MessageCampaign
 * fills the description and the comment list, and MessageCampaign2 supplies the Campaign that
 * fills the info page. That Campaign's id is needed before the send button can post a comment. A
 * comment goes through doComment to the campaign service on asyncWork, and the result returns
 * through the handler, which asks the CampaignDetailActivity host to reload.
 */
package com.raldalor.campus.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raldalor.campus.ApplicationSetting;
import com.raldalor.campus.R;
import com.raldalor.campus.activity.CampaignDetailActivity;
import com.raldalor.campus.activity.LocateVerifyActivity;
import com.raldalor.campus.adapter.CircleCommentAdapter;
import com.raldalor.campus.adapter.CircleCommentAdapter.OnReplyClickListener;
import com.raldalor.campus.adapter.CircleFragmentViewPagerAdapter;
import com.raldalor.campus.adapter.ExpressionAdapter;
import com.raldalor.campus.adapter.ExpressionPagerAdapter;
import com.raldalor.campus.data.EventMessage.MessageCampaign;
import com.raldalor.campus.data.EventMessage.MessageCampaign2;
import com.raldalor.campus.data.bean.Campaign;
import com.raldalor.campus.data.bean.CampaignComment;
import com.raldalor.campus.data.bean.CircleReply;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.chat.ExpandGridView;
import com.raldalor.campus.view.progress.KyLoadingBuilder;
import com.raldalor.campus.view.view.CampaignDetailListView;
import com.raldalor.campus.view.view.CampaignDetailScrollView;
import com.raldalor.campus.view.MyViewpager;
import com.raldalor.campus.view.view.ScrollWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CampaignDetailFragmentBelow extends Fragment {

	/**
	 * Set only by the MessageCampaign2 subscriber; sending a comment and the post-success reload
	 * both read its id, so a send before that event arrives has no campaign to use.
	 */
	Campaign campaignFromCampaignList;
	

	public MyViewpager viewPager;
	public LinearLayout detailTipsLayout;
	private TextView detailDetailTips;
	private TextView detailInfoTips;
	private TextView detailCommentTips;
	
	private TextView postermanName;
	private ImageView postermanAvatar;
	private TextView timeStartTextView;
	private TextView timeEndTextView;
	private ScrollWebView showHtmlTextView;
	private View commentLayout;
	private TextView adressTextView;
	private View signTypeLayout;
	private TextView signTypeTextView;
	private TextView costTextView;
	private CampaignDetailListView commentDragListView;
	private CampaignDetailScrollView campaignDetailScrollView;//活动信息总布局

	private ExpressionPagerAdapter expressionPagerAdapter;
	ViewPager iPager;
	LinearLayout llFace;
	ImageView ivImotions;
	private EditText editText;
	private ImageView dot1, dot2, dot3, dot4, dot5,dot6;
	private View line;
	private CircleCommentAdapter adapter;
	private String otherId;
	private String fplid;
	/**
	 * Written from the asyncWork runnable with the service result; nothing in this class reads it
	 * back.
	 */
	boolean commentSuccess = false;
	/**
	 * Rebuilt on each MessageCampaign event from that event's comments and handed to a fresh
	 * CircleCommentAdapter.
	 */
	private ArrayList<CircleReply> circleReplyArrayList;
	
	private KyLoadingBuilder kyLoadingBuilder;
	/**
	 * Flat list of emoji resource names, sliced 21 per page by getGridChildView; it is replaced in
	 * initExpressionAdapter before any slicing.
	 */
	private List<String> reslistOne = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout parameters are not applied
		// from a container here.
		View rootView = inflater.inflate(R.layout.fragment_campaigndetail_down, null);
		initView(rootView);
		initListeners();
		return rootView;
	}

	private void initListeners() {
		detailDetailTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				commentLayout.setVisibility(View.GONE);
				detailDetailTips.setTextColor(getResources().getColor(
						R.color.theme_color));
				detailCommentTips.setTextColor(Color.BLACK);
				detailInfoTips.setTextColor(Color.BLACK);
			}
		});
		detailInfoTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				commentLayout.setVisibility(View.GONE);
				detailInfoTips.setTextColor(getResources().getColor(
						R.color.theme_color));
				detailDetailTips.setTextColor(Color.BLACK);
				detailCommentTips.setTextColor(Color.BLACK);
			}
		});
		detailCommentTips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
				commentLayout.setVisibility(View.VISIBLE);
				detailCommentTips.setTextColor(getResources().getColor(
						R.color.theme_color));
				detailInfoTips.setTextColor(Color.BLACK);
				detailDetailTips.setTextColor(Color.BLACK);
			}
		});

	}

	/**
	 * The three page layouts are inflated and their views bound before the pager gets its adapter,
	 * so every field used by the event handlers and listeners is set once this returns.
	 */
	public void initView(View fragmentView) {
		detailTipsLayout = (LinearLayout) fragmentView.findViewById(R.id.detailTipsLayout);
		detailDetailTips = (TextView) fragmentView.findViewById(R.id.detail_detailTips);
		detailInfoTips = (TextView) fragmentView.findViewById(R.id.detail_infoTips);
		detailCommentTips = (TextView) fragmentView.findViewById(R.id.detail_commentTips);
		viewPager = (MyViewpager) fragmentView.findViewById(R.id.detail_viewpager);
		//添加页面
		List<View> viewList = new ArrayList<>();
		View detailView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_campaigndetail_detail,null);
		initDetailView(detailView);
		View infoView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_campaigndetail_info,null);
		initInfoView(infoView);
		View commentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_campaigndetail_comment,null);
		initCommentView(commentView);
		viewList.add(detailView);
		viewList.add(infoView);
		viewList.add(commentView);
		CircleFragmentViewPagerAdapter adapter = new CircleFragmentViewPagerAdapter();
		adapter.setData(viewList);
		// A limit of 2 with three pages keeps every page alive at all times, so views bound in the
		// init methods are never torn down by the pager.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);

		viewPager.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}
			// Keeps MyViewpager's own record of the current page in step and recolours the tabs
			// after a swipe, mirroring what the tab click listeners do.
			@Override
			public void onPageSelected(int position) {
				viewPager.setSelectedPagePosition(position);
				changeTipsColor(position);
			}
		});

		viewPager.setAdapter(adapter);
	}
	
	/**
	 * Position 0 is the description, 1 the info page and 2 the comments; only the comments page
	 * shows the input bar, and any other position changes nothing.
	 */
	public void changeTipsColor(int position){
		if (position == 0) {
			commentLayout.setVisibility(View.GONE);
			detailDetailTips.setTextColor(getResources().getColor(
					R.color.theme_color));
			detailCommentTips.setTextColor(Color.BLACK);
			detailInfoTips.setTextColor(Color.BLACK);
		} else if (position == 1) {
			commentLayout.setVisibility(View.GONE);
			detailInfoTips.setTextColor(getResources().getColor(
					R.color.theme_color));
			detailDetailTips.setTextColor(Color.BLACK);
			detailCommentTips.setTextColor(Color.BLACK);
		} else if (position == 2) {
			commentLayout.setVisibility(View.VISIBLE);
			detailCommentTips.setTextColor(getResources().getColor(
					R.color.theme_color));
			detailInfoTips.setTextColor(Color.BLACK);
			detailDetailTips.setTextColor(Color.BLACK);
		}
	}
	
	/**
	 * Returns the web view, the info scroll view and the comment list to their starting scroll
	 * position; it needs initView to have bound all three first.
	 */
	public void resetScrollData() {
		showHtmlTextView.setOriginPosition();
		campaignDetailScrollView.setOriginPosition();
		commentDragListView.setOriginPosition();
	}
	
	/**
	 * JavaScript is enabled because the description is arbitrary HTML from the campaign; UTF-8 is
	 * set as the default text encoding for the loaded markup.
	 */
	public void initDetailView(View view){
		showHtmlTextView = (ScrollWebView) view.findViewById(R.id.showhtml_textview);
		showHtmlTextView.getSettings().setDefaultTextEncodingName("utf-8");
		showHtmlTextView.getSettings().setJavaScriptEnabled(true);
		showHtmlTextView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings ws = showHtmlTextView.getSettings();
        ws.setJavaScriptEnabled(true);  // 设置支持javascript脚本
        ws.setAllowFileAccess(true); // 允许访问文件 
	}

	public void initInfoView(View view){
		campaignDetailScrollView = (CampaignDetailScrollView) view.findViewById(R.id.campaign_detail_layout);
		postermanAvatar = (ImageView) view.findViewById(R.id.posterman_avatar);
		postermanName = (TextView) view.findViewById(R.id.posterman_name);
		timeStartTextView = (TextView) view.findViewById(R.id.campaign_time_start_content);
		timeEndTextView = (TextView) view.findViewById(R.id.campaign_time_end_content);
		signTypeLayout =  view.findViewById(R.id.layout_campaign_signup_type);
		signTypeTextView = (TextView) view.findViewById(R.id.campaign_signup_type_content);
		adressTextView = (TextView) view.findViewById(R.id.campaign_address_content);
		costTextView = (TextView) view.findViewById(R.id.campaign_cost_content);
	}
	
	/**
	 * Builds six grid pages from reslistOne and keeps the dot indicator in step with the emoji
	 * pager.
	 */
	private void initExpressionAdapter() {
		reslistOne = ApplicationSetting.getExpressionRes(1);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			View gv = getGridChildView(i);
			views.add(gv);
		}
		expressionPagerAdapter = new ExpressionPagerAdapter(views);
		iPager.setAdapter(expressionPagerAdapter);
		iPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Positions 0 to 5 cover all six pages built above; the fixed index 0 selects the only
			// case expressPageChange handles.
			public void onPageSelected(int position) {
				if (position == 0 || position == 1 || position == 2 || position == 3
						|| position == 4 || position == 5 ) {
					expressPageChange(0, position);
				}
			}
		});
	}

	/**
	 * Page i shows a 7-column grid of 21 emoji taken from reslistOne starting at 21 * i, e.g. page
	 * 2 gets entries 42 to 62. The last page takes everything from 105 to the end. The slices need
	 * at least 105 entries, or subList throws.
	 */
	private View getGridChildView(int i) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		final List<String> list = new ArrayList<String>();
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
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1,
				list, isBigImage);
		gv.setAdapter(expressionAdapter);

		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Each adapter item is the name of a public static field on SmileUtils; the
				// field's value is turned into spannable emoji text and appended at the end of the
				// input.
				String filename = expressionAdapter.getItem(position);
				// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
				try {
					Class clz = Class
							.forName("com.raldalor.campus.utils.SmileUtils");
					Field field = clz.getField(filename);
					editText.append(SmileUtils.getSmiledText(
							getActivity(), (String) field.get(null)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}
	
	/**
	 * Only index 0 is handled, and any other index is ignored. For index 0, exactly one of the six
	 * dots is selected, matching position 0 to 5, and the emoji pager is moved to that page.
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
	 * Besides binding the comment page, this wires the three interactions of the input bar:
	 * touching the text field, toggling the emoji panel, and sending.
	 */
	public void initCommentView(View view) {
		commentDragListView = (CampaignDetailListView) view.findViewById(R.id.comment_listview);
		commentLayout = view.findViewById(R.id.ll_comment);
		editText = (EditText) view.findViewById(R.id.et_text);
		llFace = (LinearLayout) view.findViewById(R.id.ll_face_container);
		ivImotions = (ImageView) view.findViewById(R.id.iv_emotions);
		iPager = (ViewPager) view.findViewById(R.id.vPager);
		dot1 = (ImageView) view.findViewById(R.id.dot1);
		dot2 = (ImageView) view.findViewById(R.id.dot2);
		dot3 = (ImageView) view.findViewById(R.id.dot3);
		dot4 = (ImageView) view.findViewById(R.id.dot4);
		dot5 = (ImageView) view.findViewById(R.id.dot5);
		dot6 = (ImageView) view.findViewById(R.id.dot6);
		initExpressionAdapter();

		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llFace.setVisibility(View.GONE);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);

				// The icon tag records the emoji button state; a "showing" tag is switched back to
				// the plain expression icon and marked "missing" while typing.
				if (ivImotions.getTag() != null) {
					if (ivImotions.getTag().equals("showing")) {
						ivImotions.setImageResource(R.drawable.expression);
						ivImotions.setTag("missing");
					}
				}
				return true;
			}
		});

		ivImotions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(editText.getWindowToken());
				// 等软键盘收起后再切换表情面板
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (llFace.getVisibility() == View.VISIBLE) {
							llFace.setVisibility(View.GONE);
							editText.requestFocus();
						} else {
							llFace.setVisibility(View.VISIBLE);
						}
					}
				}, 200L);
			}
		});
		
		view.findViewById(R.id.btn_send).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (llFace.getVisibility() == View.VISIBLE) {
							llFace.setVisibility(View.GONE);
						}
						hideSoftInput(editText.getWindowToken());
						// An unverified user cannot comment; the method returns before any
						// request, and the prepared dialog's positive button dismisses it and
						// forwards to LocateVerifyActivity.
						if (!((CampaignDetailActivity) getActivity()).isVerified()) {
							final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
							simpleAlertDialog.setMessage("您还未认证，无法进行该操作!");
							simpleAlertDialog.setTitle("抱歉");
							simpleAlertDialog.setNegativeButton("取消");
							simpleAlertDialog.setPositiveButton("认证",new OnClickListener() {
								@Override
								public void onClick(View v) {
									simpleAlertDialog.dismiss();
									((CampaignDetailActivity) getActivity())
											.forward(LocateVerifyActivity.class);
								}
							});
							return;
						}
						// The empty check uses the trimmed text, e.g. three spaces count as empty,
						// while doComment below receives the untrimmed text.
						String text = editText.getText().toString().trim();
						if (TextUtils.isEmpty(text)) {
							editText.setError("不能回复空白哟~");
							return;
						}
						// The tag holds the CircleReply chosen through the adapter's reply click.
						// Without one, both otherId and fplid are null and the post is a top-level
						// comment. With one, they carry that comment's user id and plid as
						// strings.
						CircleReply comment = (CircleReply) editText
								.getTag();
						otherId = comment != null ? comment.getUser_id() + "" : null;
						fplid = comment != null ? comment.getPlid() + "" : null;

						doComment(campaignFromCampaignList.getId(),PreferenceManage.getUserId(),
								otherId, fplid, editText.getText().toString(),comment);
					}
				});
	}
	
	/**
	 * A null token means the view is not attached to a window, so there is no keyboard to hide.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * The loading dialog cannot be dismissed by touching outside it and stays up for the request.
	 * The network call runs in the runnable given to asyncWork, and success is reported to the UI
	 * only through the handler message. A MyException is logged and closes the dialog. A false
	 * result sends no message.
	 */
	public void doComment(final int campaignId,final int userId,final String otherId,final String fplid,final String saytext,final CircleReply comment){
		// 让加载的ui持续显示
		kyLoadingBuilder = new KyLoadingBuilder(getActivity());
		kyLoadingBuilder.setIcon(R.drawable.loading);
		kyLoadingBuilder.setOutsideTouchable(false);
		kyLoadingBuilder.show();
		final CampaignDetailActivity activity = (CampaignDetailActivity) getActivity();
		
		CampaignDetailActivity.asyncWork(new Runnable() {
			@Override
			public void run() {
				try {
					commentSuccess = BaseService.getCampaignService().commentCampaign(campaignId, userId, otherId, fplid, saytext);
					if (commentSuccess) {
						Message message = new Message();
						message.obj = comment;
						handler.sendMessage(message);
					}
				} catch (MyException e) {
					e.printStackTrace();
					kyLoadingBuilder.dismiss();
				}
				
			}
		});
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment; messages from the async work are processed there, where touching views is
	 * allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A fragment detached while the request ran has no host to toast into or reload, so
			// the message is dropped.
			if (getActivity() == null) {
				return;
			}
			Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
			// After the toast, the dialog closes and the host reloads the campaign for the current
			// user; the input is then cleared and reset to top-level mode.
			kyLoadingBuilder.dismiss();
			((CampaignDetailActivity) getActivity()).loadData(campaignFromCampaignList.getId(), PreferenceManage.getUserId());
			editText.setText("");
			// 回复对象只用一次，之后的评论是直接评论
			editText.setTag(null);
			editText.setHint("写评论…");
			
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Fills the info page from a Campaign; the views it writes were bound by initInfoView, so it
	 * must run after initView.
	 */
	private void initView(Campaign campaign) {
		Glide.with(this).load(campaign.getUserpic()).into(postermanAvatar);
		postermanName.setText(StringUtil.checkStr(campaign.getTeamname()));
		timeStartTextView.setText(StringUtil.parseTime(campaign.getStartime()));
		timeEndTextView.setText(StringUtil.parseTime(campaign.getEndtime()));
		
		// The sign-up row is shown only when a sign-up style is present; otherwise the whole row
		// is removed from layout.
		if(!TextUtils.isEmpty(campaign.getBmStyle())){
			signTypeLayout.setVisibility(View.VISIBLE);
			signTypeTextView.setText("" +campaign.getBmStyle());
		}else{
			signTypeLayout.setVisibility(View.GONE);
		}
		// Without an address, the place code picks a scope label: 1 gives the nationwide text, 2
		// the online text, and any other value the city text. A non-empty address is shown as is.
		if(TextUtils.isEmpty(campaign.getAddress())&& !TextUtils.isEmpty(String.valueOf(campaign.getPlace()))){
			if(campaign.getPlace()==1){
				adressTextView.setText("面向全国");
			}else if(campaign.getPlace()==2){
				adressTextView.setText("面向线上");
			}else{
				adressTextView.setText("面向城市");
			}
		}else{
			adressTextView.setText(""+ campaign.getAddress());
		}
		
		// Only a trimmed value of exactly "0" is shown as free, e.g. " 0 " is free but "0.00"
		// shows the paid label.
		if(campaign.getMoney().trim().equals("0")){
			costTextView.setText("免费");
		}else{
			costTextView.setText("收费");
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop means events are delivered only while
		// the fragment is visible, and the subscribers can touch views without checking for a
		// missing layout.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Loads the description into the web view and rebuilds the comment list from the event's
	 * campaign data.
	 */
	@Subscribe
	public void onMessageEvent(MessageCampaign event) { // 订阅 回调
		if(TextUtils.isEmpty(event.message.getNewstext())){
			//如果详情为空 则隐藏showHtmlTextView
			showHtmlTextView.setVisibility(View.GONE);
		}else{
			// The CSS caps image width to the screen width in density-independent pixels minus 28,
			// e.g. a 1080-pixel screen at density 3.0 gives 360 - 28 = 332px, with height scaled
			// to keep proportions.
			showHtmlTextView.loadData("<html><head><style type='text/css'>img{max-width: " + ( WindowsUtils.getWidth(getActivity())/WindowsUtils.getDensity(getActivity()) - 28.0f) + "px !important;height: auto !important;}}</style></head><body>" + event.message.getNewstext()
					+ "</body></html>", "text/html; charset=UTF-8", null);
		}

		ArrayList<CampaignComment> campaignComments = event.message.getComment();
		circleReplyArrayList = new ArrayList<CircleReply>();
		// A null or empty comment list leaves an empty list, so the adapter still gets a non-null
		// collection.
		if (campaignComments != null && campaignComments.size()>0) {
			for (CampaignComment campaignComment : campaignComments) { // CampaignComment 转
																	// CircleReply
				circleReplyArrayList.add(campaignComment.toCircleReply());
			}
		}
		adapter = new CircleCommentAdapter(getActivity(), circleReplyArrayList,Integer.valueOf(PreferenceManage.getUserId()),0);
		// Tapping reply on a comment stores that comment as the input's tag and shows its nickname
		// in the hint; the send button reads the tag to build a reply, and the handler clears it
		// after success.
		adapter.setReplyClickListener(new OnReplyClickListener() {
			@Override
			public void clickToReply(CircleReply comment) {
				editText.setHint("回复@"+comment.getNickname());
				editText.setTag(comment);
			}
		});

		commentDragListView.setAdapter(adapter);
	}
	
	/**
	 * Sets the list's height to the sum of every item's measured height plus the dividers between
	 * them, e.g. three 100px rows with a 2px divider give 300 + 2 * 2 = 304. Each row is built
	 * fresh from the adapter and measured without size limits.
	 */
	public void resetHeight(ListView lv, BaseAdapter adapter) {
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1));
		Log.d("--zy--", "totalHeight:   " + params.height);
		lv.setLayoutParams(params);
	}
	
	/**
	 * Stores the campaign for later sends and reloads, then fills the info page from it.
	 */
	@Subscribe
	public void onMessageEvent(MessageCampaign2 event) { // 订阅 回调
		campaignFromCampaignList = event.message;
		initView(event.message);
	}
	
}
