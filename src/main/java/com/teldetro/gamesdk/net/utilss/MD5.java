/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.teldetro.gamesdk.net.utilss;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** UTF-8 字节的 MD5，32 位小写十六进制 */
	public static String getMD5String(String s) {
		byte[] digest;
		try {
			// A null input throws NullPointerException here. MD5 is a required algorithm on Java
			// platforms, so the wrapped checked exception is not expected in practice.
			digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest) {
			// Masking after the shift drops sign extension: byte 0xAB (-85) gives high nibble 10
			// and low nibble 11, which print as "ab".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
