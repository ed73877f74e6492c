/*
 * Backs a list view of posts from several campus communities and the plain circle feed, all
 * flattened into CircleRecommendedListItem rows. The static parse methods turn each source bean
 * type into that row type and stamp a community code: 0 for the circle feed, 1 to 6 for the
 * others. getView inflates or recycles a row, and setData uses that code to choose labels, tags,
 * praise or score controls and photo thumbnails. Most taps are handed to listeners that the host
 * registers through the setters. Praise and scoring also update the shared row list in place and
 * call notifyDataSetChanged, and scoring sends its rating from a background thread.
 */
package com.raldalor.campus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.raldalor.campus.R;
import com.raldalor.campus.data.bean.CircleInfo;
import com.raldalor.campus.data.bean.CircleRecommendedListItem;
import com.raldalor.campus.data.bean.CommunityBusiness;
import com.raldalor.campus.data.bean.CommunityFindLover;
import com.raldalor.campus.data.bean.CommunityHalfHandGoods;
import com.raldalor.campus.data.bean.CommunityLoveFootprint;
import com.raldalor.campus.data.bean.CommunitySeniorHelp;
import com.raldalor.campus.data.bean.CommunityTemperament;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.LocaleService;
import com.raldalor.campus.utils.ImageLoader;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.utils.SmileUtils;
import com.raldalor.campus.utils.StringUtil;
import com.raldalor.campus.utils.WindowsUtils;
import com.raldalor.campus.view.dialog.RankingDialog;
import com.raldalor.campus.view.view.PeriscopeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come only from circleRecommendedListItems: getView indexes that list directly and does not
 * go through getItem or getItemId.
 */
public class CircleAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. refreshData swaps it, addData appends to it, and the praise
     * and score handlers change its elements, so whoever passed the list in sees all of these
     * changes.
     */
    private List<CircleRecommendedListItem> circleRecommendedListItems;
    /**
     * Used only for avatars; post photos in setData are loaded through Glide.
     */
    private ImageLoader imageLoader;
    private Context context;
    /**
     * Id of the signed-in user, compared with each row's user id to decide whether that row shows
     * the delete icon.
     */
    private int my_id;
    /**
     * Every listener below is optional: each click handler checks for null before calling, so an
     * unset listener makes that tap do nothing.
     */
    private OnForwardOtherClickListener mForwardOtherListener;
    private ReportClickListener reportClickListener;
    private OnImageOneClickListener imageOneClickListener;
    private OnImageTwoClickListener imageTwoClickListener;
    private OnImageThreeClickListener imageThreeClickListener;
    private OnImageFourClickListener imageFourClickListener;
    private OnDeleteClickListener mDeleteListener;

    /**
     * The context must be an Activity because initEightPhotoViewSize casts it to one to read the
     * window's display metrics.
     */
    public CircleAdapter(Activity context, List<CircleRecommendedListItem> circleRecommendedListItems, int my_id) {
        this.context = context;
        this.circleRecommendedListItems = circleRecommendedListItems;
        imageLoader = new ImageLoader(context);
        this.my_id = my_id;
        try {
            // The my_id argument is only a fallback: it is replaced by the id from the locally
            // stored user info. It is kept only when that lookup throws, in which case the stack
            // trace is printed and construction goes on.
            this.my_id = LocaleService.getUserInfoDao().getUserInfo().getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole list and redraws. A null list is ignored and the current rows stay. An
     * empty list is accepted and leaves the view with no rows.
     */
    public void refreshData(List<CircleRecommendedListItem> circleRecommendedListItemList) {
        if (circleRecommendedListItemList == null || circleRecommendedListItemList.size() <= -1) {
            return;
        }
        circleRecommendedListItems = circleRecommendedListItemList;
        // Makes the list call getCount and getView again, now against the new list.
        notifyDataSetChanged();
    }

    public interface OnVisitForwardClickListener {
        void clickToForward(CircleRecommendedListItem circleRecommendedListItem);
    }

    /**
     * Receives the row's item when its author taps the delete icon; setData shows that icon only
     * on rows whose user id equals my_id.
     */
    public interface OnDeleteClickListener {
        void clickToDelete(CircleRecommendedListItem circleRecommendedListItem);
    }

    public void setDeleteClickListener(OnDeleteClickListener listener) {
        mDeleteListener = listener;
    }

    /**
     * Fired by a tap on a row's avatar, with that row's item.
     */
    public interface OnForwardOtherClickListener {
        void clickToForwardOther(CircleRecommendedListItem circleRecommendedListItem);
    }

    public void setForwardOtherClickListener(OnForwardOtherClickListener listener) {
        mForwardOtherListener = listener;
    }

    public interface ReportClickListener {
        void clickToReport(CircleRecommendedListItem circleRecommendedListItem);
    }

    public void setReportClickListener(ReportClickListener reportClickListener) {
        this.reportClickListener = reportClickListener;
    }

    /**
     * Each image listener receives the whole row item, not a photo index. Which thumbnail was
     * tapped can be told only from which listener fires.
     */
    public interface OnImageOneClickListener {
        void clickToCheckOne(CircleRecommendedListItem circleRecommendedListItem);
    }

    public void setImageOneClickListener(OnImageOneClickListener listener) {
        imageOneClickListener = listener;
    }


    public interface OnImageTwoClickListener {
        void clickToCheckTwo(CircleRecommendedListItem circleRecommendedListItem);
    }

    public void setImageTwoClickListener(OnImageTwoClickListener listener) {
        imageTwoClickListener = listener;
    }

    public interface OnImageThreeClickListener {
        void clickToCheckThree(CircleRecommendedListItem circleRecommendedListItem);
    }

    public void setImageThreeClickListener(OnImageThreeClickListener listener) {
        imageThreeClickListener = listener;
    }

    public interface OnImageFourClickListener {
        void clickToCheckFour(CircleRecommendedListItem circleRecommendedListItem);
    }

    public void setImageFourClickListener(OnImageFourClickListener listener) {
        imageFourClickListener = listener;
    }

    /**
     * Appends rows, for example a further page. Items already present, as judged by the item
     * class's equals through contains, are skipped, so a page that overlaps the previous one adds
     * no duplicate rows. Null or empty input returns before any redraw. Each contains call scans
     * the whole list, so the cost grows with list size times page size.
     */
    public void addData(List<CircleRecommendedListItem> circleRecommendList) {
        if (circleRecommendList == null || circleRecommendList.size() <= 0) return;
        for (CircleRecommendedListItem item : circleRecommendList
                ) {
            if (!circleRecommendedListItems.contains(item)) {
                circleRecommendedListItems.add(item);
            }
        }
        // One redraw after the whole batch rather than per item; it runs even when every incoming
        // item was a duplicate.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; a caller's changes to it appear on the next redraw.
     */
    public List<CircleRecommendedListItem> getData() {
        return circleRecommendedListItems;
    }

    @Override
    public int getCount() {
        return circleRecommendedListItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object for any position. Row binding does not depend on it, because
        // getView reads circleRecommendedListItems itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item is read by position on every bind. The final copies of it and of position are
        // captured by the click handlers created below, so each handler acts on the row as it is
        // bound now.
        final CircleRecommendedListItem listItemData = circleRecommendedListItems.get(position);
        ViewHolder holder;
        // A row is inflated only when the list offers no recycled view. All child views are looked
        // up once and kept in a ViewHolder stored as the view's tag, so later binds skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout params from the XML are not
            // resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_message_item, null);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.head = (ImageView) convertView.findViewById(R.id.head);
            holder.release_time = (TextView) convertView.findViewById(R.id.release_time);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.school = (TextView) convertView.findViewById(R.id.school);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_content_tag = (TextView) convertView.findViewById(R.id.tv_content_tag);
            holder.tv_visit = (TextView) convertView.findViewById(R.id.tv_visit);
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.ll_to_praise = (LinearLayout) convertView.findViewById(R.id.ll_to_praise);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.gender = (ImageView) convertView.findViewById(R.id.gender);
            holder.tv_age = (TextView) convertView.findViewById(R.id.age);
            holder.iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
            holder.iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
            holder.ll_photos = (LinearLayout) convertView.findViewById(R.id.ll_photos);
            holder.ll_three = (LinearLayout) convertView.findViewById(R.id.ll_three);
            holder.tv_all = (TextView) convertView.findViewById(R.id.tv_all);
            holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            holder.rl_gender = (RelativeLayout) convertView.findViewById(R.id.rl_gender);
            holder.ll_visit = (LinearLayout) convertView.findViewById(R.id.ll_visit);
            holder.iv_report = (ImageView) convertView.findViewById(R.id.iv_report);
            holder.communityName = (TextView) convertView.findViewById(R.id.tv_community_name);
            holder.circleTitleLayout = convertView.findViewById(R.id.layout_circletitle);
            holder.circleTag = (TextView) convertView.findViewById(R.id.tag_circletitle);
            holder.circleTitle = (TextView) convertView.findViewById(R.id.name_circletitle);
            holder.scoreShowLayout = convertView.findViewById(R.id.layout_score);
            holder.scoreImageView = (ImageView) convertView.findViewById(R.id.score_image);
            holder.scoreNumberTextView = (TextView) convertView.findViewById(R.id.score_number);
            holder.scoreLayout = convertView.findViewById(R.id.ll_to_score);
            holder.scoreStateTextView = (TextView) convertView.findViewById(R.id.tv_score);
            holder.ivScore = (ImageView) convertView.findViewById(R.id.iv_score);
            holder.heartLayout = (PeriscopeLayout) convertView.findViewById(R.id.heartLayout);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows its previous item's data and listeners until setData and
            // the handlers below overwrite them.
            holder = (ViewHolder) convertView.getTag();
        }


        // Binds all text, images and visibility first; the praise and score handlers are attached
        // after this.
        setData(holder, listItemData, position);


        // Enabled again on every bind because the praise handler disables it while it runs.
        holder.ll_to_praise.setClickable(true);
        // Copied into a final local so the anonymous click handler can reach the holder.
        final ViewHolder holder1 = holder;
        holder.ll_to_praise.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is called before the local state changes, so it receives
                        // the praise flag as it was before this tap.
                        holder1.ll_to_praise.setClickable(false);
                        if (mListener != null) {
                            mListener.click(position, listItemData.getId(), listItemData.getUser_id(),
                                    listItemData.getIfpraise(), listItemData.getCommunity());
                        }
                        // The heart animation plays on every tap, whether the tap praises or
                        // removes a praise.
                        holder1.heartLayout.addHeart();
                        // Optimistic toggle on the stored row. If already praised (ifpraise 1) the
                        // count drops by one, otherwise it rises by one. Example: praise 7 with
                        // ifpraise 0 becomes 8 with ifpraise 1, and a second tap gives 7 and 0
                        // again. Nothing here waits for the listener's outcome.
                        circleRecommendedListItems.get(position).setPraise(
                                listItemData.getIfpraise() == 1 ?
                                        listItemData.getPraise() - 1
                                        : listItemData.getPraise() + 1
                        );
                        // Any flag other than 1 becomes 1, so only the value 1 counts as praised.
                        circleRecommendedListItems.get(position).setIfpraise(
                                listItemData.getIfpraise() == 1 ?
                                        0 : 1
                        );
                        // Redraws so setData shows the new count and the pressed or plain praise
                        // icon.
                        notifyDataSetChanged();
                        // Clicks are enabled again inside the same handler, so the disable covers
                        // only the synchronous calls above.
                        holder1.ll_to_praise.setClickable(true);
                    }
                }
        );
        // setData shows this layout only for community 1. While the row is unscored a tap opens
        // the rating dialog; once scored, a tap only disables the view.
        holder.scoreLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // ifscore is read from the item captured at bind time, and the success
                        // path below sets it on that same object.
                        if (listItemData.getIfscore() == 0) {
                            // New Dialog
                            final RankingDialog dialog = new RankingDialog(context);
                            // Only a rating the user set starts a request; changes made by code,
                            // where fromUser is false, are ignored.
                            dialog.setRatingListener(
                                    new RatingBar.OnRatingBarChangeListener() {
                                        @Override
                                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                            if (fromUser) {
                                                // The star rating is rounded to a whole number, e.g.
                                                // 3.5 becomes 4 and 2.4 becomes 2. That same integer
                                                // is sent to the server and added to the local
                                                // score.
                                                final int rat = Math.round(rating);
                                                // The network call runs on a new plain thread to
                                                // keep it off the UI thread. Each rating change the
                                                // user makes starts its own thread.
                                                new Thread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    // Sends the stored user id, the post id and the
                                                                    // rounded rating. A false result leaves the row
                                                                    // unchanged and shows no message; a thrown exception
                                                                    // shows a toast.
                                                                    boolean successScore = BaseService
                                                                            .getCommunityCircleListService()
                                                                            .score(
                                                                                    PreferenceManage.getUserId(),
                                                                                    listItemData.getId(),
                                                                                    rat
                                                                            );
                                                                    if (successScore) {
                                                                        // Row changes are posted to the tapped view, so the
                                                                        // item update and notifyDataSetChanged run on the UI
                                                                        // thread rather than on the worker.
                                                                        v.post(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                listItemData.setIfscore(1);
                                                                                // Adds the new rating to the shown total, e.g. a
                                                                                // score of 12 plus a rating of 4 shows 16. Setting
                                                                                // ifscore to 1 makes setData show the scored label
                                                                                // and make the layout unclickable.
                                                                                listItemData.setScore(listItemData.getScore() + rat);
                                                                                notifyDataSetChanged();
                                                                            }
                                                                        });
                                                                    }
                                                                } catch (Exception e) {
                                                                    // The failure toast is also posted to the view, so
                                                                    // it is created on the UI thread instead of the
                                                                    // worker.
                                                                    v.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            Toast.makeText(context, "打分失败！", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                                } finally {
                                                                    // Runs after success, after a false result and after
                                                                    // an exception, so the dialog closes once the
                                                                    // request has finished in every case.
                                                                    dialog.dismiss();
                                                                }
                                                            }
                                                        }
                                                ).start();
                                            }
                                        }
                                    }
                            );
                            // The dialog is shown at once; the request starts later, from the
                            // rating listener.
                            dialog.show();
                        } else {
                            // A scored row cannot be scored again. setData already makes it
                            // unclickable, and this also covers a tap that arrives anyway.
                            v.setClickable(false);
                        }
                    }
                }
        );
        return convertView;
    }

    /**
     * Writes every widget of one row. Rows are recycled, so each branch must set the visibility
     * and text of every widget it touches for both outcomes, or a previous row's state shows
     * through. The community code chooses the label, tag, title, content format and whether praise
     * or score controls show.
     */
    private void setData(final ViewHolder holder, final CircleRecommendedListItem itemData, final int postion) {
        // The same row object as itemData, read again by position; the click handlers below
        // capture this copy.
        final CircleRecommendedListItem itemData1 = circleRecommendedListItems.get(postion);
        new TextView(context);

        holder.nickname.setText(StringUtil.checkStr(itemData.getNickname()));
        imageLoader.displayImage(itemData.getAvatar(), holder.head);
        // Tapping the avatar forwards the row to mForwardOtherListener.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mForwardOtherListener != null) {
                    mForwardOtherListener.clickToForwardOther(itemData1);
                }
            }
        });
        holder.school.setText(StringUtil.checkStr(itemData.getU_school()));
        //删除
        if (my_id == itemData.getUser_id()) {
            // Delete is offered only on the signed-in user's own posts, matched by user id against
            // my_id. Other rows set the icon to GONE, so it takes no space.
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteListener != null) {
                        mDeleteListener.clickToDelete(itemData1);
                    }
                }
            });
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        //显示活跃时间
        if (itemData.getTime() > 0) {
            // The time is formatted only when positive. Zero or a negative value clears the text,
            // so a recycled row does not keep the old time.
            holder.release_time.setText(StringUtil.getActiveTime(itemData.getTime()));
        } else {
            holder.release_time.setText("");
        }
        // 留言数
        if (itemData.getComment() > 0) {
            // Comment count; zero or a negative value shows 0.
            holder.tv_comment.setText(itemData.getComment() + "");
        } else {
            holder.tv_comment.setText("0");
        }
        //是否点赞
        if (itemData.getIfpraise() == 1) {
            // ifpraise 1 means the signed-in user already praised this post, so the pressed icon
            // is chosen; otherwise the plain one. The praise handler in getView flips this flag
            // and redraws.
            holder.iv_praise.setImageResource(R.drawable.circle_praise_pressed);
        } else {
            holder.iv_praise.setImageResource(R.drawable.circle_praise);
        }
        //设置第一张图片点击事件
        holder.iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each thumbnail handler passes the whole row, and the host learns which photo was
                // tapped only from which of the three listeners fires.
                if (imageOneClickListener != null) {
                    imageOneClickListener.clickToCheckOne(itemData1);
                }
            }
        });
        //设置第二张图片点击事件
        holder.iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageTwoClickListener != null) {
                    imageTwoClickListener.clickToCheckTwo(itemData1);
                }
            }
        });

        //设置第三张图片点击事件
        holder.iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageThreeClickListener != null) {
                    imageThreeClickListener.clickToCheckThree(itemData1);
                }
            }
        });
        // Sets the overlay behind the photo count to 50 of 255, roughly 20 percent opacity, and
        // reapplies it on every bind.
        holder.ll_three.getBackground().setAlpha(50);//0~255透明度值
        if (itemData.getPraise() > 0) {
            // Praise count; zero or a negative value shows 0.
            holder.tv_praise.setText(itemData.getPraise() + "");
        } else {
            holder.tv_praise.setText("0");
        }
        //访问数
        holder.tv_visit.setText(itemData.getVisit() + "");
        //位置
        if (itemData.getDistance() > 0) {
            // A distance above zero is formatted by StringUtil.getDistance; zero or below shows
            // the literal 0米.
            holder.tv_distance.setText(StringUtil.getDistance(itemData.getDistance()));
        } else {
            holder.tv_distance.setText("0米");
        }
        //性别
        if (itemData.getSex() == 1) {
            // Sex 1 gets the male icon and badge background; every other value, including 0, gets
            // the female ones.
            holder.gender.setImageResource(R.drawable.man);
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nan);
        } else {
            holder.gender.setImageResource(R.drawable.woman);
            holder.rl_gender.setBackgroundResource(R.drawable.yuanjiao_nv);
        }
        //年龄
        if (itemData.getBirth() != 0) {
            // Age is computed from birth by StringUtil.getAge; a birth of 0 skips this step.
            holder.tv_age.setText(StringUtil.getAge(itemData.getBirth()) + "");
        }
        //内容
        if (itemData.getContent() == null) {
            // A null content is replaced with an empty string on the item itself. The branches
            // below can then pass it on without a null check, and the stored row keeps the empty
            // string for later binds.
            itemData.setContent("");
        }
        // Made visible before the branching; only the community 1 branch may hide it again, when
        // its content is empty.
        holder.tv_content.setVisibility(View.VISIBLE);
        // Community 1 is the rating community. It shows the score total and the score button and
        // hides praise, the reverse of every other branch.
        if (itemData.getCommunity() == 1) {
            holder.circleTitleLayout.setVisibility(View.GONE);
            holder.tv_content_tag.setVisibility(View.GONE);
            holder.communityName.setText("男神女神大比拼");
            // Only this branch hides tv_content for empty text; every other branch shows it even
            // when the text is empty.
            if (itemData.getContent() != null && !TextUtils.isEmpty(itemData.getContent())) {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            } else {
                holder.tv_content.setVisibility(View.GONE);
            }
            holder.scoreShowLayout.setVisibility(View.VISIBLE);
            holder.scoreNumberTextView.setText(itemData.getScore() + "");
            holder.ll_to_praise.setVisibility(View.GONE);

            holder.scoreLayout.setVisibility(View.VISIBLE);
            // ifscore 0 means not yet scored: the button reads 打分 and is clickable. Otherwise it
            // reads 已打分 and is disabled, which matches the getView handler.
            if (itemData.getIfscore() == 0) {
                holder.scoreStateTextView.setText("打分");
                holder.scoreLayout.setClickable(true);
            } else {
                holder.scoreStateTextView.setText("已打分");
                holder.scoreLayout.setClickable(false);
            }
        } else if (itemData.getCommunity() == 2) {
            // Community 2 shows only the content passed through SmileUtils.getSmiledText, with no
            // tag and no title bar, and uses praise instead of score.
            holder.circleTitleLayout.setVisibility(View.GONE);
            holder.tv_content_tag.setVisibility(View.GONE);
            holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            holder.communityName.setText("爱情足迹");
            holder.scoreShowLayout.setVisibility(View.GONE);
            holder.ll_to_praise.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == 3) {
            holder.circleTitleLayout.setVisibility(View.GONE);
            // Community 3 shows a tag reading 自己 when style is 1 and 帮童鞋 otherwise. The content
            // gets a leading run of spaces here; it gets one in the community 4 non-style-1 case
            // too, and both are the cases where tv_content_tag is visible.
            holder.tv_content_tag.setVisibility(View.VISIBLE);
            if (itemData.getStyle() == 1) {
                holder.tv_content_tag.setText(" 自己 ");
            } else {
                holder.tv_content_tag.setText(" 帮童鞋 ");
            }
            holder.tv_content.setText(SmileUtils.getSmiledText(context, "            " + itemData.getContent()));
            holder.communityName.setText("找个对象么么哒");
            holder.scoreShowLayout.setVisibility(View.GONE);
            holder.ll_to_praise.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == 4) {
            // Community 4 picks one of two layouts by style. Style 1 shows the title bar with the
            // 找合伙人 tag and the post name. Any other style hides the title bar and shows the 找项目
            // tag with space-prefixed content.
            if (itemData.getStyle() == 1) {
                holder.circleTitleLayout.setVisibility(View.VISIBLE);
                holder.circleTag.setText("找合伙人");
                holder.tv_content_tag.setVisibility(View.GONE);
                holder.circleTitle.setText(itemData.getName());
                holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            } else {
                holder.circleTitleLayout.setVisibility(View.GONE);
                holder.tv_content_tag.setVisibility(View.VISIBLE);
                holder.tv_content_tag.setText(" 找项目 ");
                holder.tv_content.setText(SmileUtils.getSmiledText(context, "            " + itemData.getContent()));
            }
            holder.communityName.setText("大学创业合伙人");
            holder.scoreShowLayout.setVisibility(View.GONE);
            holder.ll_to_praise.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == 5) {
            // Community 5 has no tag and no title bar: plain content, with praise instead of
            // score.
            holder.circleTitleLayout.setVisibility(View.GONE);
            holder.tv_content_tag.setVisibility(View.GONE);
            holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            holder.communityName.setText("学长学姐帮帮忙");
            holder.scoreShowLayout.setVisibility(View.GONE);
            holder.ll_to_praise.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
        } else if (itemData.getCommunity() == 6) {
            // Community 6 always shows the title bar with the post name; style 1 gets the 卖闲置 tag
            // and any other style gets 淘二手.
            holder.circleTitleLayout.setVisibility(View.VISIBLE);
            holder.tv_content_tag.setVisibility(View.GONE);
            holder.circleTitle.setText(itemData.getName());
            if (itemData.getStyle() == 1) {
                holder.circleTag.setText("卖闲置");
            } else {
                holder.circleTag.setText("淘二手");
            }
            holder.tv_content.setText(SmileUtils.getSmiledText(context, itemData.getContent()));
            holder.communityName.setText("校园二手交易");
            holder.scoreShowLayout.setVisibility(View.GONE);
            holder.ll_to_praise.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
        } else {
            // Community codes outside 1 to 6, including 0 from the circle parsers, show getContent,
            // or getText when the content is empty.
            holder.circleTitleLayout.setVisibility(View.GONE);
            // Because a null content was already replaced with an empty string above, this
            // fallback covers both null and empty content.
            holder.tv_content.setText(SmileUtils.getSmiledText(context,
                    TextUtils.isEmpty(itemData.getContent()) ? itemData.getText() : itemData.getContent()));
            holder.communityName.setText("附近的人");
            holder.tv_content_tag.setVisibility(View.GONE);
            holder.scoreShowLayout.setVisibility(View.GONE);
            holder.ll_to_praise.setVisibility(View.VISIBLE);
            holder.scoreLayout.setVisibility(View.GONE);
        }

        // Any exception while reading or loading photos hides the photo strip instead of failing
        // the row. For example, a null photos string makes split throw.
        try {
            String photos = itemData.getPhotos();
            // Photos are held in one string: entries are separated by ';', and each entry may have
            // several ',' separated parts, of which only the first is loaded. Example:
            // 'a.jpg,b.jpg;c.jpg' gives two entries. The first loads a.jpg; the second has no
            // comma and is loaded whole as c.jpg.
            String[] adds = photos.split(";");
            // All three thumbnails are reset to the one-third size first, so a recycled row that
            // held a large single photo shrinks back. The single-photo case below then overrides
            // iv_1.
            initEightPhotoViewSize(holder.iv_1, holder.iv_2, holder.iv_3);
            // An empty photos string hides the strip, even though splitting it still gives one
            // empty entry.
            if (adds == null || TextUtils.isEmpty(itemData.getPhotos())) {
                holder.ll_photos.setVisibility(View.GONE);
            } else {
                // With one photo, iv_1 is enlarged to a square half of WindowsUtils.width, e.g.
                // 1080 px gives 540 by 540. iv_2 and iv_3 become INVISIBLE, so they keep their
                // space in the row.
                if (adds.length == 1) {
                    String[] m1 = adds[0].split(",");
                    holder.ll_photos.setVisibility(View.VISIBLE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.iv_1.getLayoutParams();
                    int widthInt = (int) Math.floor(0.5 * WindowsUtils.width);
                    layoutParams.width = widthInt;
                    layoutParams.height = widthInt;
                    holder.iv_1.requestLayout();
                    holder.iv_2.setVisibility(View.INVISIBLE);
                    holder.iv_3.setVisibility(View.INVISIBLE);
                    holder.ll_three.setVisibility(View.INVISIBLE);
                    Glide.with(context).load((m1.length > 1 ? m1[0] : adds[0])).into(holder.iv_1);
                } else if (adds.length == 2) {
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    holder.ll_photos.setVisibility(View.VISIBLE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    holder.iv_2.setVisibility(View.VISIBLE);
                    holder.iv_3.setVisibility(View.INVISIBLE);
                    holder.ll_three.setVisibility(View.INVISIBLE);
                    Glide.with(context).load((m1.length > 1 ? m1[0] : adds[0])).into(holder.iv_1);
                    Glide.with(context).load((m2.length > 1 ? m2[0] : adds[1])).into(holder.iv_2);
                } else if (adds.length == 3) {
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    holder.ll_photos.setVisibility(View.VISIBLE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    holder.iv_2.setVisibility(View.VISIBLE);
                    holder.iv_3.setVisibility(View.VISIBLE);
                    holder.ll_three.setVisibility(View.INVISIBLE);
                    Glide.with(context).load((m1.length > 1 ? m1[0] : adds[0])).into(holder.iv_1);
                    Glide.with(context).load((m2.length > 1 ? m2[0] : adds[1])).into(holder.iv_2);
                    Glide.with(context).load((m3.length > 1 ? m3[0] : adds[2])).into(holder.iv_3);
                } else if (adds.length > 3) {
                    String[] m1 = adds[0].split(",");
                    String[] m2 = adds[1].split(",");
                    String[] m3 = adds[2].split(",");
                    holder.ll_photos.setVisibility(View.VISIBLE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    holder.iv_2.setVisibility(View.VISIBLE);
                    holder.iv_3.setVisibility(View.VISIBLE);
                    holder.ll_three.setVisibility(View.VISIBLE);
                    holder.tv_all.setText(adds.length + "");
                    Glide.with(context).load((m1.length > 1 ? m1[0] : adds[0])).into(holder.iv_1);
                    Glide.with(context).load((m2.length > 1 ? m2[0] : adds[1])).into(holder.iv_2);
                    Glide.with(context).load((m3.length > 1 ? m3[0] : adds[2])).into(holder.iv_3);
                } else {
                    // Reached when the string holds only separators, e.g. ';;', because split
                    // drops trailing empty strings and returns no entries at all.
                    holder.ll_photos.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Hides the strip so that photos left from a recycled row are not shown for this one.
            holder.ll_photos.setVisibility(View.GONE);
        }


    }

    /**
     * Sizes each given view to a square one third of the screen width after removing 42 times the
     * density. Example: 1080 px wide at density 3 gives (1080 − 126) / 3 = 318 px. The metrics are
     * re-read for each view, and the result is the same for all of them.
     */
    private void initEightPhotoViewSize(View... views) {
        for (View view : views) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            float width = (dm.widthPixels - 42 * dm.density) / 3;
            // Flooring keeps three squares from rounding up past the available width.
            int widthInt = (int) Math.floor(width);
            ViewGroup.LayoutParams imageParams = view.getLayoutParams();
            imageParams.width = widthInt;
            imageParams.height = widthInt;
            // Makes the changed layout params take effect on the next layout pass.
            view.requestLayout();
        }
    }

    /**
     * Praise listener; getView calls it before flipping the local praise state.
     */
    private OnPraiseClickListener mListener;

    public interface OnPraiseClickListener {
        /**
         * Receives the row position, post id, author id, the praise flag as it was before the tap,
         * and the community code, which is 0 for circle-feed rows.
         */
        void click(int position, int id, int userId, int ifPraise, int community);
    }

    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the child views of one inflated row so getView finds them only once per inflation;
     * instances live in each row view's tag.
     */
    public class ViewHolder {
        TextView nickname, release_time, school, tv_content, tv_visit, tv_praise, tv_comment, tv_content_tag;
        ImageView gender, iv_1, iv_2, iv_3, iv_praise, iv_delete, iv_report;
        LinearLayout ll_to_praise, ll_location, ll_photos, ll_three, ll_visit;
        ImageView head;
        RelativeLayout rl_gender;
        TextView tv_age, tv_all, tv_distance, tv_location;
        TextView communityName;
        View circleTitleLayout;
        TextView circleTag;
        TextView circleTitle;

        View scoreShowLayout;
        ImageView scoreImageView;
        TextView scoreNumberTextView;
        View scoreLayout;
        TextView scoreStateTextView;
        ImageView ivScore;
        PeriscopeLayout heartLayout;
    }


    /**
     * Maps one circle-feed post to a row with community 0, which setData handles in its default
     * branch labeled 附近的人. The post's text goes into content and its school into u_school. Name,
     * style, score and ifscore are not set.
     */
    public static CircleRecommendedListItem parseCircleInfoToItem(CircleInfo circleInfo) {
        CircleRecommendedListItem circleRecommendedListItem;
        circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(circleInfo.getId());
        circleRecommendedListItem.setUser_id(circleInfo.getUser_id());
        circleRecommendedListItem.setNickname(circleInfo.getNickname());
        circleRecommendedListItem.setContent(circleInfo.getText());
        circleRecommendedListItem.setPhotos(circleInfo.getPhotos());
        circleRecommendedListItem.setTime(circleInfo.getTime());
        circleRecommendedListItem.setDistance(circleInfo.getDistance());
        // 0 for Circle
        circleRecommendedListItem.setCommunity(0);

        circleRecommendedListItem.setSex(circleInfo.getSex());
        circleRecommendedListItem.setBirth(circleInfo.getBirth());
        circleRecommendedListItem.setAvatar(circleInfo.getAvatar());


        circleRecommendedListItem.setU_school(circleInfo.getSchool());
        circleRecommendedListItem.setVisit(circleInfo.getVisit());
        circleRecommendedListItem.setComment(circleInfo.getComment());

        circleRecommendedListItem.setIfpraise(circleInfo.getIfpraise());
        circleRecommendedListItem.setPraise(circleInfo.getPraise());

        return circleRecommendedListItem;
    }

    /**
     * Builds one row per post with the same field mapping as parseCircleInfoToItem. A null list
     * throws at the loop; an empty one gives an empty list.
     */
    public static List<CircleRecommendedListItem> parseCircleInfoListToItemList(List<CircleInfo> circleInfoList) {

        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<>();

        for (CircleInfo circleInfo : circleInfoList) {
            CircleRecommendedListItem circleRecommendedListItem;
            circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(circleInfo.getId());
            circleRecommendedListItem.setUser_id(circleInfo.getUser_id());
            circleRecommendedListItem.setNickname(circleInfo.getNickname());
            circleRecommendedListItem.setContent(circleInfo.getText());
            circleRecommendedListItem.setPhotos(circleInfo.getPhotos());
            circleRecommendedListItem.setTime(circleInfo.getTime());
            circleRecommendedListItem.setDistance(circleInfo.getDistance());
            // 0 for Circle
            circleRecommendedListItem.setCommunity(0);

            circleRecommendedListItem.setSex(circleInfo.getSex());
            circleRecommendedListItem.setBirth(circleInfo.getBirth());
            circleRecommendedListItem.setAvatar(circleInfo.getAvatar());


            circleRecommendedListItem.setU_school(circleInfo.getSchool());
            circleRecommendedListItem.setVisit(circleInfo.getVisit());
            circleRecommendedListItem.setComment(circleInfo.getComment());

            circleRecommendedListItem.setIfpraise(circleInfo.getIfpraise());
            circleRecommendedListItem.setPraise(circleInfo.getPraise());

            circleRecommendedListItemList.add(circleRecommendedListItem);
        }

        return circleRecommendedListItemList;
    }

    /**
     * Maps a second-hand post to community 6 and carries the item name shown in the title bar.
     * Unlike the list version it does not copy style, which setData reads to choose between the
     * 卖闲置 and 淘二手 tags.
     */
    public static CircleRecommendedListItem parseCommunitySecondHandToItem(CommunityHalfHandGoods halfHandGoods) {
        CircleRecommendedListItem circleRecommendedListItem;
        circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(halfHandGoods.getId());
        circleRecommendedListItem.setUser_id(halfHandGoods.getUser_id());
        circleRecommendedListItem.setNickname(halfHandGoods.getNickname());
        circleRecommendedListItem.setName(halfHandGoods.getName());
        circleRecommendedListItem.setContent(halfHandGoods.getContent());
        circleRecommendedListItem.setPhotos(halfHandGoods.getPhotos());
        circleRecommendedListItem.setTime(halfHandGoods.getTime());
        circleRecommendedListItem.setDistance(halfHandGoods.getDistance());
        // 6 for SecondHand
        circleRecommendedListItem.setCommunity(6);
        circleRecommendedListItem.setSex(halfHandGoods.getU_sex());
        circleRecommendedListItem.setBirth(halfHandGoods.getBirth());
        circleRecommendedListItem.setAvatar(halfHandGoods.getAvatar());
        circleRecommendedListItem.setU_school(halfHandGoods.getU_school());
        circleRecommendedListItem.setVisit(halfHandGoods.getVisit());
        circleRecommendedListItem.setComment(halfHandGoods.getComment());

        circleRecommendedListItem.setIfpraise(halfHandGoods.getIfpraise());
        circleRecommendedListItem.setPraise(halfHandGoods.getPraise());

        return circleRecommendedListItem;
    }

    /**
     * Same mapping as the single-item version plus style, so the tag in setData follows each
     * post's style.
     */
    public static List<CircleRecommendedListItem> parseCommunitySecondHandListToItemList(List<CommunityHalfHandGoods> halfHandGoodsList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<>();

        for (CommunityHalfHandGoods halfHandGoods : halfHandGoodsList) {
            CircleRecommendedListItem circleRecommendedListItem;
            circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(halfHandGoods.getId());
            circleRecommendedListItem.setUser_id(halfHandGoods.getUser_id());
            circleRecommendedListItem.setNickname(halfHandGoods.getNickname());
            circleRecommendedListItem.setName(halfHandGoods.getName());
            circleRecommendedListItem.setContent(halfHandGoods.getContent());
            circleRecommendedListItem.setPhotos(halfHandGoods.getPhotos());
            circleRecommendedListItem.setTime(halfHandGoods.getTime());
            circleRecommendedListItem.setDistance(halfHandGoods.getDistance());
            // 6 for SecondHand
            circleRecommendedListItem.setCommunity(6);
            circleRecommendedListItem.setSex(halfHandGoods.getU_sex());
            circleRecommendedListItem.setBirth(halfHandGoods.getBirth());
            circleRecommendedListItem.setAvatar(halfHandGoods.getAvatar());
            circleRecommendedListItem.setU_school(halfHandGoods.getU_school());
            circleRecommendedListItem.setVisit(halfHandGoods.getVisit());
            circleRecommendedListItem.setComment(halfHandGoods.getComment());

            circleRecommendedListItem.setIfpraise(halfHandGoods.getIfpraise());
            circleRecommendedListItem.setPraise(halfHandGoods.getPraise());
            circleRecommendedListItem.setStyle(halfHandGoods.getStyle());

            circleRecommendedListItemList.add(circleRecommendedListItem);
        }

        return circleRecommendedListItemList;
    }

    /**
     * Maps a business post to community 4, with name filling the title used when style is 1. Style
     * is not copied here, while the list version copies it.
     */
    public static CircleRecommendedListItem parseCommunityBussinessToItem(CommunityBusiness communityBusiness) {
        CircleRecommendedListItem circleRecommendedListItem;
        circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityBusiness.getId());
        circleRecommendedListItem.setUser_id(communityBusiness.getUser_id());
        circleRecommendedListItem.setNickname(communityBusiness.getNickname());
        circleRecommendedListItem.setName(communityBusiness.getName());
        circleRecommendedListItem.setContent(communityBusiness.getContent());
        circleRecommendedListItem.setPhotos(communityBusiness.getPhotos());
        circleRecommendedListItem.setTime(communityBusiness.getTime());
        circleRecommendedListItem.setDistance(communityBusiness.getDistance());
        // 4 for 大学创业合伙人
        circleRecommendedListItem.setCommunity(4);
        circleRecommendedListItem.setSex(communityBusiness.getU_sex());
        circleRecommendedListItem.setBirth(communityBusiness.getBirth());
        circleRecommendedListItem.setAvatar(communityBusiness.getAvatar());
        circleRecommendedListItem.setU_school(communityBusiness.getU_school());
        circleRecommendedListItem.setVisit(communityBusiness.getVisit());
        circleRecommendedListItem.setComment(communityBusiness.getComment());

        circleRecommendedListItem.setIfpraise(communityBusiness.getIfpraise());
        circleRecommendedListItem.setPraise(communityBusiness.getPraise());

        return circleRecommendedListItem;
    }

    /**
     * List form of the business mapping. It also copies style, which decides between the partner
     * and the project layouts in setData.
     */
    public static List<CircleRecommendedListItem> parseCommunityBussinessListToItemList(List<CommunityBusiness> communityBusinessList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<>();

        for (CommunityBusiness communityBusiness : communityBusinessList) {
            CircleRecommendedListItem circleRecommendedListItem;
            circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communityBusiness.getId());
            circleRecommendedListItem.setUser_id(communityBusiness.getUser_id());
            circleRecommendedListItem.setNickname(communityBusiness.getNickname());
            circleRecommendedListItem.setName(communityBusiness.getName());
            circleRecommendedListItem.setContent(communityBusiness.getContent());
            circleRecommendedListItem.setPhotos(communityBusiness.getPhotos());
            circleRecommendedListItem.setTime(communityBusiness.getTime());
            circleRecommendedListItem.setDistance(communityBusiness.getDistance());
            // 4 for 大学创业合伙人
            circleRecommendedListItem.setCommunity(4);
            circleRecommendedListItem.setSex(communityBusiness.getU_sex());
            circleRecommendedListItem.setBirth(communityBusiness.getBirth());
            circleRecommendedListItem.setAvatar(communityBusiness.getAvatar());
            circleRecommendedListItem.setU_school(communityBusiness.getU_school());
            circleRecommendedListItem.setVisit(communityBusiness.getVisit());
            circleRecommendedListItem.setComment(communityBusiness.getComment());

            circleRecommendedListItem.setIfpraise(communityBusiness.getIfpraise());
            circleRecommendedListItem.setPraise(communityBusiness.getPraise());
            circleRecommendedListItem.setStyle(communityBusiness.getStyle());

            circleRecommendedListItemList.add(circleRecommendedListItem);
        }

        return circleRecommendedListItemList;
    }

    /**
     * Maps a post to community 3. No name is copied, since that branch hides the title bar. Style,
     * which picks the tag text, is copied only by the list version.
     */
    public static CircleRecommendedListItem parseCommunityFindLoverToItem(CommunityFindLover communityFindLover) {
        CircleRecommendedListItem circleRecommendedListItem;
        circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityFindLover.getId());
        circleRecommendedListItem.setUser_id(communityFindLover.getUser_id());
        circleRecommendedListItem.setNickname(communityFindLover.getNickname());
        circleRecommendedListItem.setContent(communityFindLover.getContent());
        circleRecommendedListItem.setPhotos(communityFindLover.getPhotos());
        circleRecommendedListItem.setTime(communityFindLover.getTime());
        circleRecommendedListItem.setDistance(communityFindLover.getDistance());
        // 3 for 找校园情侣
        circleRecommendedListItem.setCommunity(3);
        circleRecommendedListItem.setSex(communityFindLover.getU_sex());
        circleRecommendedListItem.setBirth(communityFindLover.getBirth());
        circleRecommendedListItem.setAvatar(communityFindLover.getAvatar());
        circleRecommendedListItem.setU_school(communityFindLover.getU_school());
        circleRecommendedListItem.setVisit(communityFindLover.getVisit());
        circleRecommendedListItem.setComment(communityFindLover.getComment());

        circleRecommendedListItem.setIfpraise(communityFindLover.getIfpraise());
        circleRecommendedListItem.setPraise(communityFindLover.getPraise());

        return circleRecommendedListItem;
    }

    /**
     * One community 3 row per post, with style copied so setData can pick the matching tag.
     */
    public static List<CircleRecommendedListItem> parseCommunityFindLoverToItemList(List<CommunityFindLover> communityFindLoverList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<>();

        for (CommunityFindLover communityFindLover : communityFindLoverList) {
            CircleRecommendedListItem circleRecommendedListItem;
            circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communityFindLover.getId());
            circleRecommendedListItem.setUser_id(communityFindLover.getUser_id());
            circleRecommendedListItem.setNickname(communityFindLover.getNickname());
            circleRecommendedListItem.setContent(communityFindLover.getContent());
            circleRecommendedListItem.setPhotos(communityFindLover.getPhotos());
            circleRecommendedListItem.setTime(communityFindLover.getTime());
            circleRecommendedListItem.setDistance(communityFindLover.getDistance());
            // 3 for 找校园情侣
            circleRecommendedListItem.setCommunity(3);
            circleRecommendedListItem.setSex(communityFindLover.getU_sex());
            circleRecommendedListItem.setBirth(communityFindLover.getBirth());
            circleRecommendedListItem.setAvatar(communityFindLover.getAvatar());
            circleRecommendedListItem.setU_school(communityFindLover.getU_school());
            circleRecommendedListItem.setVisit(communityFindLover.getVisit());
            circleRecommendedListItem.setComment(communityFindLover.getComment());

            circleRecommendedListItem.setIfpraise(communityFindLover.getIfpraise());
            circleRecommendedListItem.setPraise(communityFindLover.getPraise());
            circleRecommendedListItem.setStyle(communityFindLover.getStyle());

            circleRecommendedListItemList.add(circleRecommendedListItem);
        }

        return circleRecommendedListItemList;
    }

    /**
     * Maps a post to community 1, the rating community. Score and ifscore are copied instead of
     * the praise fields, because that branch shows the score controls and hides praise.
     */
    public static CircleRecommendedListItem parseCommunityTemperamentToItem(CommunityTemperament communityTemperament) {
        CircleRecommendedListItem circleRecommendedListItem;
        circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityTemperament.getId());
        circleRecommendedListItem.setUser_id(communityTemperament.getUser_id());
        circleRecommendedListItem.setNickname(communityTemperament.getNickname());
        circleRecommendedListItem.setContent(communityTemperament.getContent());
        circleRecommendedListItem.setPhotos(communityTemperament.getPhotos());
        circleRecommendedListItem.setTime(communityTemperament.getTime());
        circleRecommendedListItem.setDistance(communityTemperament.getDistance());
        // 1 for 男女神PK
        circleRecommendedListItem.setCommunity(1);
        circleRecommendedListItem.setSex(communityTemperament.getU_sex());
        circleRecommendedListItem.setBirth(communityTemperament.getBirth());
        circleRecommendedListItem.setAvatar(communityTemperament.getAvatar());
        circleRecommendedListItem.setU_school(communityTemperament.getU_school());
        circleRecommendedListItem.setVisit(communityTemperament.getVisit());
        circleRecommendedListItem.setComment(communityTemperament.getComment());

        circleRecommendedListItem.setScore(communityTemperament.getScore());
        circleRecommendedListItem.setIfscore(communityTemperament.getIfscore());

        return circleRecommendedListItem;
    }

    /**
     * Delegates to the single-item version, so both produce identical rows.
     */
    public static List<CircleRecommendedListItem> parseCommunityTemperamentToItemList(List<CommunityTemperament> communityTemperamentList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<>();

        for (CommunityTemperament communityTemperament : communityTemperamentList) {
            circleRecommendedListItemList.add(parseCommunityTemperamentToItem(communityTemperament));
        }

        return circleRecommendedListItemList;
    }

    /**
     * Maps a post to community 2. No name or style is copied, and setData's community 2 branch
     * reads neither.
     */
    public static CircleRecommendedListItem parseCommunityLoveFootprintToItem(CommunityLoveFootprint communityLoveFootprint) {
        CircleRecommendedListItem circleRecommendedListItem;
        circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communityLoveFootprint.getId());
        circleRecommendedListItem.setUser_id(communityLoveFootprint.getUser_id());
        circleRecommendedListItem.setNickname(communityLoveFootprint.getNickname());
        circleRecommendedListItem.setContent(communityLoveFootprint.getContent());
        circleRecommendedListItem.setPhotos(communityLoveFootprint.getPhotos());
        circleRecommendedListItem.setTime(communityLoveFootprint.getTime());
        circleRecommendedListItem.setDistance(communityLoveFootprint.getDistance());
        // 2 for 爱情足迹
        circleRecommendedListItem.setCommunity(2);
        circleRecommendedListItem.setSex(communityLoveFootprint.getU_sex());
        circleRecommendedListItem.setBirth(communityLoveFootprint.getBirth());
        circleRecommendedListItem.setAvatar(communityLoveFootprint.getAvatar());
        circleRecommendedListItem.setU_school(communityLoveFootprint.getU_school());
        circleRecommendedListItem.setVisit(communityLoveFootprint.getVisit());
        circleRecommendedListItem.setComment(communityLoveFootprint.getComment());

        circleRecommendedListItem.setIfpraise(communityLoveFootprint.getIfpraise());
        circleRecommendedListItem.setPraise(communityLoveFootprint.getPraise());

        return circleRecommendedListItem;
    }

    /**
     * Same fields as the single-item version, one row per post.
     */
    public static List<CircleRecommendedListItem> parseCommunityLoveFootprintToItemList(List<CommunityLoveFootprint> communityLoveFootprintList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<>();

        for (CommunityLoveFootprint communityLoveFootprint : communityLoveFootprintList) {
            CircleRecommendedListItem circleRecommendedListItem;
            circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communityLoveFootprint.getId());
            circleRecommendedListItem.setUser_id(communityLoveFootprint.getUser_id());
            circleRecommendedListItem.setNickname(communityLoveFootprint.getNickname());
            circleRecommendedListItem.setContent(communityLoveFootprint.getContent());
            circleRecommendedListItem.setPhotos(communityLoveFootprint.getPhotos());
            circleRecommendedListItem.setTime(communityLoveFootprint.getTime());
            circleRecommendedListItem.setDistance(communityLoveFootprint.getDistance());
            // 2 for 爱情足迹
            circleRecommendedListItem.setCommunity(2);
            circleRecommendedListItem.setSex(communityLoveFootprint.getU_sex());
            circleRecommendedListItem.setBirth(communityLoveFootprint.getBirth());
            circleRecommendedListItem.setAvatar(communityLoveFootprint.getAvatar());
            circleRecommendedListItem.setU_school(communityLoveFootprint.getU_school());
            circleRecommendedListItem.setVisit(communityLoveFootprint.getVisit());
            circleRecommendedListItem.setComment(communityLoveFootprint.getComment());

            circleRecommendedListItem.setIfpraise(communityLoveFootprint.getIfpraise());
            circleRecommendedListItem.setPraise(communityLoveFootprint.getPraise());

            circleRecommendedListItemList.add(circleRecommendedListItem);
        }

        return circleRecommendedListItemList;
    }

    /**
     * Maps a post to community 5. Like community 2 it copies no name or style, which its branch
     * does not read.
     */
    public static CircleRecommendedListItem parseCommunitySeniorHelpToItem(CommunitySeniorHelp communitySeniorHelp) {
        CircleRecommendedListItem circleRecommendedListItem;
        circleRecommendedListItem = new CircleRecommendedListItem();
        circleRecommendedListItem.setId(communitySeniorHelp.getId());
        circleRecommendedListItem.setUser_id(communitySeniorHelp.getUser_id());
        circleRecommendedListItem.setNickname(communitySeniorHelp.getNickname());
        circleRecommendedListItem.setContent(communitySeniorHelp.getContent());
        circleRecommendedListItem.setPhotos(communitySeniorHelp.getPhotos());
        circleRecommendedListItem.setTime(communitySeniorHelp.getTime());
        circleRecommendedListItem.setDistance(communitySeniorHelp.getDistance());
        // 5 for 学长帮帮
        circleRecommendedListItem.setCommunity(5);
        circleRecommendedListItem.setSex(communitySeniorHelp.getU_sex());
        circleRecommendedListItem.setBirth(communitySeniorHelp.getBirth());
        circleRecommendedListItem.setAvatar(communitySeniorHelp.getAvatar());
        circleRecommendedListItem.setU_school(communitySeniorHelp.getU_school());
        circleRecommendedListItem.setVisit(communitySeniorHelp.getVisit());
        circleRecommendedListItem.setComment(communitySeniorHelp.getComment());

        circleRecommendedListItem.setIfpraise(communitySeniorHelp.getIfpraise());
        circleRecommendedListItem.setPraise(communitySeniorHelp.getPraise());

        return circleRecommendedListItem;
    }

    /**
     * One community 5 row per post, with the same fields as the single-item version.
     */
    public static List<CircleRecommendedListItem> parseCommunitySeniorHelpToItemList(List<CommunitySeniorHelp> communitySeniorHelpList) {
        List<CircleRecommendedListItem> circleRecommendedListItemList = new ArrayList<>();

        for (CommunitySeniorHelp communitySeniorHelp : communitySeniorHelpList) {
            CircleRecommendedListItem circleRecommendedListItem;
            circleRecommendedListItem = new CircleRecommendedListItem();
            circleRecommendedListItem.setId(communitySeniorHelp.getId());
            circleRecommendedListItem.setUser_id(communitySeniorHelp.getUser_id());
            circleRecommendedListItem.setNickname(communitySeniorHelp.getNickname());
            circleRecommendedListItem.setContent(communitySeniorHelp.getContent());
            circleRecommendedListItem.setPhotos(communitySeniorHelp.getPhotos());
            circleRecommendedListItem.setTime(communitySeniorHelp.getTime());
            circleRecommendedListItem.setDistance(communitySeniorHelp.getDistance());
            // 5 for 学长帮帮
            circleRecommendedListItem.setCommunity(5);
            circleRecommendedListItem.setSex(communitySeniorHelp.getU_sex());
            circleRecommendedListItem.setBirth(communitySeniorHelp.getBirth());
            circleRecommendedListItem.setAvatar(communitySeniorHelp.getAvatar());
            circleRecommendedListItem.setU_school(communitySeniorHelp.getU_school());
            circleRecommendedListItem.setVisit(communitySeniorHelp.getVisit());
            circleRecommendedListItem.setComment(communitySeniorHelp.getComment());

            circleRecommendedListItem.setIfpraise(communitySeniorHelp.getIfpraise());
            circleRecommendedListItem.setPraise(communitySeniorHelp.getPraise());

            circleRecommendedListItemList.add(circleRecommendedListItem);
        }

        return circleRecommendedListItemList;
    }
}
