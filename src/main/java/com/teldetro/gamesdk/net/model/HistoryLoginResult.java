/*
 * Wraps a LoginInfo list; getData returns null until the field is filled.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * 本设备登录过的账号
 */
public class HistoryLoginResult {
	private List<LoginInfo> data;

	public HistoryLoginResult() {
	}

	public List<LoginInfo> getData() {
		return data;
	}
}
