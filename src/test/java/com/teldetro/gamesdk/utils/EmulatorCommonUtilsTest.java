package com.teldetro.gamesdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmulatorCommonUtilsTest {

	/** More output than a pipe holds, and some on stderr: exec still returns, with all of it. */
	@Test(timeout = 20000)
	public void execReturnsOutputLargerThanThePipe() {
		String out = EmulatorCommonUtils.getSingleInstance().exec("head -c 100000 /dev/zero | tr '\\0' a; echo ok >&2");
		assertEquals(100003, out.length());
	}
}
