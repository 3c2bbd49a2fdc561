/*
 * Generic answer carrying ret, error, msg and sessionid, exposed only through getters with no
 * setters.
 */
package com.teldetro.gamesdk.net.model;

public class CommenHttpResult {
	private int ret;
	private int error;
	private String msg;
	private String sessionid;

	public CommenHttpResult() {
	}

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getSessionid() {
		return sessionid;
	}
}
