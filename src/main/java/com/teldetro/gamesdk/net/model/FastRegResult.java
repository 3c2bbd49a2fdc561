/*
 * Username and password produced by one-step registration, read-only through getters.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 一键注册得到的账号和密码
 */
public class FastRegResult {
	private String uname;
	private String pwd;

	public FastRegResult() {
	}

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
