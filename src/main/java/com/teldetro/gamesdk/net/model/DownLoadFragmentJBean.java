/*
 * Game-list bean with no fields, only a no-arg constructor.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 游戏列表（其字段均未被读取）
 */
public class DownLoadFragmentJBean {

	public DownLoadFragmentJBean() {
	}
}
