/*
 * Mirrors an answer made of a code, a message and a list of articles, each carrying its counts and
 * author as strings.
 */
package com.ixratix.dzw.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A list of articles with their authors.
 */
public class ArticleEntity {

    public int code;
    public String msg;
    public List<Data> data;

    /**
     * Serializable, together with its nested author, so one article can go into a Bundle, as
     * ZanDetailActivity reads it.
     */
    public static class Data implements Serializable {
        public String id;
        public String title;
        public String content;
        public String commentNum;
        public String zanNum;
        public User user;

        public static class User implements Serializable {
            public String logo;
            public String nickName;
        }
    }
}
