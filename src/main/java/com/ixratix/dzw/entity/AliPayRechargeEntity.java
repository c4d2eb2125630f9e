package com.ixratix.dzw.entity;

/**
 * The Alipay recharge answer; data is the order string.
 */
public class AliPayRechargeEntity {

    public int code;
    public String msg;
    public String data;
}
