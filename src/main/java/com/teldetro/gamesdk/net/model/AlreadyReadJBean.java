/*
 * Notice-read answer; holds no fields and only has a no-arg constructor.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 公告已读结果（其字段均未被读取）
 */
public class AlreadyReadJBean {

	public AlreadyReadJBean() {
	}
}
