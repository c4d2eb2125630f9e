/*
 * Mirrors a page of picture records; the whole answer is Serializable so YouCanLikeFragment can
 * hand it to LookPicActivity, which reads each record's iconUrl in order.
 */
package com.ixratix.dzw.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of picture records.
 */
public class LikePicEntity implements Serializable {

    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public List<Records> records;

        public static class Records implements Serializable {
            public String id;
            public String content;
            public String cNameChild;
            public String remark;
            /**
             * May be null for records without a picture; LookPicActivity drops those addresses.
             */
            public String iconUrl;
            public String status;
        }
    }
}
