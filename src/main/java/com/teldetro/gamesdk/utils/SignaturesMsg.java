/*
 * Hashes the app's signing certificate with MD5, SHA-1 or SHA-256 and returns it as lowercase hex.
 * The three public methods differ only in the algorithm name they pass to one digest routine.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 应用签名证书的摘要（小写十六进制），没有签名时为 ""
 */
public class SignaturesMsg {

	public static String signatureMD5(Context context) {
		return digest(context, "MD5");
	}

	public static String signatureSHA1(Context context) {
		return digest(context, "SHA-1");
	}

	public static String signatureSHA256(Context context) {
		return digest(context, "SHA-256");
	}

	private static String digest(Context context, String algorithm) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Only the first certificate is hashed; a package with several signers yields that
			// one's digest.
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			byte[] hash = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Two hex digits per byte, so MD5 gives 32 characters, SHA-1 40 and SHA-256 64.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Lookup and hashing failures return "", the same result as having no signature.
			return "";
		}
	}
}
