package com.raldalor.campus.data.bean;

/**
 * A whole server reply, {"ret": code, "data": ...}, as Client.processResponse reads it.
 */
public class ResponseMessage {
    private int ret;
    /**
     * Left as Object because its shape differs from reply to reply.
     */
    private Object data;
}
