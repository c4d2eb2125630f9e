package com.ixratix.dzw.entity;

/**
 * The logged-in user, as answered by login and getUserByOpenId.
 */
public class UserInfoEntity {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String id;
        public String openId;
        public String phone;
        public String qq;
        public String score;
    }
}
