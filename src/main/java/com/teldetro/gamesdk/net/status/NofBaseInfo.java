/*
 * Holds SDK-wide state in mutable static fields that other classes read directly. gContext and
 * gSessionObj must be set before code that dereferences them runs, such as resource lookup or the
 * person center.
 */
package com.teldetro.gamesdk.net.status;

import android.content.Context;

import com.teldetro.gamesdk.net.model.LoginReturn;

/**
 * SDK 运行时的全局信息
 */
public class NofBaseInfo {
	public static String gAppId;
	public static String gAppKey;
	public static Context gContext;
	public static String gChannelId;
	public static String gOAID;
	public static LoginReturn gSessionObj;
	public static String gUpPhone;
	public static boolean gIsRestartWhenSwitchAccount;
	public static int screenOrientation;
	public static String mPhone;
	public static String mQQ;
}
