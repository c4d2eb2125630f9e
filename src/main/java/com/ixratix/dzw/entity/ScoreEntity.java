/*
 * Mirrors a page of score-log records, each holding its creation time, recharge amount and
 * description, all as strings.
 */
package com.ixratix.dzw.entity;

import java.util.List;

/**
 * A page of the user's score log.
 */
public class ScoreEntity {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public List<Records> records;

        public static class Records {
            public String creatorTime;
            public String rechargeNum;
            public String content;
        }
    }
}
