// Stand-in for the Easemob chat SDK: a one-to-one conversation of the in-process chat, keyed by the peer's user name.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat }

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    public EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * This stub always returns Chat, whereas the Easemob conversation reports its own type, such
     * as a group chat.
     */
    public EMConversationType getType() {
        return EMConversationType.Chat;
    }

    public synchronized void addMessage(EMMessage msg) {
        if (!messages.contains(msg)) {
            messages.add(msg);
        }
    }

    public synchronized List<EMMessage> getAllMessages() {
        return messages;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            if (m.isUnread() && m.direct == EMMessage.Direct.RECEIVE) {
                n++;
            }
        }
        return n;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.setUnread(false);
        }
    }
}
