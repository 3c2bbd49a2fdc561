/*
 * Immutable holder for the context, app id, app key and channel id handed in at SDK start; the
 * constructor sets all four and each getter returns its value unchanged.
 */
package com.teldetro.gamesdk.base;

import android.content.Context;

/**
 * 初始化 SDK 时传入的应用信息
 */
public class NofAppInfo {
	/**
	 * Kept as passed, so whichever context the caller hands in is held for this object's whole
	 * life.
	 */
	private Context ctx;
	private String appId;
	private String appKey;
	private String channelId;

	public NofAppInfo(Context ctx, String appId, String appKey, String channelId) {
		this.ctx = ctx;
		this.appId = appId;
		this.appKey = appKey;
		this.channelId = channelId;
	}

	public Context getCtx() {
		return ctx;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getChannelId() {
		return channelId;
	}
}
