/*
 * Login answer, which is also kept as the current session.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 登录结果，也是当前会话（NofBaseInfo.gSessionObj）
 */
public class LoginReturn {
	/**
	 * ret and error are ints while isnew and uid are strings, so compare them with their own
	 * types.
	 */
	private int ret;
	private int error;
	private String msg;
	private String uname;
	private String p;
	private String isnew;
	private String uid;
	private String sessionid;
	private String fcm;

	public LoginReturn() {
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

	public String getUname() {
		return uname;
	}

	public String getP() {
		return p;
	}

	public String getIsnew() {
		return isnew;
	}

	public String getUid() {
		return uid;
	}

	public String getSessionid() {
		return sessionid;
	}

	/**
	 * sessionid and fcm are the only fields with setters, so they are the only ones that can
	 * change after parsing.
	 */
	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getFcm() {
		return fcm;
	}

	public void setFcm(String fcm) {
		this.fcm = fcm;
	}
}
