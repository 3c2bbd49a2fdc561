/*
 * The two payment methods, WeChat and Alipay, as enum constants.
 */
package com.teldetro.gamesdk.alipay;

/**
 * 支付方式：微信 / 支付宝
 */
public enum NofPayType {
    wechat,
    zhifubao
}
