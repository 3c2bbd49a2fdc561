/*
 * Registration answer holding only int ret and error.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 注册结果
 */
public class RegisterModel {
	private int ret;
	private int error;

	public RegisterModel() {
	}

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}
}
