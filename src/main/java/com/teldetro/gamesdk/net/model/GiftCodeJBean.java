/*
 * Gift-code claim answer with an int ret, a message and the claimed code.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 领取礼包码的结果（do=get_gamecode）
 */
public class GiftCodeJBean {
	private int ret;
	private String msg;
	private String code;

	public GiftCodeJBean() {
	}

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getCode() {
		return code;
	}
}
