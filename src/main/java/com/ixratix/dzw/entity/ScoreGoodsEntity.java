/*
 * Mirrors the list of buyable score packs; score and price are boxed Doubles, so either may be
 * null rather than zero.
 */
package com.ixratix.dzw.entity;

import java.util.List;

/**
 * The score packs that can be bought.
 */
public class ScoreGoodsEntity {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public List<ScoreGoods> scoreGoods;

        public static class ScoreGoods {
            public String id;
            public Double score;
            public Double price;
        }
    }
}
