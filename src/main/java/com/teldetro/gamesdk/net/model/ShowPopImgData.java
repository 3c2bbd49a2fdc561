/*
 * Popup-notice bean with no fields, only a no-arg constructor.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 弹窗公告（其字段均未被读取）
 */
public class ShowPopImgData {

	public ShowPopImgData() {
	}
}
