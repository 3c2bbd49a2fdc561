/*
 * Third-party order-id bean with no fields, only a no-arg constructor.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 第三方订单号（其字段均未被读取）
 */
public class ThirdOrderIDBean {

	public ThirdOrderIDBean() {
	}
}
