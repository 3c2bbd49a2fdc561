/*
 * Static device probes used to describe the phone: identifiers from system services, memory and
 * CPU facts parsed from text files under /proc and /sys, storage from StatFs, and screen, network
 * and OS version. Each probe catches its own failures and falls back to "" or 0, so callers never
 * see an exception. The two private readers are shared: readField pulls one "key : value" entry
 * from a file, and readLine takes a file's first line.
 */
package com.teldetro.gamesdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备信息，读不到时返回 "" 或 0
 */
public class PhoneBaseInfoHelper {

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception from the telephony service is caught below and turns into "", the same
			// as a null id.
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * /proc/meminfo 中某一项（如 "MemTotal"、"MemAvailable"），单位 kB
	 */
	public static long getPhoneDiskSize(String key) {
		// An absent key makes readField return "", which the parse below turns into 0.
		String value = readField("/proc/meminfo", key);
		try {
			// Every non-digit is stripped before parsing, e.g. "8041620 kB" becomes 8041620; an
			// empty or digit-free value throws NumberFormatException and yields 0.
			return Long.parseLong(value.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getCpuModel() {
		// Keys are tried in this order and the first non-empty value wins, so "Hardware" takes
		// priority over "model name" and "Processor".
		for (String key : new String[] { "Hardware", "model name", "Processor" }) {
			String value = readField("/proc/cpuinfo", key);
			if (value.length() > 0) {
				return value;
			}
		}
		return "";
	}

	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * 所有核心中最高的最大频率，单位 kHz
	 */
	public static String getCPUMaxFreqKHz() {
		long max = 0;
		// Core indices run from 0 to availableProcessors()-1, which is re-read on each pass; a
		// core whose file is missing gives "", which fails to parse and is skipped.
		for (int i = 0; i < getNumCores(); i++) {
			String value = readLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
			try {
				// Only the largest value survives, e.g. cores reading 1800000 and 2400000 give
				// 2400000.
				max = Math.max(max, Long.parseLong(value.trim()));
			} catch (NumberFormatException e) {
				// 该核心读不到
			}
		}
		// 0 means no core could be read, so it is reported as "" rather than "0".
		return max == 0 ? "" : String.valueOf(max);
	}

	public static String getMaxCpuFreq() {
		// Delegates to getCPUMaxFreqKHz, so the value is the same kHz string.
		return getCPUMaxFreqKHz();
	}

	/**
	 * 内部存储总大小，单位字节
	 */
	public static long getAllDiskSize() {
		try {
			// Measures the filesystem that holds the data directory; any StatFs failure gives 0.
			return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getFreeDiskSize() {
		try {
			return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, e.g. 1080 by 2340 pixels gives "1080x2340".
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/**
	 * "WIFI"、"2G"、"3G"、"4G"、"5G"、"MOBILE"，无网络时为 ""
	 */
	public static String getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one that is not connected, yields "" before any type check.
			if (info == null || !info.isConnected()) {
				return "";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			// Only mobile networks reach here; subtypes missing from these cases fall to "MOBILE".
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			case TelephonyManager.NETWORK_TYPE_NR:
				return "5G";
			default:
				return "MOBILE";
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 总内存，单位字节
	 */
	public static String getTotalMemory(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// totalMem is in bytes and is returned as a decimal string; any failure gives "".
			return String.valueOf(mi.totalMem);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * [0] API 级别，[1] 系统版本号
	 */
	public static String[] getSysVersion(Context context) {
		// Index 0 holds SDK_INT as text, e.g. "30"; index 1 holds the release string.
		return new String[] { String.valueOf(Build.VERSION.SDK_INT), Build.VERSION.RELEASE };
	}

	/** "key : value" 格式文件中 key 对应的值，没有时为 "" */
	private static String readField(String path, String key) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// colon > 0 skips lines with no colon or a leading colon. The key is matched
				// exactly after trimming, case-sensitive, and the first match wins: "MemTotal:
				// 8041620 kB" gives "8041620 kB".
				if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
					return line.substring(colon + 1).trim();
				}
			}
		} catch (Exception e) {
			// 读不到
		}
		return "";
	}

	private static String readLine(String path) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			// Only the first line is returned; an empty file gives "".
			String line = reader.readLine();
			return line == null ? "" : line;
		} catch (Exception e) {
			return "";
		}
	}
}
