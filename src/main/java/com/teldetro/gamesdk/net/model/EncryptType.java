/*
 * Marks how a password is passed: no for plain text, md5 for already hashed.
 */
package com.teldetro.gamesdk.net.model;

/**
 * 密码是否已加密
 */
public enum EncryptType {
	no, md5
}
