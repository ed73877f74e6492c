/*
 * Shows a two-page pager of chat conversations and friends, and reloads both on every resume.
 * getConversationList reads the local chat store, adds a conversation with user "221" if none
 * exists, and passes the numeric peer ids to loadMessage. loadMessage fetches those users in the
 * background and keeps only the conversations whose peer came back. The latest circle message, the
 * latest notice and the friend list load alongside it, and each job reports under task 217, 340,
 * 357 or 349 to onTaskComplete, which applies the result on the UI thread. The message adapter is
 * built only by the first non-empty 217, so earlier 340 and 357 results wait in fields until then.
 */
package com.raldalor.campus.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.raldalor.campus.R;
import com.raldalor.campus.activity.ChatActivity;
import com.raldalor.campus.activity.CircleAboutMeActivity;
import com.raldalor.campus.activity.LocateVerifyActivity;
import com.raldalor.campus.activity.MainActivity;
import com.raldalor.campus.activity.NoticeAboutMeActivity;
import com.raldalor.campus.adapter.CircleFragmentViewPagerAdapter;
import com.raldalor.campus.adapter.FriendsListAdapter;
import com.raldalor.campus.adapter.HomeMessageAdapter;
import com.raldalor.campus.data.bean.FriendUser;
import com.raldalor.campus.data.bean.LastedAM;
import com.raldalor.campus.data.bean.LastedNotice;
import com.raldalor.campus.data.bean.User;
import com.raldalor.campus.global.BaseUiFragment;
import com.raldalor.campus.services.BaseService;
import com.raldalor.campus.services.exception.MyException;
import com.raldalor.campus.utils.JPinyin.PinyinHelper;
import com.raldalor.campus.utils.PreferenceManage;
import com.raldalor.campus.view.DragListView;
import com.raldalor.campus.view.SimpleAlertDialog;
import com.raldalor.campus.view.friends.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseUiFragment {
    private final String TAG = getClass().getSimpleName();
    public static final String MY_MESSAGE_ACTION = "com.raldalor.campus.b.main.sliptomain";
    /**
     * Rebuilt from messageUserList on every non-empty task 217; row clicks look up the peer here
     * by the parsed conversation name.
     */
    private Map<Integer, User> messageUserMap;// userId ~ User
    private HomeMessageAdapter homeMessageAdapter;

    private DragListView msgList;
    private DragListView friendsListView;
    private SideBar sideBar;
    private TextView dialog;
    private View searchFriendEditTextTips, noMsg;
    private TextView titleMessagesTextView, titleFriendsTextView;
    private ViewPager viewPager;

    /**
     * Every non-empty local conversation plus the customer service one, sorted with "221" first
     * and then newest first; getConversationList clears and refills it.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    /**
     * The subset of conversationList whose peer the server returned, sorted the same way;
     * loadMessage replaces it as a whole from a background thread. List rows map onto it: row 1
     * reads index 0, and rows from 4 on read index row minus 3.
     */
    private List<EMConversation> CheckedonversationList = new ArrayList<EMConversation>();
    /**
     * Numeric peer ids parsed from conversationList, later overwritten on the UI thread with the
     * ids matched in loadMessage.
     */
    private List<Integer> userIds = new ArrayList<Integer>();

    private List<User> messageUserList;
    private LastedAM lastedMsg;
    private LastedNotice lastedNotice;
    private FriendsListAdapter friendsListAdapter;
    private EditText searchFriendEditText;

    private String searchText;
    /**
     * Signed-in user id, read once when the fragment is constructed; it is sent with every request
     * and used to refuse a chat with oneself.
     */
    private int userId = PreferenceManage.getUserId();

    /**
     * Raw friend list from the server, replaced by its filtered, letter-indexed form when task 349
     * completes.
     */
    private List<FriendUser> friendsDateList;

    /**
     * initViewPager must run before initListeners, because the listeners are attached to the lists
     * and side bar that initViewPager looks up; in the other order those fields would still be
     * null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("--zy--", "MessageFragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_message_viewpager);
        titleMessagesTextView = (TextView) view.findViewById(R.id.fragment_message_title_messages);
        titleFriendsTextView = (TextView) view.findViewById(R.id.fragment_message_title_friends);
        initViewPager();
        initListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("--zy--", "MessageFragment: onResume ");
        // The conversations and the three loads are started again on every resume, and each
        // result arrives through onTaskComplete.
        getConversationList();
        getNeweastAboutMes();
        getMessageNotices();
        getMyFriends();
    }

    /**
     * Page order follows the order the views are added: index 0 is the conversation list and index
     * 1 the friend page, which onPageSelected and the title taps rely on.
     */
    private void initViewPager() {
        List<View> viewList = new ArrayList<View>();
        View messageListView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_messagelist, null);
        msgList = (DragListView) messageListView.findViewById(R.id.listview);
        msgList.dismissFooterView();
        noMsg = messageListView.findViewById(R.id.nomessage);

        View communityCircleView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_goodfriend, null);
        searchFriendEditTextTips = communityCircleView.findViewById(R.id.ll_addfriend_tips);
        searchFriendEditText = (EditText) communityCircleView.findViewById(R.id.edittext_search);
        friendsListView = (DragListView) communityCircleView.findViewById(R.id.lv_friend);
        sideBar = (SideBar) communityCircleView.findViewById(R.id.sidrbar);
        dialog = (TextView) communityCircleView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        viewList.add(messageListView);
        viewList.add(communityCircleView);
        CircleFragmentViewPagerAdapter adapter = new CircleFragmentViewPagerAdapter();
        adapter.setData(viewList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page recolours the titles, so a swipe and a title tap end in the
                // same highlight.
                if (position == 0) {
                    messageFriendsSelector(false);
                } else if (position == 1) {
                    messageFriendsSelector(true);
                } else {
                    Log.d("--zy--", TAG + " onPageSelected wrong position !");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // beforeTextChanged always hides the hint, and onTextChanged shows it again only when the
        // field ends up empty; deleting the last character, for example, hides the hint and then
        // reshows it.
        searchFriendEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 0) {
                    searchFriendEditTextTips.setVisibility(View.GONE);
                } else {
                    searchFriendEditTextTips.setVisibility(View.VISIBLE);
                }
                searchText = s.toString();
                // Text typed before task 349 creates the adapter is applied when the list loads.
                if (friendsListAdapter != null) {
                    friendsListAdapter.searchText(searchText);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                searchFriendEditTextTips.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns the nicknames in list order, so index i of the array and of the list refer to the
     * same friend.
     */
    public String[] getNicknameStringArray(List<FriendUser> friendsDateList) {
        int size = friendsDateList.size();
        String[] friendsNickname = new String[size];
        for (int i = 0; i < size; i++) {
            friendsNickname[i] = friendsDateList.get(i).getNickname();
        }
        return friendsNickname;
    }

    /**
     * Removes friends with an empty nickname from the passed list itself. It then gives each
     * remaining friend a letter index from the first character of its nickname converted to pinyin
     * and upper-cased. A letter from A to Z is used as is, and any other first character, such as
     * a digit, becomes '#'. The returned list holds the same objects in the same order.
     */
    private List<FriendUser> filledData(List<FriendUser> friendsDateList) {
        Iterator<FriendUser> iterator = friendsDateList.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().getNickname())) {
                iterator.remove();
            }
        }
        // Taken after the removal, so that the array and the list have the same length.
        String[] date = getNicknameStringArray(friendsDateList);
        List<FriendUser> mSortList = new ArrayList<FriendUser>();
        for (int i = 0; i < date.length; i++) {
            FriendUser friendUser = friendsDateList.get(i);
            friendUser.setNickname(date[i]);
            String sortString = (PinyinHelper.convertToPinyinString(date[i], "")).substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                friendUser.setLetterIndex(sortString.toUpperCase().charAt(0));
            } else {
                friendUser.setLetterIndex('#');
            }
            mSortList.add(friendUser);
        }
        return mSortList;
    }

    /**
     * The chosen title gets white text on the focused background, and the other title gets
     * theme-colour text on the lost-focus background.
     */
    public void messageFriendsSelector(boolean isFriendsList) {
        if (isFriendsList) {
            titleFriendsTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
            titleFriendsTextView.setBackgroundResource(R.drawable.bg_fragmentcircle_commity);
            titleMessagesTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
            titleMessagesTextView.setBackgroundResource(R.drawable.bg_fragmentcircle_recomment_lostfocus);
        } else {
            titleFriendsTextView.setTextColor(getActivity().getResources().getColor(R.color.theme_color));
            titleFriendsTextView.setBackgroundResource(R.drawable.bg_fragmentcircle_commity_lostfocus);
            titleMessagesTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
            titleMessagesTextView.setBackgroundResource(R.drawable.bg_fragmentcircle_recomment);
        }
    }

    /**
     * Title taps only move the pager; the highlight then follows from onPageSelected.
     */
    private void initListeners() {
        titleMessagesTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        titleFriendsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置 (the list's own header row comes before it)
                int position = friendsListAdapter == null ? -1 : friendsListAdapter.getPositionForSection(s.charAt(0));
                // -1 means the adapter is not built yet or no friend falls under the touched
                // letter.
                if (position != -1) {
                    friendsListView.setSelection(position + friendsListView.getHeaderViewsCount());
                }

            }
        });

        friendsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The chat is titled with the friend's remark when one is set, otherwise with the
                // nickname.
                bundle.putInt("toUserId", ((FriendUser) friendsListAdapter.getItem(position)).getFriend_id());
                String remark;
                if (!TextUtils.isEmpty(((FriendUser) friendsListAdapter.getItem(position)).getRemark())) {
                    remark = ((FriendUser) friendsListAdapter.getItem(position)).getRemark();
                } else {
                    remark = ((FriendUser) friendsListAdapter.getItem(position)).getNickname();
                }
                bundle.putString("toUserName", remark);
                forward(ChatActivity.class, bundle);
            }
        });

        // Row positions are fixed: row 1 shows index 0 of CheckedonversationList, rows 2 and 3 are
        // the circle and notice entries, and later rows are the remaining conversations. Returning
        // true consumes the long press.
        msgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Here only an info dialog is offered, and only when that row is user "221"; this
                // row cannot be deleted by a long press.
                if (position == 1){
                    //0 customerservice
                    if (CheckedonversationList.get(0).getUserName().equals("221")){
                        final SimpleAlertDialog simpleAlertDialog1 = new SimpleAlertDialog(getActivity());
                        simpleAlertDialog1.setTitle("您好!");
                        simpleAlertDialog1.setMessage("我是客服,点击后即可联系我噢~");
                        simpleAlertDialog1.setPositiveButton("知道了", new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                simpleAlertDialog1.dismiss();
                            }
                        });
                        simpleAlertDialog1.setOnlyPositive();
                    }
                }else if (position == 2 || position == 3){
                    //2 from circl    3 from notice

                }else if (position >= 4){
                    // Position 4 maps to index 1, because index 0 is the customer service
                    // conversation shown at position 1. The local conversation history is deleted
                    // and the list reloaded.
                    final String nick = CheckedonversationList.get(position - 3).getUserName();
                    final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
                    simpleAlertDialog.setTitle("删除会话?");
                    simpleAlertDialog.setMessage("删除后对话内容将无法恢复");
                    simpleAlertDialog.setNegativeButton("取消");
                    simpleAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除和某个user的整个的聊天记录
                            EMChatManager.getInstance().deleteConversation(nick);
                            // Rebuilding the conversations after the deletion also starts a new
                            // user load, so the row leaves the list when task 217 completes.
                            getConversationList();
                            toast("删除成功");
                            simpleAlertDialog.dismiss();
                        }
                    });
                }
                return true;
            }
        });

        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("--zy--", "MessageFragment OnItemClick position :  " + position);
                // Clearing the field before passing it on marks the circle entry as read, in both
                // the unread badge and the row, before the activity opens.
                if (position == 2) {
                    //动态
                    lastedMsg = null;
                    ((MainActivity) getActivity()).updateUnreadLabel(lastedMsg);
                    homeMessageAdapter.refreshAm(lastedMsg);
                    forward(CircleAboutMeActivity.class);
                } else if (position == 3) {
                    //通知
                    lastedNotice = null;
                    ((MainActivity) getActivity()).updateUnreadLabel(lastedNotice);
                    homeMessageAdapter.refreshNotice(lastedNotice);
                    forward(NoticeAboutMeActivity.class);
                } else {
                    // Row 1 reads index 0 and later rows read index position minus 3; the names
                    // parse because loadMessage keeps only conversations with numeric names.
                    int i;
                    if (position == 1){
                        i = Integer.parseInt(CheckedonversationList.get(0).getUserName());
                    }
                    else{
                        i = Integer.parseInt(CheckedonversationList.get(position - 3).getUserName());
                    }
                    // A user who is not verified may open only the customer service chat "221";
                    // any other peer brings up a dialog that leads to verification.
                    if (!isVerified() && i != 221) {
                        final SimpleAlertDialog simpleAlertDialog = new SimpleAlertDialog(getActivity());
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
                        // The rows exist only once task 217 has filled the map with their users.
                        User user = messageUserMap.get(i);
                        // A conversation whose peer is the signed-in user shows a toast instead of
                        // opening a chat.
                        if (user.getId() == userId) {
                            toast("不能和自己对话");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("toUserName", user.getNickname());
                            bundle.putInt("toUserId", user.getId());
                            bundle.putInt("chattype", 1);
                            bundle.putInt("source", 2);
                            forward(ChatActivity.class, bundle);
                        }
                    }
                }
            }
        });
        msgList.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh on the conversations clears the first-connected flag and hands
                // the reload to MainActivity.refreshUI; the refresh indicator is closed by task
                // 217 or by a failed 340 or 357.
                PreferenceManage.setFirstConnectedHX(false);
                ((MainActivity) getActivity()).refreshUI();
            }

            @Override
            public void onLoadMore() {
            }
        }, 100);

        friendsListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // Pulling the friend list reloads it, and either task 349 or the failure path in
                // getMyFriends ends the refresh.
                getMyFriends();
            }

            @Override
            public void onLoadMore() {
                // The friend list has no paging, so a load-more request completes at once.
                friendsListView.onLoadMoreComplete(true);
            }
        }, 100);
    }

    /**
     * Skips conversations without messages and pairs each remaining one with its last message
     * time. If none of them belongs to "221", a welcome message from "221" is created, marked
     * unread, imported into the chat store and wrapped in a new conversation, so the result always
     * contains a "221" entry. A sort failure is caught and leaves the pairs in table order.
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        boolean hasKf = false;
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Hashtable methods lock the table itself, so holding that lock keeps the table from
        // changing while its values are walked.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    //check if have conversation with customer service
                    if (conversation.getUserName().equals("221")){
                        hasKf = true;
                    }
                }
            }
        }
        //if not, create one
        if (!hasKf){
            // The message is stamped with the current time, but the "221" entry sorts first
            // whatever its time.
            EMMessage msg2 = createReceivedTextMsg("221", "我是萌哒哒的大学君客服,请问有什么可以帮助您呢?");
            // 设置消息为未读
            msg2.setUnread(true);
            // 保存消息
            EMChatManager.getInstance().importMessage(msg2, true);
            EMConversation conversation1 = new EMConversation("221");
            conversation1.addMessage(msg2);
            sortList.add(new Pair<Long, EMConversation>(msg2.getMsgTime(), conversation1));
            Log.e("--zy--", "msg2.isUnread() : " + msg2.isUnread());
        }

        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * Builds an incoming text message from the given sender to the signed-in user, whose id is
     * sent as its decimal string, and stamps it with the current time.
     */
    private EMMessage createReceivedTextMsg(String from, String content) {
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody(content);
        // 设置消息body
        msg.addBody(body);
        msg.setFrom(from);
        msg.setTo(""+userId);
        msg.setMsgTime(System.currentTimeMillis());
        return msg;
    }

    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                // User "221" always sorts ahead of any other entry, and everything else sorts
                // newest first.
                boolean isCusSer1 = con1.second.getUserName().equals("221");
                boolean isCusSer2  = con2.second.getUserName().equals("221");
                if (isCusSer1 != isCusSer2) {
                    return isCusSer1 ? -1 : 1;
                }
                // Newest first: last-message times of 10, 50 and 30 for "221", "5" and "7" give
                // the order "221", "5", "7".
                return con2.first.compareTo(con1.first);
            }
        });
    }

    /**
     * The ids and the current conversation list are copied before the background job starts,
     * because getConversationList clears both on the UI thread and may run again while the request
     * is in flight.
     */
    public void loadMessage(final List<Integer> userIds) {
        final List<Integer> requestedIds = new ArrayList<Integer>(userIds);
        final List<EMConversation> conversations = new ArrayList<EMConversation>(conversationList);
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this call throws, the assignment does not happen; task 217 still fires,
                    // and onTaskComplete redraws from the previous user list, if there is one.
                    messageUserList = BaseService.getUserService().getUsersById(requestedIds, userId);
                    final List<Integer> checkedIds = new ArrayList<Integer>();
                    List<EMConversation> checkedConversation = new ArrayList<EMConversation>();
                    for (User messageUser : messageUserList) {
                        for (EMConversation conversation : conversations) {
                            String userName = conversation.getUserName();
                            // This local shadows the signed-in user's id; inside the loop it is
                            // the peer id parsed from the conversation name.
                            int userId;
                            try {
                                userId = Integer.parseInt(userName);
                            } catch (NumberFormatException e) {
                                // A name that is not a number cannot match a user and is skipped.
                                continue;
                            }
                            if (userId == messageUser.getId()){
                                // Inserting "221" at the front keeps that id first in checkedIds;
                                // the conversations are re-sorted below anyway, by the same
                                // "221"-first rule.
                                if (userId == 221){
                                    checkedConversation.add(0, conversation);
                                    checkedIds.add(0, userId);
                                }else{
                                    checkedConversation.add(conversation);
                                    checkedIds.add(userId);
                                }
                            }
                        }
                    }
                    List<Pair<Long, EMConversation>> conversationPairList = new ArrayList<Pair<Long, EMConversation>>();
                    for(EMConversation conversation: checkedConversation){
                        Pair<Long, EMConversation> conversationPair = new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation);
                        conversationPairList.add(conversationPair);
                    }
                    sortConversationByLastChatTime(conversationPairList);
                    List<EMConversation> checkedandsortConversationList = new ArrayList<EMConversation>();
                    for (Pair<Long, EMConversation> sortItem : conversationPairList){
                        checkedandsortConversationList.add(sortItem.second);
                    }
                    // Replaced as a whole, so the adapter keeps the previous list until task 217
                    // hands it this one.
                    CheckedonversationList = checkedandsortConversationList;
                    // userIds is changed only on the UI thread, where getConversationList also
                    // changes it. It receives the ids in match order, which can differ from the
                    // sorted conversation order.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageFragment.this.userIds.clear();
                            MessageFragment.this.userIds.addAll(checkedIds);
                        }
                    });
                    sendMessage(217, 201);

                } catch (MyException e) {
                    e.printStackTrace();
                    sendMessage(217, 201);
                }
            }
        });
    }

    /**
     * Runs on the UI thread. It rebuilds the conversation and id lists, starts the user load for
     * the parsed ids, and updates the unread badge at once, before any server answer. Because the
     * customer service entry is always added, the list holds at least one conversation.
     */
    public void getConversationList() {
        conversationList.clear();
        userIds.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        if (conversationList != null && conversationList.size() > 0) {
            noMsg.setVisibility(View.GONE);
            for (EMConversation conversation: conversationList){
                // A conversation whose name is not a number is logged and left out of the ids, but
                // it stays in conversationList.
                try{
                    String userName = conversation.getUserName();
                    userIds.add(Integer.parseInt(userName));
                    Log.d("--zy--", "conversationList id is :   " +  Integer.parseInt(userName));
                }catch(Exception e){
                    Log.e("--zy--", "getConversationList Exception:  " + e.toString());
                    e.printStackTrace();
                }
            }
            if (userIds != null && userIds.size() > 0) {
                Log.d("--zy--", "userIds size :  " + userIds.size());
                loadMessage(userIds);
            }
        } else {
            noMsg.setVisibility(View.VISIBLE);
        }
        ((MainActivity) getActivity()).updateUnreadLabel();
    }

    /**
     * Loads the latest notice into lastedNotice in the background and reports task 357 with code
     * 201 on success.
     */
    public void getMessageNotices() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    lastedNotice = BaseService.getFriendService().getLastedNotice(userId);
                    sendMessage(357, 201);
                } catch (MyException e) {
                    // On failure the adapter's notice row is cleared, and the error code is still
                    // posted under task 357.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (homeMessageAdapter != null) {
                                homeMessageAdapter.refreshNotice(null);
                            }
                            msgList.onRefreshComplete();
                        }
                    });
                    e.printStackTrace();
                    sendMessage(357, e.getCode());
                }
            }
        });
    }

    /**
     * Follows the same pattern as getMessageNotices for the latest circle message, using lastedMsg
     * and task 340. On failure it clears the adapter's circle row and ends the list refresh before
     * posting the error code.
     */
    public void getNeweastAboutMes() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    lastedMsg = BaseService.getCircleService().getLastedMessage(userId);
                    sendMessage(340, 201);
                } catch (MyException e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (homeMessageAdapter != null) {
                                homeMessageAdapter.refreshAm(null);
                            }
                            msgList.onRefreshComplete();
                        }
                    });
                    e.printStackTrace();
                    sendMessage(340, e.getCode());
                }
            }
        });
    }

    /**
     * Loads the friend list into friendsDateList and reports task 349. A failure only ends the
     * friend list refresh and posts no task, so the old list and adapter stay in place.
     */
    public void getMyFriends() {
        asyncWork(new Runnable() {
            @Override
            public void run() {
                try {
                    friendsDateList = BaseService.getFriendService().getFriendList(userId);

                    sendMessage(349, 201);
                } catch (MyException e) {
                    Log.d("--zy--", TAG + " getMyFriends() Exception:   " + e.toString());
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            friendsListView.onRefreshComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so callers on any thread can switch back to the conversation page.
     */
    public void setViewPagerPosition(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0);
            }
        });
    }

    /**
     * Each branch reads the field its job filled, so a job must set that field before it posts its
     * task id.
     */
    @Override
    public void onTaskComplete(final int taskId) {
        super.onTaskComplete(taskId);
        // 刷新UI要放在主线程
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (taskId == 217) {
                    // An empty or missing user list changes nothing, not even the refresh
                    // indicator.
                    if (messageUserList != null && messageUserList.size() > 0) {
                        // A fresh map is built each time, so users the server no longer returns
                        // drop out.
                        messageUserMap = new HashMap<Integer, User>();
                        for (User user : messageUserList) {
                            messageUserMap.put(user.getId(), user);
                        }
                        if (homeMessageAdapter == null) {
                            // The circle and notice rows that arrived first (340, 357) go in with
                            // the first conversations.
                            homeMessageAdapter = new HomeMessageAdapter(getActivity(), messageUserMap, CheckedonversationList);
                            homeMessageAdapter.refreshAm(lastedMsg);
                            homeMessageAdapter.refreshNotice(lastedNotice);
                            msgList.setAdapter(homeMessageAdapter);
                        } else {
                            // Later loads pass the new map and list to the existing adapter
                            // instead of rebuilding it.
                            homeMessageAdapter.refreshData(messageUserMap, CheckedonversationList);
                        }
                        msgList.onRefreshComplete();
                        //use updateUnreadLabel() to update msg number on UI
                        ((MainActivity) getActivity()).updateUnreadLabel();
                    }

                } else if (taskId == 340) {
                    // Tasks 340 and 357 can finish before 217, which then creates the adapter with
                    // these rows.
                    if (homeMessageAdapter != null) {
                        homeMessageAdapter.refreshAm(lastedMsg);
                    }
                    ((MainActivity) getActivity()).updateUnreadLabel(lastedMsg);

                } else if(taskId == 349){
                    // filledData drops nameless friends and assigns the letter indexes that the
                    // sort below and the side bar rely on.
                    friendsDateList = filledData(friendsDateList);
                    friendsListView.onRefreshComplete();
                    // '#' entries sort after all letters.
                    Collections.sort(friendsDateList, new Comparator<FriendUser>() {
                        @Override
                        public int compare(FriendUser lhs, FriendUser rhs) {
                            // Equal letters compare as 0, and Collections.sort is stable, so
                            // friends under one letter keep the server's order; for example,
                            // letters 'B', '#', 'A' come out as 'A', 'B', '#'.
                            if (lhs.getLetterIndex() == rhs.getLetterIndex())
                                return 0;
                            if (rhs.getLetterIndex() == '#')
                                return -1;
                            if (lhs.getLetterIndex() == '#')
                                return 1;
                            return Character.compare(lhs.getLetterIndex(), rhs.getLetterIndex());
                        }
                    });
                    // A new adapter is built on every load, so a search typed earlier is reapplied
                    // below from the edit text.
                    friendsListAdapter = new FriendsListAdapter(getActivity(), friendsDateList);
                    // The side bar shows only while there are friends to index.
                    sideBar.setVisibility(friendsDateList.size() < 1 ? View.INVISIBLE : View.VISIBLE);
                    friendsListView.setAdapter(friendsListAdapter);
                    friendsListView.invalidate();
                    if (!TextUtils.isEmpty(searchFriendEditText.getText().toString())) {
                        searchText = searchFriendEditText.getText().toString();
                        friendsListAdapter.searchText(searchText);
                    }

                } else if(taskId == 357){
                    // Before the adapter exists, the notice stays in lastedNotice for the first
                    // task 217; the unread badge is updated either way.
                    if (homeMessageAdapter != null) {
                        homeMessageAdapter.refreshNotice(lastedNotice);
                    }
                    ((MainActivity) getActivity()).updateUnreadLabel(lastedNotice);
                }
            }
        });
    }
}
