/*
 * Holds the callback interface fired after a phone-based password change.
 */
package com.teldetro.gamesdk;

public class NofListeners {

	/**
	 * 通过手机找回密码后修改密码的回调
	 */
	public interface OnChangePwdUsePhoneListener {
		void onChangePwdUsePhoneListener();
	}
}
