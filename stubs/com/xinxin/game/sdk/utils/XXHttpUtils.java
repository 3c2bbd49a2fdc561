// Plain stand-in for the aggregator SDK's utility that the real host provides; not the real thing.
package com.xinxin.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XXHttpUtils {

	/** The int value of a manifest meta-data key, 0 when absent. */
	public static int getIntFromMateData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? 0 : metaData.getInt(key, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
