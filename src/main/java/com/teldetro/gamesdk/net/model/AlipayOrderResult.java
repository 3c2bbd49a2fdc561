/*
 * Answer of PayService.pay, read by NofHttpClient from the JSON into msg, orderid and pay_url.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 下单结果（PayService.pay）
 */
public class AlipayOrderResult {
	private String msg;
	private String orderid;
	private String pay_url;

	public AlipayOrderResult() {
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getPay_url() {
		return pay_url;
	}
}
