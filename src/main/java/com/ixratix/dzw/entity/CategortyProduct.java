/*
 * Mirrors an answer whose data holds a list of products, each with its prices, a thumbnail address
 * and its store's name and business hours, all kept as strings.
 */
package com.ixratix.dzw.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The products of a category with their stores.
 */
public class CategortyProduct {

    public Data data;

    public static class Data {
        public List<Products> products;

        /**
         * A product and its store are Serializable so one product can be put into a Bundle; the
         * outer Data and the top class are not.
         */
        public static class Products implements Serializable {
            public String id;
            public String name;
            public String price;
            public String marketPrice;
            public String thumbnail;
            public ProductStore productStore;

            public static class ProductStore implements Serializable {
                public String storeName;
                public String businessStartTime;
                public String businessEndTime;
            }
        }
    }
}
