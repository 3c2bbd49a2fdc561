// Plain stand-in for the aggregator SDK's parameters that the real host provides; not the real thing.
package com.xinxin.game.sdk;

import java.util.HashMap;
import java.util.Map;

public class XXSDKParams {

	private final Map<String, String> values = new HashMap<String, String>();

	public void put(String key, String value) {
		values.put(key, value);
	}

	/** false when the key is absent. */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(values.get(key));
	}
}
