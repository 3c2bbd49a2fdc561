/*
 * Wraps MD5.getMD5String, returning the digest of the given text.
 */
package com.teldetro.game.sdk.utils;

import com.teldetro.gamesdk.net.utilss.MD5;

public class NOFEncryptUtils {

    /** 32 位小写十六进制 MD5 */
    public static String md5(String s) {
        return MD5.getMD5String(s);
    }
}
