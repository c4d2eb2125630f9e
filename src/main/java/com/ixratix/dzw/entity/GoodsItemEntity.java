package com.ixratix.dzw.entity;

import java.util.ArrayList;

/**
 * The items that can be bought for one goods.
 */
public class GoodsItemEntity {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public ArrayList<GoodsItems> goodsItems;

        public static class GoodsItems {
            public String id;
            public String itemName;
            public String needScore;
        }
    }
}
