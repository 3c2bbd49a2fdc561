/*
 * Provides two device helpers: a mainland mobile-number format check and the wlan0 MAC address
 * read through NetworkInterface.
 */
package com.teldetro.gamesdk.statistics.util;

import android.content.Context;

import java.net.NetworkInterface;

public class Util {

	/**
	 * 大陆手机号：1 开头的 11 位数字
	 */
	public static boolean isPhone(String phone) {
		// matches() requires the whole string to fit. For example, "13812345678" passes, but
		// "+8613812345678" or a 10-digit number fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * wlan0 的 MAC 地址，读不到时为 ""
	 */
	public static String getMacAddress(Context context) {
		try {
			NetworkInterface ni = NetworkInterface.getByName("wlan0");
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				if (sb.length() > 0) {
					sb.append(':');
				}
				// Formatter prints a negative byte as unsigned, so the bytes 0x02, 0xAB give
				// "02:ab".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
