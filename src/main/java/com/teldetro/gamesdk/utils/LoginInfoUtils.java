/*
 * Reads, adds and deletes saved accounts, kept as a JSON list in the SDK preferences under one
 * key, through NofUtils. Each change rereads the whole list and writes it back.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;

import com.teldetro.gamesdk.NofLoginControl;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.status.NofBaseInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 本机保存的账号列表，与 NofLoginControl 共用 "jyw_info"（NofUtils.saveLoginInfo 的格式）。
 * 列表按登录先后排列，最近的在最后；NofControlCenter.login 取出后倒序，最近的排到第一个。
 */
public class LoginInfoUtils {
	private static final String KEY = "jyw_info";

	public static List<LoginInfo> getLoginInfoFormSDCard() {
		return read(NofBaseInfo.gContext);
	}

	/**
	 * 保存账号，已有同名账号时移到最后
	 * @param savePwd false 时不保存密码
	 */
	public static void addLoginInfoToSDCard(Context context, String user, String pwd, boolean savePwd) {
		List<LoginInfo> infos = read(context);
		// Removing before adding keeps names unique and moves a re-login to the end: [a, b, c]
		// plus b becomes [a, c, b].
		remove(infos, user);
		LoginInfo info = new LoginInfo();
		info.setU(user);
		info.setP(savePwd ? pwd : "");
		infos.add(info);
		NofUtils.saveLoginInfo(context, KEY, infos);
	}

	/**
	 * 上次登录的账号，没有时为空的 LoginInfo
	 */
	public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> infos) {
		return NofLoginControl.getLastLoginInfo(context, infos);
	}

	public static void delAccountFormSDCard(String user) {
		// Uses the global context, so NofBaseInfo.gContext must be set before calling.
		List<LoginInfo> infos = read(NofBaseInfo.gContext);
		remove(infos, user);
		NofUtils.saveLoginInfo(NofBaseInfo.gContext, KEY, infos);
		// 上次登录的账号（NofLoginControl.getLastLoginInfo 先读它）被删除时一并清除
		if (user.equals(NofUtils.getStringKeyForValue(NofBaseInfo.gContext, "jyw_account"))) {
			NofUtils.setSharePreferences(NofBaseInfo.gContext, "jyw_account", "");
			NofUtils.setSharePreferences(NofBaseInfo.gContext, "jyw_password", "");
		}
	}

	private static List<LoginInfo> read(Context context) {
		// A missing key yields null, which getLoginInfo turns into an empty list.
		return NofUtils.getLoginInfo(context, NofUtils.getStringKeyForValue(context, KEY));
	}

	private static void remove(List<LoginInfo> infos, String user) {
		// Drops every entry with that name, not just the first.
		for (Iterator<LoginInfo> it = infos.iterator(); it.hasNext();) {
			if (it.next().getU().equals(user)) {
				it.remove();
			}
		}
	}
}
