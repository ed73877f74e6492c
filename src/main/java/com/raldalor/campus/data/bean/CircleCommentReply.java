package com.raldalor.campus.data.bean;

/**
 * A reply held in CircleComment.replys. Nothing in the app reads its fields yet.
 */
public class CircleCommentReply {
}
