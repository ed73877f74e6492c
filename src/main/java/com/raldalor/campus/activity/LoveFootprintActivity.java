/*
 * Shows a paged, pull-to-refresh list of love-footprint posts under a header built in code, and
 * lets the user open, publish, praise and delete posts. loadData and loadMoreData fetch a page on
 * a background thread through asyncWork into loveClicleList or loveMoreCircleList, then call
 * sendMessage with task id 345 or 346; onTaskComplete branches on those same ids on the UI thread,
 * building the adapter from the first non-empty page and refreshing it afterwards. The page
 * counter is shared by both loaders: a refresh resets it to 1, load-more raises it and a failed
 * load-more lowers it again. Results from the detail and publish screens return through
 * onActivityResult, which either drops one post by index or reloads.
 */
package com.raldalor.campus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.raldalor.campus.R;
import com.raldalor.campus.adapter.CircleAdapter;
import com.raldalor.campus.data.bean.CircleRecommendedListItem;
import com.raldalor.campus.data.bean.CommunityLoveFootprint;
import com.raldalor.campus.global.BaseActivity;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.DragListView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.pictures.senab.photoview.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:爱情足迹帖子列表
 */
@ContentView( R.layout.activity_lovefootprint )
public class LoveFootprintActivity extends BaseActivity
{
	/**
	 * Request code for the detail screen; onActivityResult matches it to find the index of a
	 * deleted post.
	 */
	public static final int REQUEST_DETAIL = 101;
	/**
	 * Request code for the publish screen; onActivityResult matches it and reloads the list.
	 */
	public static final int REQUEST_NEW_CIRCLE = 102;
	@ViewInject( R.id.loveListView )
	private DragListView loveListView;
	@ViewInject( R.id.nocircle )
	private View nocircle;
	/**
	 * Rows currently shown, in adapter order. loadData replaces the whole list, load-more merges
	 * into it, and deletes shrink it, so an adapter row index equals its index here.
	 */
	private List<CommunityLoveFootprint> loveClicleList = new ArrayList<>();
	/**
	 * Holds only the latest load-more page until the 346 branch of onTaskComplete merges it into
	 * loveClicleList.
	 */
	private List<CommunityLoveFootprint> loveMoreCircleList = new ArrayList<>();
	/**
	 * Stays null until the first non-empty first page arrives; the empty-result and
	 * refresh-failure paths test for null before using it.
	 */
	private CircleAdapter adapter;
	@ViewInject( R.id.iv_release )
	private View ivRelease;
	/**
	 * 1-based page number sent with each request.
	 */
	private int page = 1;
	/**
	 * Read once, when the activity object is created, and then used for every request and to tell
	 * the user's own posts apart.
	 */
	private int userId = PreferenceManage.getUserId();

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Injection has to come before addLoveShowHeader, because loveListView stays null until it
		// is injected. The header is also added before any adapter is set, which happens only
		// later in onTaskComplete.
		ViewUtils.inject( this );
		setSwipeBackEnable( true );
		addLoveShowHeader();
		loadData();
		initListeners();
	}


	/**
	 * Description:添加列表头部（简介与社区公告）
	 */
	public void addLoveShowHeader()
	{
		// Builds two stacked blocks: a white intro row with an icon, a title and a text, then a
		// notice block with a label row and its text. Every size is a number times
		// WindowsUtils.density, so at a density of 2.0 the 72 icon is 144 px square and the 8
		// padding is 16 px.
		LinearLayout parent = new LinearLayout( this );
		// The outer view is a list row, so it takes AbsListView.LayoutParams, while its children
		// use LinearLayout params.
		parent.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT ) );

		parent.setBackgroundColor( getResources().getColor( R.color.listview_bg ) );
		parent.setOrientation( LinearLayout.VERTICAL );

		LinearLayout show = new LinearLayout( this );
		show.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		show.setPadding( 0, ( int ) ( 8 * WindowsUtils.density ), 0, ( int ) ( 8 * WindowsUtils.density ));
		show.setBackgroundColor( Color.WHITE );
		show.setOrientation( LinearLayout.HORIZONTAL );
		show.setGravity( Gravity.CENTER_VERTICAL );
		ImageView showLK = new ImageView( this );
		showLK.setImageResource( R.drawable.showlove );
		showLK.setPadding( ( int ) ( 8 * WindowsUtils.density ), 0, (int) (8 * WindowsUtils.density), 0 );
		showLK.setLayoutParams( new ViewGroup.LayoutParams( ( int ) ( 72 * WindowsUtils.density ), ( int ) ( 72 * WindowsUtils.density ) ) );
		LinearLayout textLayout = new LinearLayout( this );
		textLayout.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		textLayout.setBackgroundColor( Color.WHITE );
		textLayout.setOrientation( LinearLayout.VERTICAL );
		textLayout.setGravity( Gravity.CENTER_VERTICAL );
		TextView title = new TextView( this );
		title.setText( "爱情足迹" );
		title.setPadding( 0, 0, 0, ( int ) ( 3 * WindowsUtils.density ) );
		TextView introduction = new TextView( this );
		introduction.setText( "爱是两个人，亦是全世界\n爱情填补生命空白，也制造了人生缺憾\n一次就好，我陪你去看天荒地老" );
		textLayout.addView( title );
		textLayout.addView( introduction );
		show.addView( showLK );
		show.addView( textLayout );

		LinearLayout shows = new LinearLayout( this );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		shows.setLayoutParams( lp );
		shows.setPadding( 0, ( int ) ( 8 * WindowsUtils.density ), 0, ( int ) ( 8 * WindowsUtils.density ) );
		shows.setBackgroundColor( Color.WHITE );
		shows.setOrientation( LinearLayout.VERTICAL );

		LinearLayout showss = new LinearLayout( this );
		showss.setLayoutParams( new AbsListView.LayoutParams( AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT ) );
		showss.setBackgroundColor( getResources().getColor( R.color.listview_bg ) );
		showss.setPadding( 0, ( int ) ( 3 * WindowsUtils.density ), 0, ( int ) ( 3 * WindowsUtils.density ) );
		ImageView blackIcon = new ImageView( this );
		blackIcon.setImageResource( R.drawable.community_blackboard );
		blackIcon.setPadding( ( int ) ( 8 * WindowsUtils.density ), 0, (int) (8 * WindowsUtils.density), 0 );
		TextView blackTip = new TextView( this );
		blackTip.setText( "社区公告" );
		showss.addView( blackIcon );
		showss.addView( blackTip );

		TextView blackboardContent = new TextView( this );
		blackboardContent.setPadding( ( int ) ( 16 * WindowsUtils.density ), ( int ) ( 3 * WindowsUtils.density ), (int) (8 * WindowsUtils.density), ( int ) ( 3 * WindowsUtils.density ) );
		blackboardContent.setText( "1.说说自己暗恋、失恋或是热恋那些事儿。 \n 2.有人在说他们的爱情，看看他们怎么说。 " );
		shows.addView( showss );
		shows.addView( blackboardContent );
		parent.addView( show );
		parent.addView( shows );

		// This becomes the second header row after the list's own one, which is why item positions
		// are shifted by 2 below.
		loveListView.addHeaderView( parent );
	}

	@OnClick( R.id.iv_back )
	public void back( View view )
	{
		finish();
	}

	private void initListeners()
	{
		loveListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, final int position, long id )
			{
				Bundle bundle = new Bundle();
				// positions 0 and 1 are the header views
				if( position > 1 )
				{
					// The list holds two header rows (the pull-to-refresh header and the intro
					// header added in addLoveShowHeader), so adapter row 0 is list position 2;
					// the headers are ignored.
					CommunityLoveFootprint circle = loveClicleList.get( position - 2 );
					// The index goes to the detail screen under the key "circle_postion", and
					// onActivityResult reads the same key back to remove the row.
					bundle.putInt( "circle_postion", position - 2 );
					bundle.putInt( "circle_id", circle.getId() );
					Intent intent = new Intent( LoveFootprintActivity.this, LoveFootPrintDetailActivity.class );
					intent.putExtras( bundle );
					startActivityForResult( intent, REQUEST_DETAIL );
				}
			}
		} );
		// Pulling down reloads from page 1, and reaching the end asks for the next page.
		loveListView.setOnRefreshListener( new DragListView.OnRefreshLoadingMoreListener()
		{
			@Override
			public void onRefresh()
			{
				loadData();
			}

			@Override
			public void onLoadMore()
			{
				loadMoreData();
			}
		}, 300 );

		ivRelease.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				MobclickAgent.onEvent(LoveFootprintActivity.this,"lovefootprint_release");

				 // A user who is not verified gets a dialog that offers the verification screen
				 // instead of opening the publish screen.
				 if(!isVerified())
				 {
					 final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog( LoveFootprintActivity.this );
					 simpleAlertDialog.setMessage( "您还未认证，无法进行该操作!" );
					 simpleAlertDialog.setTitle( "抱歉" );
					 simpleAlertDialog.setNegativeButton( "取消" );
					 simpleAlertDialog.setPositiveButton( "认证", new View.OnClickListener()
					 {
						 @Override
						 public void onClick( View view )
						 {
							 // The dialog is dismissed before moving on to the verification
							 // screen.
							 simpleAlertDialog.dismiss();
							 forward( LocateVerifyActivity.class );
						 }
					 } );
				 }
				 else
				 {
					 Intent intent = new Intent( LoveFootprintActivity.this, LoveFootprintPublishActivity.class );
					 startActivityForResult( intent, REQUEST_NEW_CIRCLE );
				 }
			}
		} );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		switch( requestCode )
		{
			case REQUEST_DETAIL:// 详情页删除了帖子
				// The default of -1 makes a missing extra fail the >= 0 test. For example, a post
				// tapped at list position 4 is sent as index 2, comes back as 2 and is removed
				// here.
				if( resultCode == 1 && data != null && data.getIntExtra( "circle_postion", -1 ) >= 0 )
				{
					// getIntExtra returns an int, so this calls List.remove(int) and removes by
					// index, not by value.
					loveClicleList.remove( data.getIntExtra( "circle_postion", -1 ) );
					adapter.refreshData( CircleAdapter.parseCommunityLoveFootprintToItemList( loveClicleList ) );
				}
				break;
			// A return from the publish screen triggers a reload, whatever its result code.
			case REQUEST_NEW_CIRCLE:// 刷新
				loadData();
				break;
			default:
				break;
		}
	}

	/**
	 * Description:加载帖子列表
	 */
	private void loadData()
	{
		// The reset makes a refresh always fetch page 1 and drop any load-more progress.
		page = 1;
		// The coordinates are read on the calling thread and captured as finals for the background
		// runnable.
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The fetched page replaces the list reference outright, from the worker
					// thread. onTaskComplete reads it later on the UI thread.
					loveClicleList = BaseService.getCommunityCircleListService().getLoveFootprintCircles( userId, 2, page, lat, lon );
					sendMessage( 345, 201 );
				}
				catch( MyException e )
				{
					runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							loveListView.onRefreshComplete();
							// no first page yet: nothing to load more onto
							if( adapter == null ) loveListView.onLoadMoreComplete( true );
						}
					} );
					e.printStackTrace();
					// On failure the same task id is sent with the exception's code, so the 345
					// branch runs with whatever list is currently held.
					sendMessage( 345, e.getCode() );
				}
			}
		} );
	}

	/**
	 * Description:加载更多
	 */
	private void loadMoreData()
	{
		// The page number goes up before the request, for example from 1 to 2. The failure path
		// moves it back.
		page++;
		final double lat = PreferenceManage.getLatitude();
		final double lon = PreferenceManage.getLontitude();
		asyncWork( new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					loveMoreCircleList = BaseService.getCommunityCircleListService().getLoveFootprintCircles( userId, 2, page, lat, lon );
					sendMessage( 346, 201 );

				}
				catch( MyException e )
				{
					runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							// The rollback makes the next load-more ask for the same page again.
							page--;
							loveListView.onLoadMoreComplete( true );
						}
					} );
					e.printStackTrace();
					sendMessage( 346, e.getCode() );
				}
			}
		} );
	}

	@Override
	public void onTaskComplete( final int taskId )
	{
		super.onTaskComplete( taskId );
		// Every branch touches views or the list's adapter, so the whole handler runs on the UI
		// thread.
		runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				if( taskId == 345 )
				{
					// A finished first-page load leaves the counter at 1 again, whatever load-more
					// had raised it to.
					page = 1;
					if( loveClicleList != null && loveClicleList.size() > 0 )
					{
						nocircle.setVisibility( View.GONE );
						if( adapter == null )
						{
							// The adapter and all its listeners are created only once, here. Later
							// first pages reuse it through refreshData, so the listeners stay
							// attached.
							adapter = new CircleAdapter( LoveFootprintActivity.this, CircleAdapter.parseCommunityLoveFootprintToItemList( loveClicleList ), userId );
							adapter.setImageOneClickListener( new CircleAdapter.OnImageOneClickListener()
							{
								@Override
								public void clickToCheckOne( CircleRecommendedListItem circle )
								{
									// The photos field is split on ";" and the viewer opens at a
									// fixed index. The four image listeners differ only in that
									// index, 0 to 3; for "a;b;c", a tap on the third image opens
									// at index 2.
									String[] strs = circle.getPhotos().split( ";" );
									Intent intent = new Intent( LoveFootprintActivity.this, ImagePagerActivity.class );
									intent.putExtra( "image_urls", strs );
									intent.putExtra( "image_index", 0 );
									startActivity( intent );
								}
							} );
							adapter.setImageTwoClickListener( new CircleAdapter.OnImageTwoClickListener()
							{
								@Override
								public void clickToCheckTwo( CircleRecommendedListItem circle )
								{
									String[] strs = circle.getPhotos().split( ";" );
									Intent intent = new Intent( LoveFootprintActivity.this, ImagePagerActivity.class );
									intent.putExtra( "image_urls", strs );
									intent.putExtra( "image_index", 1 );
									startActivity( intent );
								}
							} );
							adapter.setImageThreeClickListener( new CircleAdapter.OnImageThreeClickListener()
							{

								@Override
								public void clickToCheckThree( CircleRecommendedListItem circle )
								{
									String[] strs = circle.getPhotos().split( ";" );
									Intent intent = new Intent( LoveFootprintActivity.this, ImagePagerActivity.class );
									intent.putExtra( "image_urls", strs );
									intent.putExtra( "image_index", 2 );
									startActivity( intent );
								}
							} );
							adapter.setImageFourClickListener( new CircleAdapter.OnImageFourClickListener()
							{
								@Override
								public void clickToCheckFour( CircleRecommendedListItem circle )
								{
									String[] strs = circle.getPhotos().split( ";" );
									Intent intent = new Intent( LoveFootprintActivity.this, ImagePagerActivity.class );
									intent.putExtra( "image_urls", strs );
									intent.putExtra( "image_index", 3 );
									startActivity( intent );
								}
							} );
							adapter.setForwardOtherClickListener( new CircleAdapter.OnForwardOtherClickListener()
							{
								@Override
								public void clickToForwardOther( CircleRecommendedListItem circle )
								{
									// Tapping a name on one of the user's own posts does nothing;
									// any other author opens that user's profile.
									if( userId != circle.getUser_id() )
									{
										Bundle bundle = new Bundle();
										bundle.putInt( "userId", circle.getUser_id() );
										forward( OtherUserActivity.class, bundle, R.anim.in_rightleft, R.anim.out_leftright );
									}
								}
							} );
							adapter.setOnPraiseClickListener( new CircleAdapter.OnPraiseClickListener()
							{
								@Override
								public void click( int position, final int circleId, final int cuserId, final int ifP, final int communityId )
								{
									asyncWork( new Runnable()
									{
										@Override
										public void run()
										{
											try
											{
												// If ifP is 1 the praise is cancelled, otherwise it
												// is added, and the matching task id drives the
												// toast.
												if( ifP == 1 )
												{
													BaseService.getCircleService().cancelPraiseCircle( userId, 2, circleId );
													sendMessage( 312, 200 );
												}
												else
												{
													BaseService.getCircleService().praiseCircle( circleId, userId, 2 );
													sendMessage( 311, 200 );
												}
											}
											catch( MyException e )
											{
												e.printStackTrace();
												sendMessage( 312, e.getCode() );
											}
										}
									} );
								}
							} );
							adapter.setDeleteClickListener( new CircleAdapter.OnDeleteClickListener()
							{
								@Override
								public void clickToDelete( final CircleRecommendedListItem circle )
								{
									final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog( LoveFootprintActivity.this );
									simpleAlertDialog.setMessage( "确认删除此条动态?" );
									simpleAlertDialog.setTitle( "警告" );
									// The delete request is sent only from the dialog's positive
									// button.
									simpleAlertDialog.setPositiveButton( "删除", new View.OnClickListener()
									{
										@Override
										public void onClick( View v )
										{
											simpleAlertDialog.dismiss();
											asyncWork( new Runnable()
											{
												@Override
												public void run()
												{
													asyncWork( new Runnable()
													{
														@Override
														public void run()
														{
															try
															{
																// After the server delete, task 331 shows a toast
																// and calls loadData, which rebuilds the list from
																// page 1.
																BaseService.getCircleService().deleteMyCircle( userId, circle.getId(), 2 );
																sendMessage( 331, 200 );
																runOnUiThread( new Runnable()
																{
																	@Override
																	public void run()
																	{
																		loveClicleList.remove( circle );
																		adapter.refreshData( CircleAdapter.parseCommunityLoveFootprintToItemList( loveClicleList ) );
																	}
																} );

															}
															catch( MyException e )
															{
																e.printStackTrace();
																sendMessage( 331, e.getCode() );
															}

														}
													} );
												}
											} );
										}
									} );
									simpleAlertDialog.setNegativeButton( "取消" );
								}
							} );
							loveListView.setAdapter( adapter );
						}
						else
						{
							adapter.refreshData( CircleAdapter.parseCommunityLoveFootprintToItemList( loveClicleList ) );
						}
						// A non-empty first page ends the refresh and passes false to
						// onLoadMoreComplete, while the empty and failure paths pass true.
						loveListView.onRefreshComplete();
						loveListView.onLoadMoreComplete( false );
					}
					else
					{
						// With an empty result the adapter (with its listeners) is emptied, the
						// empty notice is shown and refresh and load-more are ended.
						if( adapter != null )
							adapter.refreshData( CircleAdapter.parseCommunityLoveFootprintToItemList( loveClicleList ) );
						nocircle.setVisibility( View.VISIBLE );
						loveListView.onRefreshComplete();
						loveListView.onLoadMoreComplete( true );
					}
				}
				else if( taskId == 311 )
				{
					toast( "点赞成功!" );
				}
				else if( taskId == 312 )
				{
					toast( "取消成功!" );
				}
				else if( taskId == 331 )
				{
					toast( "删除成功!" );
					// The reload brings the list back in line with the server after the delete.
					loadData();
				}
				else if( taskId == 346 )
				{
					// The load-more page is merged into the shown list and then refreshed; an
					// empty page only ends load-more, with true.
					if( loveMoreCircleList != null && loveMoreCircleList.size() > 0 )
					{
						for( CommunityLoveFootprint item : loveMoreCircleList )
						{
							// contains relies on CommunityLoveFootprint equality, so posts
							// repeated across pages are added once. For example, [A,B] merged with
							// [B,C] gives [A,B,C].
							if( !loveClicleList.contains( item ) )
							{
								loveClicleList.add( item );
							}
						}
						adapter.refreshData( CircleAdapter.parseCommunityLoveFootprintToItemList( loveClicleList ) );
						loveListView.onLoadMoreComplete( false );
					}
					else
					{
						loveListView.onLoadMoreComplete( true );
					}
				}
			}
		} );
	}
}
