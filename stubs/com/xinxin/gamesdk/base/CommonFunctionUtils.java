// Plain stand-in for the aggregator SDK's utility that the real host provides; not the real thing.
package com.xinxin.gamesdk.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CommonFunctionUtils {

	/** Meta-data XINXIN_AGENT_ID, "" when absent. */
	public static String getAgentId(Activity activity) {
		return getMetaData(activity, "XINXIN_AGENT_ID");
	}

	/** Meta-data XINXIN_SITE_ID, "" when absent. */
	public static String getSiteId(Activity activity) {
		return getMetaData(activity, "XINXIN_SITE_ID");
	}

	private static String getMetaData(Activity activity, String key) {
		try {
			Bundle metaData = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null || metaData.get(key) == null ? "" : String.valueOf(metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
