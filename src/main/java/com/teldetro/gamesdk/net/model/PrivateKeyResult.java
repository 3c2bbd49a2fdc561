/*
 * Holds the pri_k2 value from a key answer.
 */
package com.teldetro.gamesdk.net.model;

public class PrivateKeyResult {
	private String pri_k2;

	public PrivateKeyResult() {
	}

	public String getPri_k2() {
		return pri_k2;
	}
}
