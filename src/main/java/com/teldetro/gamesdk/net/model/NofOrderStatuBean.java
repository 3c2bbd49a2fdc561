/*
 * Order-state answer of PayService.checkPayOrder with all four fields kept as strings.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 订单状态（PayService.checkPayOrder）；status "1" 为已支付
 */
public class NofOrderStatuBean {
	private String ret;
	/**
	 * A string, so paid is tested as the text "1" with equals, not as a number.
	 */
	private String status;
	private String error;
	private String msg;

	public NofOrderStatuBean() {
	}

	public String getRet() {
		return ret;
	}

	public String getStatus() {
		return status;
	}

	public String getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		// Prints all four fields, including nulls, as a single line.
		return "NofOrderStatuBean{ret=" + ret + ", status=" + status + ", error=" + error + ", msg=" + msg + "}";
	}
}
