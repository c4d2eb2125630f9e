/*
 * Mirrors a page of collected records, each wrapping one picture's id and address; every level is
 * Serializable so the whole answer can go into a Bundle, as LookScPicActivity reads it.
 */
package com.ixratix.dzw.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's collected pictures.
 */
public class CollectEntity implements Serializable {

    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public List<Records> records;

        public static class Records implements Serializable {
            public SupperPic supperPic;

            public static class SupperPic implements Serializable {
                public String id;
                public String iconUrl;
            }
        }
    }
}
