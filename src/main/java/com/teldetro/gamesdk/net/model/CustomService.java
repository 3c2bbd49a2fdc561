/*
 * Customer-service bean with no fields, only a no-arg constructor.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 客服信息（其字段均未被读取）
 */
public class CustomService {

	public CustomService() {
	}
}
