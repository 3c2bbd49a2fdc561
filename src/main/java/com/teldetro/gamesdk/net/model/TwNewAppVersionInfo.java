/*
 * Version-check answer whose only field, key, carries the private key.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 版本检查结果；key 为私钥
 */
public class TwNewAppVersionInfo {
	private String key;

	public TwNewAppVersionInfo() {
	}

	public String getKey() {
		return key;
	}
}
