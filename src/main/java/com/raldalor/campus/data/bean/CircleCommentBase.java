package com.raldalor.campus.data.bean;

/**
 * Base of CircleComment. Nothing in the app reads its fields yet.
 */
public class CircleCommentBase {
}
