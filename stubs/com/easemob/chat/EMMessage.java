// Stand-in for the Easemob chat SDK: a chat message of the in-process chat.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, CREATE }

    public Direct direct;
    public Status status = Status.CREATE;
    private final Type type;
    private MessageBody body;
    private String from, to;
    private long msgTime;
    private boolean unread;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.unread = direct == Direct.RECEIVE;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    /** The copy the peer receives of a sent message. */
    EMMessage received() {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.body = body;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.status = Status.SUCCESS;
        m.attributes.putAll(attributes);
        return m;
    }

    public Type getType() {
        return type;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * No method here fills the attribute map, so both getters return the default. The Easemob
     * message instead keeps attributes set through setAttribute.
     */
    public String getStringAttribute(String name, String def) {
        Object v = attributes.get(name);
        return v instanceof String ? (String) v : def;
    }

    public boolean getBooleanAttribute(String name, boolean def) {
        Object v = attributes.get(name);
        return v instanceof Boolean ? (Boolean) v : def;
    }
}
