/*
 * Mirrors a page of records whose only field is an image string; none of its classes is
 * Serializable.
 */
package com.ixratix.dzw.entity;

import java.util.List;

/**
 * A page of picture log records.
 */
public class PictureEntity {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public List<Records> records;

        public static class Records {
            public String image;
        }
    }
}
