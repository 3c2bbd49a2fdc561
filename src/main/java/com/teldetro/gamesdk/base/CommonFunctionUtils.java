/*
 * Stateless static helpers over an Android context and the network interfaces. They cover manifest
 * meta-data lookups, package label and version, local IPv4 discovery and parsing, and checks for
 * an installed app or a ready SIM. Lookups that fail mostly come back as defaults such as an empty
 * string, 0 or false instead of an exception.
 */
package com.teldetro.gamesdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.teldetro.gamesdk.utils.NofUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class CommonFunctionUtils {

	public static void cancelDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 渠道参数，来自 manifest meta-data，没有时为 ""
	 */
	public static String getAgentId(Context context) {
		return getMeta(context, "NOF_AGENT_ID");
	}

	public static String getSiteId(Context context) {
		return getMeta(context, "NOF_SITE_ID");
	}

	public static String getCorpsId(Context context) {
		return getMeta(context, "NOF_CORPS_ID");
	}

	private static String getMeta(Context context, String key) {
		String value = NofUtils.getMetaData(context, key);
		// Turning null into an empty string lets callers use the value without a null check, but
		// it also hides the difference between a missing key and an empty value.
		return value == null ? "" : value;
	}

	public static String getAppName(Context context) {
		PackageManager pm = context.getPackageManager();
		return pm.getApplicationLabel(context.getApplicationInfo()).toString();
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A package that cannot be found gives version code 0 and, in getVersion, an empty name.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getNetWorkType(Context context) {
		return PhoneBaseInfoHelper.getNetWorkType(context);
	}

	/**
	 * 本机第一个非回环 IPv4 地址，没有时为 ""
	 */
	public static String getStringIPAdress(Context context) {
		try {
			// Interfaces and addresses are walked in the order the system returns them, and the
			// first non-loopback IPv4 wins, so IPv6 and loopback addresses are skipped. A null
			// interface list throws inside the try and also ends with an empty string.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * "a.b.c.d" 转为无符号整数，格式不对时为 0
	 */
	public static long ip2int(String ip) {
		// A null string, or one that does not split into four parts, returns 0 before any parsing.
		// For example 1.2.3 or 1..2.3.4 both return 0.
		String[] parts = ip == null ? new String[0] : ip.split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		long result = 0;
		try {
			for (String part : parts) {
				result = (result << 8) | (Integer.parseInt(part) & 0xff);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return result;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 是否有可用的 SIM 卡
	 */
	public static boolean readSIMCard(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or unknown states and a missing telephony
		// service all give false.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
