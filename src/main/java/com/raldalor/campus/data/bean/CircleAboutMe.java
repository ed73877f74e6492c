package com.raldalor.campus.data.bean;

import java.io.Serializable;

/**
 * Something that happened on one of my posts: a like (type 1, praises), a comment (type 2, comments) or a
 * reply (type 3, replys); community tells the board of the post.
 */
public class CircleAboutMe implements Serializable {
    /**
     * type tells which of praises, comments and replys to read; read only the one that matches it.
     */
    private int type;
    private int community;
    private Detail praises;
    private Detail comments;
    private Detail replys;

    public int getType() {
        return type;
    }

    public int getCommunity() {
        return community;
    }

    public Detail getPraises() {
        return praises;
    }

    public Detail getComments() {
        return comments;
    }

    public Detail getReplys() {
        return replys;
    }

    /**
     * Who did it and when, with the post (circle_*); text or content is the comment or reply, comment_text
     * the comment a reply answers.
     */
    public static class Detail implements Serializable {
        private int circle_id;
        private String avatar;
        private String nickname;
        private int time;
        private String circle_photos;
        private String circle_text;
        private String text;
        private String content;
        private String comment_text;

        public int getCircle_id() {
            return circle_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getTime() {
            return time;
        }

        public String getCircle_photos() {
            return circle_photos;
        }

        public String getCircle_text() {
            return circle_text;
        }

        public String getText() {
            return text;
        }

        public String getContent() {
            return content;
        }

        public String getComment_text() {
            return comment_text;
        }
    }
}
