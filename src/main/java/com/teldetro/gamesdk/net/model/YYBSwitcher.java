/*
 * Answer of the store-prompt switch with msg and url; the prompt applies when ret is "1".
 */
package com.teldetro.gamesdk.net.model;

/**
 * 应用宝下载提示开关（state.php do=yyb）；ret "1" 时显示
 */
public class YYBSwitcher {
	/**
	 * Text, so it is compared as "1" and not as a number.
	 */
	private String ret;
	private String msg;
	private String url;

	public YYBSwitcher() {
	}

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "YYBSwitcher{ret=" + ret + ", msg=" + msg + ", url=" + url + "}";
	}
}
