/*
 * Account and password pair; unlike most beans here, it has setters, so it can be built in code.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 账号（u）和密码（p）
 */
public class LoginInfo {
	private String u;
	private String p;

	public LoginInfo() {
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getP() {
		return p;
	}

	public void setP(String p) {
		this.p = p;
	}
}
