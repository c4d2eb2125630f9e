package com.ixratix.dzw.entity;

import java.util.List;

/**
 * A page of 说说 texts of one stype.
 */
public class ShuoShuoLogsEntity {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public List<Records> records;

        public static class Records {
            public String content;
        }
    }
}
