/*
 * Mirrors the home answer: a list of categories, each with its own list of goods; only a single
 * Goods is Serializable, so one goods can travel in a Bundle.
 */
package com.ixratix.dzw.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Home page data: categories of goods.
 */
public class HomeDataEntity {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public List<Categories> categories;

        public static class Categories {
            /**
             * May be null; HomeFragment skips categories that have no goods list.
             */
            public List<Goods> goods;

            public static class Goods implements Serializable {
                public String id;
                public String goodsName;
                public String goodsCategoryType;
                public String helpUrl;
                public String remark;
            }
        }
    }
}
