package com.ixratix.dzw.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The 说说 items of one QQ number.
 */
public class ShuoShuoEntity {

    public int code;
    public String msg;
    public List<Data> data;

    public static class Data implements Serializable {
        public String tid;
        public String content;
    }
}
