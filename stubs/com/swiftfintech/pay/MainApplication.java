// Plain stand-in for the payment SDK that the real host provides; not the real thing.
package com.swiftfintech.pay;

public class MainApplication {

	/** Set when a WeChat mini-program pay is under way; off by default. */
	public static boolean MINI_PROGRAM_TAG = false;
}
