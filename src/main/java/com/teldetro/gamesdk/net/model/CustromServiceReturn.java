/*
 * Customer-service answer carrying ret, a phone number, qq and contact_url, exposed through
 * getters only.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 客服信息（kf.php）
 */
public class CustromServiceReturn {
	private int ret;
	private String phonenum;
	private String qq;
	private String contact_url;

	public CustromServiceReturn() {
	}

	public int getRet() {
		return ret;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public String getQq() {
		return qq;
	}

	public String getContact_url() {
		return contact_url;
	}
}
