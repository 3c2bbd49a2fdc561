package com.teldetro.gamesdk.net.context;

/**
 * Device id and private key shared by the services (set by NofLoginControl.init and
 * SystemService.checkAppUpdate).
 */
public class ApplicationContext {

	private static ApplicationContext mInstance;

	/** 设备id */
	public String UDID;
	/** 服务器下发的私钥，未获取时为 null */
	public String privateKey;

	public static synchronized ApplicationContext shareContext() {
		if (mInstance == null)
			mInstance = new ApplicationContext();
		return mInstance;
	}

	public void constructPrivateKey(String key) {
		privateKey = key;
	}
}
